/*
 * Robolectric tests of the birthday step of registration. One signs in, picks a date by dragging
 * the three wheels, and checks that the main screen opens with its extras, that the birthday is
 * stored as epoch seconds and that the screen finishes. The other checks that the wheels clamp to
 * exactly eighteen years before today. pick imitates a finger drag sized from the wheel's current
 * item.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.code.camsky.activity.AgeRegisterActivity;
import com.code.camsky.activity.GenderRegisterActivity;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.view.picker.MyWheelView;
import com.code.library.utils.SPUserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Registration, birthday step: three wheels, at least 18 years ago (updateUserInfo key 7). */
@RunWith(RobolectricTestRunner.class)
public class AgeRegisterTest {

    @Test
    public void birthdayPickedOnTheWheelsIsSavedAndTheMainScreenOpens() throws Exception {
        StandIns.start();
        SignInTest.signIn("ada@gmail.com");
        SignInTest.started(GenderRegisterActivity.class);
        AgeRegisterActivity screen = Robolectric.buildActivity(AgeRegisterActivity.class).setup().get();
        // Year indices count from 1900, and month and day from zero, so 90, 5 and 14 give 15 June
        // 1990.
        pick(screen, R.id.wv_year, 1990 - 1900);
        pick(screen, R.id.wv_month, 5);
        pick(screen, R.id.wv_day, 14);
        screen.findViewById(R.id.bt_next).performClick();

        Intent main = SignInTest.started(HaloMainActivity.class);
        assertEquals(0, main.getIntExtra("from", -1));
        assertTrue(main.getBooleanExtra("check_pass_code", false));
        // Parsed at midnight in the default time zone and divided into seconds, the form in which
        // getAge is compared.
        long birthday = new SimpleDateFormat("yyyy-MM-dd").parse("1990-06-15").getTime() / 1000;
        assertEquals(birthday, SPUserUtils.getInstance().getAge());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wheelsGoNoLaterThanTheEighteenthBirthday() {
        AgeRegisterActivity screen = Robolectric.buildActivity(AgeRegisterActivity.class).setup().get();
        // A year back, then the latest month and day there, then the year forward again and past it.
        pick(screen, R.id.wv_year, wheel(screen, R.id.wv_year).getCurrentItem() - 1);
        pick(screen, R.id.wv_month, 11);
        pick(screen, R.id.wv_day, 30);
        // Five years forward goes past the limit, so the assertion below needs year, month and day
        // clamped back to the latest allowed date.
        pick(screen, R.id.wv_year, wheel(screen, R.id.wv_year).getCurrentItem() + 5);
        pick(screen, R.id.wv_month, 11);
        pick(screen, R.id.wv_day, 30);

        Calendar latest = Calendar.getInstance();
        // Midnight of today's month and day eighteen years ago, the latest date screen.getTime may
        // return.
        latest.set(latest.get(Calendar.YEAR) - 18, latest.get(Calendar.MONTH), latest.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        latest.set(Calendar.MILLISECOND, 0);
        assertEquals(latest.getTime(), screen.getTime());
    }

    private static MyWheelView wheel(AgeRegisterActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** Drags the wheel, as a finger would, by as many rows as lie between its item and the index. */
    private static void pick(AgeRegisterActivity screen, int id, int index) {
        MyWheelView wheel = wheel(screen, id);
        float center = wheel.getHeight() / 2f;
        // Each row counts as 40 dp, so the offset is rows × 40 × density, and a downward drag
        // moves to a lower index; from item 3 to 1 at density 1 the finger moves 80 pixels down.
        float y = center + (wheel.getCurrentItem() - index) * 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, center, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
