package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.MatchActivity;
import com.code.camsky.activity.MoDialogActivity;
import com.code.camsky.activity.setting.GenderSelectActivity;
import com.code.camsky.fragment.MatchFragment;
import com.code.camsky.view.dialog.GeneralTipsDialog;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Match tab of the main screen (MatchFragment): its checks before matching, counts and prices, the gender filter and auto match. */
@RunWith(RobolectricTestRunner.class)
public class MatchTabTest {
    static ActivityController<HaloMainActivity> main;

    @After
    public void closeScreens() {
        close();
    }

    /** Destroys the main screen (the tab's timers stop with it) and an opened MatchActivity. */
    static void close() {
        try {
            main.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already destroyed
        }
        MatchTest.close();
    }

    /** The main screen, signed in again by its auto-login, on its Match tab. */
    static MatchFragment matchTab() {
        main = Robolectric.buildActivity(HaloMainActivity.class).setup();
        StandIns.waitFor("auto-login", () -> !SPCommonUtils.getInstance().getNeedAutoLogin(true));
        return (MatchFragment) main.get().getSupportFragmentManager().findFragmentByTag("page_match");
    }

    static String text(MatchFragment tab, int id) {
        return ((TextView) tab.requireView().findViewById(id)).getText().toString();
    }

    /** Taps the start button, confirming the first-use tips when they come up. */
    static void start(MatchFragment tab) {
        tab.requireView().findViewById(R.id.start_match).performClick();
        StandIns.idleFor(100);
        if (SPUserUtils.getInstance().isFirstUse()) {
            Dialog tips = ShadowDialog.getLatestDialog();
            assertTrue(tips instanceof GeneralTipsDialog && tips.isShowing());
            tips.findViewById(R.id.sure_ok_tv).performClick();
            StandIns.idleFor(100);
            tab.requireView().findViewById(R.id.start_match).performClick();
        }
    }

    /** Starts matching from the tab and opens the MatchActivity it starts; returns once the account waits in the queue. */
    static MatchActivity matching(MatchFragment tab, ChatSession me, MatchPeer match) {
        start(tab);
        Intent intent = SignInTest.started(MatchActivity.class);
        assertTrue(intent.getBooleanExtra("isNeedMatch", false));
        MatchTest.opened = Robolectric.buildActivity(MatchActivity.class, intent).setup();
        StandIns.waitFor("in the queue", () -> match.waiting(me.uid));
        return MatchTest.opened.get();
    }

    /** Waits for the offer of the named peer on MatchActivity's connect page. */
    static void offerOf(MatchActivity screen, String name) {
        TextView host = screen.findViewById(R.id.tv_host_name);
        View page = screen.findViewById(R.id.wait_connect_rl);
        StandIns.waitFor("offer of " + name, () -> page.getVisibility() == View.VISIBLE && name.contentEquals(host.getText()));
    }

    /** Shows another tab and the Match tab again (onHiddenChanged: free matches asked for again, auto match counting). */
    static void showAgain() {
        main.get().findViewById(R.id.tab_me).performClick();
        StandIns.idleFor(100);
        main.get().findViewById(R.id.tab_match).performClick();
        StandIns.idleFor(100);
    }

    @Test
    public void matchingStartsFromTheTabWithItsChecksCountsFilterAndAutoMatch() throws Exception {
        StandIns.http().setOnlineUsers(500);
        ChatSession me = ChatSession.signIn("tab", 10000);
        MatchPeer match = new MatchPeer(StandIns.server());
        int bob = me.peers.user(1, "bob", "Bob", 10000);
        match.profile(bob, 1, 0, 0);
        MatchFragment tab = matchTab();

        // free matches left (asked for by onResume) and, once, the dialog of the total
        StandIns.waitFor("free matches", () -> "3 free matches left".equals(text(tab, R.id.free_num_tv)));
        Dialog free = ShadowDialog.getLatestDialog();
        assertTrue(free.isShowing());
        assertEquals("3", ((TextView) free.findViewById(R.id.title)).getText().toString());
        free.findViewById(R.id.tv_ok).performClick();
        // online count from the HTTP API, within the screen's +-10
        StandIns.waitFor("online count", () -> !text(tab, R.id.match_user_num).isEmpty());
        assertTrue(Math.abs(Integer.parseInt(text(tab, R.id.match_user_num)) - 500) <= 10);
        // prices stored from the auto-login's price request, shown when the tab resumes
        StandIns.waitFor("prices", () -> SPCommonUtils.getInstance().getNormalMatchPrice() == 10);
        main.pause().resume();
        assertEquals("10", text(tab, R.id.normal_match_price));
        assertEquals("5", text(tab, R.id.vip_match_price));

        // first use: the tips, then matching on a free match
        MatchActivity first = matching(tab, me, match);
        assertFalse(SPUserUtils.getInstance().isFirstUse());
        // exit: the match is cancelled and the screen closes
        first.findViewById(R.id.iv_exit).performClick();
        assertTrue(first.isFinishing());
        StandIns.waitFor("out of the queue", () -> !match.waiting(me.uid));
        MatchTest.close();

        // no free or rewarded matches left, but ads to watch: the rewarded-ad page
        match.noFreeMatches(me.uid);
        showAgain();
        StandIns.waitFor("no free matches", () -> "0 free matches left".equals(text(tab, R.id.free_num_tv)));
        start(tab);
        SignInTest.started(MoDialogActivity.class);

        // the search-gender picker: the choice is stored, shown and sent with the next match
        tab.requireView().findViewById(R.id.search_ll).performClick();
        Intent picker = SignInTest.started(GenderSelectActivity.class);
        assertEquals(0, picker.getIntExtra("selectPos", -1));
        GenderSelectActivity select = Robolectric.buildActivity(GenderSelectActivity.class, picker).setup().get();
        RecyclerView rows = select.findViewById(R.id.recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, SPCommonUtils.getInstance().getSearchGender());
        assertEquals(tab.getString(R.string.male), text(tab, R.id.search_tv));

        // auto match: the tab's countdown (cut short here) asks for a match; the offer opens the incoming-call page
        showAgain();
        tab.setAutoMatchTime(1);
        StandIns.waitFor("auto match in the queue", () -> match.waiting(me.uid));
        assertTrue(match.beginMatch(bob, "bob-match")); // Bob is a man: the filter sent fits him
        Intent offer = SignInTest.started(MatchActivity.class);
        assertTrue(offer.getBooleanExtra("isMatchSuccess", false));
        MatchTest.opened = Robolectric.buildActivity(MatchActivity.class, offer).setup();
        MatchActivity screen = MatchTest.opened.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llVideo).getVisibility());
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
        // refused: the match is cancelled on the server and the screen closes
        screen.findViewById(R.id.ivRefuse).performClick();
        assertTrue(screen.isFinishing());
        StandIns.waitFor("out of the room", () -> !match.inRoom(me.uid));
    }
}
