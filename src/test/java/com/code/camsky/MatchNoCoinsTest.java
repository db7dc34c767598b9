/*
 * Signs in an account with 0, has MatchPeer report no free matches for it, and opens MatchActivity
 * with a request to match. The screen should raise a sheet whose id_2 button starts
 * GoogleBillingDialogActivity and finishes MatchActivity.
 */
package com.code.camsky;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.code.camsky.activity.MatchActivity;
import com.code.camsky.billing.ui.GoogleBillingDialogActivity;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Matching without the coins a match costs leads from MatchActivity to the coin screen (its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class MatchNoCoinsTest {
    @After
    public void closeScreen() {
        MatchTest.close();
    }

    @Test
    public void aMatchWithTooFewCoinsOffersTheCoinScreen() throws Exception {
        new MatchPeer(StandIns.start()).noFreeMatches(ChatSession.signIn("poor", 0).uid);
        MatchTest.opened = Robolectric.buildActivity(MatchActivity.class, new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class)
                .putExtra("isNeedMatch", true)).setup();
        // Checking for id_2 keeps an unrelated dialog that happens to be the latest from passing
        // as the buy sheet.
        StandIns.waitFor("buy sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_2) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.id_2).performClick();
        SignInTest.started(GoogleBillingDialogActivity.class);
        // The coin screen replaces MatchActivity rather than stacking over it.
        assertTrue(MatchTest.opened.get().isFinishing());
    }
}
