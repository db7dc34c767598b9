/*
 * Runs the match tab's ad offer twice for a user who has no free matches. The first time, the ad
 * dialog is closed with back, and the server must record no ad match and no new screen may start.
 * The second time, the dialog's positive button is pressed, and the reward screen must lead into
 * MatchActivity. Each activity opened is kept in a list that the @After method destroys in reverse
 * order.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.MatchActivity;
import com.code.camsky.activity.MoDialogActivity;
import com.code.camsky.billing.ui.GetMoRewardActivity;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The match tab's rewarded-ad path (no free or reward matches left, ads left) with the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    /**
     * Controllers in the order they were opened, so closeScreens destroys later screens before the
     * ones that started them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            // An activity the app has already finished can throw when it is driven through pause,
            // stop and destroy again, so the catch lets the remaining screens still close.
            try {
                opened.get(i).pause().stop().destroy(); // the match tab's timers stop with it
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // Runs six seconds of main-looper time after teardown, so delayed messages the screens
        // posted run before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Start match on the match tab, then the ad button of the offer screen; returns the ad shown. */
    private AlertDialog ad(HaloMainActivity main) {
        main.findViewById(R.id.start_match).performClick();
        // The click only records an intent; started polls the looper until MoDialogActivity's
        // intent shows up, and open then builds the screen from it.
        MoDialogActivity offer = open(MoDialogActivity.class, SignInTest.started(MoDialogActivity.class));
        StandIns.idleFor(200); // the ad loads
        offer.findViewById(R.id.admob).performClick();
        StandIns.idleFor(100);
        // The ad button must close the offer screen; the ad is then the latest dialog Robolectric
        // saw.
        assertTrue(offer.isFinishing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void watchingTheAdGrantsAMatchAndLeadsOnAndAnAdClosedEarlyGrantsNothing() throws Exception {
        ChatSession me = ChatSession.signIn("viewer", 10000);
        MatchPeer match = new MatchPeer(StandIns.start());
        match.noFreeMatches(me.uid);
        SPUserUtils.getInstance().setFirstUse(false); // the match tips were seen before
        HaloMainActivity main = open(HaloMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), HaloMainActivity.class));
        // Both waits must pass before the first click: auto-login has to be finished, and the
        // server has to report at least one ad left.
        StandIns.waitFor("auto-login", () -> !SPCommonUtils.getInstance().getNeedAutoLogin(true));
        StandIns.waitFor("ads left", () -> SPUserUtils.getInstance().getMoNum() > 0);
        assertEquals(0, SPUserUtils.getInstance().getRewardMatchNum());

        AlertDialog early = ad(main);
        early.onBackPressed(); // closed before its end
        StandIns.idleFor(500);
        // Closing with back must leave the server's ad-match count at zero and start no further
        // screen.
        assertEquals(0, match.adMatches(me.uid));
        assertNull(shadowOf(main).getNextStartedActivity());

        ad(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // watched to its end
        GetMoRewardActivity reward = open(GetMoRewardActivity.class, SignInTest.started(GetMoRewardActivity.class));
        // Polled because the grant arrives from the server on a network thread.
        StandIns.waitFor("reward match granted", () -> match.adMatches(me.uid) == 1);
        reward.findViewById(R.id.to_match).performClick();
        // The reward screen's button must start MatchActivity with isNeedMatch set to true.
        assertTrue(SignInTest.started(MatchActivity.class).getBooleanExtra("isNeedMatch", false));
    }
}
