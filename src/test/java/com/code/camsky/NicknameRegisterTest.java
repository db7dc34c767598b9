package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.code.camsky.activity.AgeRegisterActivity;
import com.code.camsky.activity.FirstAddCoverActivity;
import com.code.camsky.activity.GenderRegisterActivity;
import com.code.library.utils.SPUserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Registration, nickname step (updateUserInfo key 1); an empty name is not sent. */
@RunWith(RobolectricTestRunner.class)
public class NicknameRegisterTest {

    @Test
    public void nicknameIsSavedAndTheBirthdayComesNextButAnEmptyOneIsRefused() throws Exception {
        StandIns.start();
        SignInTest.signIn("nick@gmail.com");
        SignInTest.started(GenderRegisterActivity.class);
        FirstAddCoverActivity screen = Robolectric.buildActivity(FirstAddCoverActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.nick_name_et);

        name.setText("N");
        name.setText("");
        screen.findViewById(R.id.bt_next).performClick();
        StandIns.idleFor(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        name.setText("Nick");
        screen.findViewById(R.id.bt_next).performClick();
        SignInTest.started(AgeRegisterActivity.class);
        assertEquals("Nick", SPUserUtils.getInstance().getNickName());
        assertTrue(screen.isFinishing());
    }
}
