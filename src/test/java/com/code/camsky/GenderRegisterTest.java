/*
 * Drives the gender step of registration for an account that StandIns and SignInTest.signIn have
 * just signed in, building GenderRegisterActivity from the exact intent that sign-in started.
 * Picking a gender and tapping next should store its code in SPUserUtils, start
 * FirstAddCoverActivity and finish the screen. When MessageServer refuses the update, the screen
 * should show a toast, stay open and resend on the next tap. The @After hook idles the main looper
 * so delayed work from one test runs before the next.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.code.camsky.activity.FirstAddCoverActivity;
import com.code.camsky.activity.GenderRegisterActivity;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.MessageServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Registration, first step: the new user's gender (updateUserInfo key 6). */
@RunWith(RobolectricTestRunner.class)
public class GenderRegisterTest {

    @After
    public void idle() {
        // the app's delayed resets (repeat guards of requestDC) run before the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void pickedGenderIsSavedAndTheNicknameComesNext() throws Exception {
        StandIns.start();
        SignInTest.signIn("gina@gmail.com");
        GenderRegisterActivity screen = Robolectric.buildActivity(GenderRegisterActivity.class,
                SignInTest.started(GenderRegisterActivity.class)).setup().get();
        screen.findViewById(R.id.female_ll).performClick();
        screen.findViewById(R.id.next_btn).performClick();
        SignInTest.started(FirstAddCoverActivity.class);
        // The female row is stored as gender 2; the second test shows the male row stored as 1.
        assertEquals(2, SPUserUtils.getInstance().getGender());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedGenderIsToldAndNextSendsItAgain() throws Exception {
        MessageServer server = StandIns.start();
        SignInTest.signIn("gail@gmail.com");
        GenderRegisterActivity screen = Robolectric.buildActivity(GenderRegisterActivity.class,
                SignInTest.started(GenderRegisterActivity.class)).setup().get();
        screen.findViewById(R.id.male_ll).performClick();
        // Set to a nonzero code, the server refuses the update, and the test clears it to 0 before
        // retrying.
        server.refused = 0xa7778b16;
        screen.findViewById(R.id.next_btn).performClick();
        StandIns.waitFor("refused", () -> "refused".equals(ShadowToast.getTextOfLatestToast()));
        StandIns.idleFor(200);
        // Once the refusal is handled, no dialog may still be showing and the screen must stay
        // open for a retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        server.refused = 0;
        screen.findViewById(R.id.next_btn).performClick();
        SignInTest.started(FirstAddCoverActivity.class);
        // The retry resends the male choice from the earlier tap, so the stored gender is 1.
        assertEquals(1, SPUserUtils.getInstance().getGender());
    }
}
