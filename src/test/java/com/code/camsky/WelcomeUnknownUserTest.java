package com.code.camsky;

import static org.junit.Assert.assertEquals;

import com.code.camsky.activity.GenderRegisterActivity;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.LoginActivity;
import com.code.camsky.activity.WelcomeActivity;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.SPUserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Auto-login of a user the server no longer knows (Error 201): wiped and back to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeUnknownUserTest {

    @Test
    public void userUnknownToTheServerIsWipedAndSentToSignIn() throws Exception {
        StandIns.start();
        SignInTest.signIn("una@gmail.com");
        SignInTest.started(GenderRegisterActivity.class);
        // The account is deleted on the server (the request the settings screen sends); this
        // device still holds it.
        TcpRequestHelper.getInstance().destoryAcount();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Robolectric.buildActivity(HaloMainActivity.class, SignInTest.started(HaloMainActivity.class)).setup();
        SignInTest.started(LoginActivity.class);
        assertEquals(-1, SPUserUtils.getInstance().getUid());
    }
}
