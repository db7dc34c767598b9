package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.code.camsky.activity.AgeRegisterActivity;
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

/** Registration, nickname step (updateUserInfo key 1); an empty name is not sent. */
@RunWith(RobolectricTestRunner.class)
public class NicknameRegisterTest {

    @After
    public void idle() {
        // the app's delayed resets (repeat guards of requestDC) run before the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void nicknameIsSavedAndTheBirthdayComesNextButAnEmptyOneIsRefused() throws Exception {
        StandIns.start();
        SignInTest.signIn("nick@gmail.com");
        SignInTest.started(GenderRegisterActivity.class);
        // The screen is built on its own rather than from a started intent; only its nickname
        // field and next button are used.
        FirstAddCoverActivity screen = Robolectric.buildActivity(FirstAddCoverActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.nick_name_et);

        // Setting a letter and then clearing it makes the field empty through a real text change,
        // not just by starting blank.
        name.setText("N");
        name.setText("");
        screen.findViewById(R.id.bt_next).performClick();
        // The short idle gives any request time to begin; a hidden dialog and an open screen
        // afterwards show that nothing went out for the empty name.
        StandIns.idleFor(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        name.setText("Nick");
        screen.findViewById(R.id.bt_next).performClick();
        // started asserts that the next screen is AgeRegisterActivity, so the name was accepted
        // before it is read back from SPUserUtils.
        SignInTest.started(AgeRegisterActivity.class);
        assertEquals("Nick", SPUserUtils.getInstance().getNickName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedNicknameIsToldAndNextSendsItAgain() throws Exception {
        MessageServer server = StandIns.start();
        SignInTest.signIn("nell@gmail.com");
        SignInTest.started(GenderRegisterActivity.class);
        FirstAddCoverActivity screen = Robolectric.buildActivity(FirstAddCoverActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.nick_name_et)).setText("Nell");
        server.refused = 0xa7778b16;
        screen.findViewById(R.id.bt_next).performClick();
        StandIns.waitFor("refused", () -> "refused".equals(ShadowToast.getTextOfLatestToast()));
        StandIns.idleFor(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        // Putting refused back to 0 lets the same click through, so the stored name must be the
        // one typed before the refusal.
        server.refused = 0;
        screen.findViewById(R.id.bt_next).performClick();
        SignInTest.started(AgeRegisterActivity.class);
        assertEquals("Nell", SPUserUtils.getInstance().getNickName());
    }
}
