package com.code.camsky;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.code.camsky.activity.setting.LivePhotoActivity;
import com.code.camsky.fragment.MatchFragment;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.code.camsky.MatchTabTest.matchTab;
import static com.code.camsky.MatchTabTest.text;

/** The Match tab of a woman host: the online switch (stored and sent) and matching only with a cover (its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class MatchHostTest {
    @After
    public void closeScreens() {
        MatchTabTest.close();
    }

    @Test
    public void aHostSwitchesOnlineAndNeedsACoverToMatch() throws Exception {
        ChatSession me = ChatSession.signIn("host", 0);
        MatchPeer match = new MatchPeer(StandIns.server());
        match.profile(me.uid, 2, 3, 60);
        MatchFragment tab = matchTab();
        StandIns.waitFor("host profile", () -> SPUserUtils.getInstance().getUserType() == 3);
        MatchTabTest.main.pause().resume();
        View switchRow = tab.requireView().findViewById(R.id.match_switch_ll);
        assertEquals(View.VISIBLE, switchRow.getVisibility());
        assertEquals(tab.getString(R.string.card_host_offline), text(tab, R.id.match_online_state));

        switchRow.performClick();
        assertEquals(tab.getString(R.string.card_host_online), text(tab, R.id.match_online_state));
        assertEquals(1, SPCommonUtils.getInstance().getPingState());
        StandIns.waitFor("online on the server", () -> match.working(me.uid));
        // a new main screen starts from the stored state
        MatchTabTest.close();
        MatchFragment again = matchTab();
        assertEquals(again.getString(R.string.card_host_online), text(again, R.id.match_online_state));

        // a woman without a cover is sent to add a photo before matching
        MatchTabTest.start(again);
        SignInTest.started(LivePhotoActivity.class);
    }
}
