package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.code.camsky.activity.GenderRegisterActivity;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.LoginActivity;
import com.code.camsky.netty.ServiceHandler;
import com.code.library.utils.SPUserUtils;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Google sign-in from LoginActivity against the message server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void googleSignInSendsANewUserToRegistrationAndAReturningOneToTheMainScreen() throws Exception {
        StandIns.start();
        LoginActivity login = signIn("ann@gmail.com");
        started(GenderRegisterActivity.class);
        assertTrue(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        int uid = SPUserUtils.getInstance().getUid();
        assertTrue(uid > 0);

        // The same account again, now on the ready connection: the server knows it.
        login = signIn("Ann@gmail.com");
        Intent main = started(HaloMainActivity.class);
        assertEquals(1, main.getIntExtra("from", 0));
        assertTrue(main.getBooleanExtra("check_pass_code", false));
        assertEquals(uid, SPUserUtils.getInstance().getUid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledAccountPickerSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.google_login).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        SignInHubActivity picker = Robolectric.buildActivity(SignInHubActivity.class, pick.intent).setup().get();
        picker.onBackPressed();
        shadowOf(login).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    /** Signs in with the account and waits for the connection and the session keys. */
    static LoginActivity signIn(String account) {
        LoginActivity login = chooseAccount(account);
        awaitSession();
        return login;
    }

    /** Waits for the connection, then for the session set up by the key exchange. */
    static void awaitSession() {
        StandIns.waitFor("connection", () -> ServiceHandler.getInstance().tcpServerIsOk("SignInTest"));
        StandIns.waitFor("session", () -> SPUserUtils.getInstance().getAuthKeyId() != 0L);
    }

    /**
     * Signs in as the user does: the Google button, then the account picker's answer for the
     * account, handed back to LoginActivity.
     */
    static LoginActivity chooseAccount(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.google_login).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), pick.intent.getComponent().getClassName());
        SignInHubActivity picker = Robolectric.buildActivity(SignInHubActivity.class, pick.intent).setup().get();
        picker.choose(account);
        shadowOf(login).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return login;
    }

    /** Waits until an activity of the class is started and returns its intent. */
    static Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        StandIns.waitFor(activity.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
