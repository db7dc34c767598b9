/*
 * Walks MatchActivity, opened through MatchTabTest.matching, through report, block and pass.
 * MatchPeer proposes matches with two accounts, Bob and Carl, and ReportPeer records blocks, so
 * after each tap the test waits on server state rather than the screen. After the block, the
 * server must refuse any new match with Carl. Each pass raises the stored pass count, and the
 * third one starts UploadCoverSuccessActivity with type 8, finishes the screen and resets the
 * count to 0.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.code.camsky.activity.MatchActivity;
import com.code.camsky.activity.setting.UploadCoverSuccessActivity;
import com.code.library.utils.SPCommonUtils;
import com.code.stubs.server.MatchPeer;
import com.code.stubs.server.ReportPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.code.camsky.MatchTabTest.offerOf;

/** MatchActivity opened from the Match tab: report and block, and the pass count that ends in the upsell (its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class MatchPassTest {
    @After
    public void closeScreens() {
        MatchTabTest.close();
    }

    @Test
    public void reportAndBlockThenTheThirdPassOpensTheUpsell() throws Exception {
        ChatSession me = ChatSession.signIn("passer", 10000);
        MatchPeer match = new MatchPeer(StandIns.server());
        ReportPeer reports = new ReportPeer(StandIns.server());
        int bob = me.peers.user(1, "bob", "Bob", 10000);
        int carl = me.peers.user(1, "carl", "Carl", 10000);
        MatchActivity screen = MatchTabTest.matching(MatchTabTest.matchTab(), me, match);

        // the report sheet: reporting confirms; blocking sends the block and matches again, never with Carl
        assertTrue(match.beginMatch(carl, "carl-1"));
        // beginMatch only proposes the match; offerOf waits until the connect page shows Carl's
        // name before anything is tapped.
        offerOf(screen, "Carl");
        screen.findViewById(R.id.report_iv).performClick();
        // On the report sheet id_1 reports, while id_2, tapped below, blocks.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_1).performClick();
        Dialog confirmed = ShadowDialog.getLatestDialog();
        assertTrue(confirmed.isShowing() && confirmed.findViewById(R.id.closeLL) != null); // ReportSuccessDialog's
        confirmed.dismiss();
        screen.findViewById(R.id.report_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_2).performClick();
        StandIns.waitFor("Carl blocked", () -> reports.blocked(carl, me.uid));
        StandIns.waitFor("matching again", () -> match.waiting(me.uid));
        // A false result means the server no longer pairs Carl with this account.
        assertFalse(match.beginMatch(carl, "carl-2"));

        // passes: the first two match again, the third opens the upsell and closes the screen
        for (int pass = 1; pass <= 3; pass++) {
            assertTrue(match.beginMatch(bob, "bob-" + pass));
            offerOf(screen, "Bob");
            screen.findViewById(R.id.pass_iv).performClick();
            if (pass < 3) {
                // The count is read after each of the first two passes: 1, then 2.
                assertEquals(pass, SPCommonUtils.getInstance().getPassNum());
                StandIns.waitFor("matching again", () -> match.waiting(me.uid));
            }
        }
        Intent upsell = SignInTest.started(UploadCoverSuccessActivity.class);
        assertEquals(8, upsell.getIntExtra("type", 0));
        assertTrue(screen.isFinishing());
        assertEquals(0, SPCommonUtils.getInstance().getPassNum());
        // its ok turns the search filter to women
        UploadCoverSuccessActivity page = Robolectric.buildActivity(UploadCoverSuccessActivity.class, upsell).setup().get();
        page.findViewById(R.id.ok).performClick();
        // The stored value 2 is the women filter; MatchTabTest's picker stores 1 for men.
        assertEquals(2, SPCommonUtils.getInstance().getSearchGender());
    }
}
