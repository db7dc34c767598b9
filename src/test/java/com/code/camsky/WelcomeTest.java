/*
 * Launches WelcomeActivity twice. With no user it finishes and starts LoginActivity. After
 * SignInTest.signIn it leads to HaloMainActivity, which the test builds from the started intent
 * before waiting for the auto-login reply.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.code.camsky.activity.GenderRegisterActivity;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.LoginActivity;
import com.code.camsky.activity.WelcomeActivity;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: sign-in for a newcomer; the main screen, signed in again, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void newcomerGoesToSignInAndASignedInUserToTheMainScreenWhichSignsInAgain() throws Exception {
        StandIns.start();
        // setup runs the screen through create, start and resume, and it finishes itself at once.
        assertTrue(Robolectric.buildActivity(WelcomeActivity.class).setup().get().isFinishing());
        SignInTest.started(LoginActivity.class);

        SignInTest.signIn("wes@gmail.com");
        SignInTest.started(GenderRegisterActivity.class);
        // The uid from the first sign-in, which auto-login must leave unchanged.
        int uid = SPUserUtils.getInstance().getUid();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Robolectric.buildActivity(HaloMainActivity.class, SignInTest.started(HaloMainActivity.class)).setup();
        // Set when auto-login is sent, cleared by its reply (98888c2b).
        StandIns.waitFor("auto-login reply", () -> !SPCommonUtils.getInstance().getNeedAutoLogin(true));
        assertEquals(uid, SPUserUtils.getInstance().getUid());
    }
}
