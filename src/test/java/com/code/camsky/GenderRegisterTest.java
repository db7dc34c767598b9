package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.code.camsky.activity.FirstAddCoverActivity;
import com.code.camsky.activity.GenderRegisterActivity;
import com.code.library.utils.SPUserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registration, first step: the new user's gender (updateUserInfo key 6). */
@RunWith(RobolectricTestRunner.class)
public class GenderRegisterTest {

    @Test
    public void pickedGenderIsSavedAndTheNicknameComesNext() throws Exception {
        StandIns.start();
        SignInTest.signIn("gina@gmail.com");
        GenderRegisterActivity screen = Robolectric.buildActivity(GenderRegisterActivity.class,
                SignInTest.started(GenderRegisterActivity.class)).setup().get();
        screen.findViewById(R.id.female_ll).performClick();
        screen.findViewById(R.id.next_btn).performClick();
        SignInTest.started(FirstAddCoverActivity.class);
        assertEquals(2, SPUserUtils.getInstance().getGender());
        assertTrue(screen.isFinishing());
    }
}
