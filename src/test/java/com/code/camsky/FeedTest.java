package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.MatchActivity;
import com.code.camsky.activity.PlusActivity;
import com.code.camsky.activity.ReportBlockActivity;
import com.code.camsky.adapter.CardViewAdapter;
import com.code.camsky.bean.CardViewBean;
import com.code.camsky.fragment.CardHostFragment;
import com.code.camsky.fragment.FeedListFragment;
import com.code.camsky.fragment.NewUserFragment;
import com.code.camsky.fragment.OnlineFragment;
import com.code.camsky.tempchat.ui.fragment.LiveMainFragment;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.FeedPeer;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's Live tab: header, the three model feeds from the stand-in, their tabs and covers, refresh after a block, auto match. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        close();
    }

    /** Destroys the opened screens (the feed and match tabs run timers) and lets the app's delayed resets run. */
    static void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    static <T extends android.app.Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The main screen of the signed-in account with its Live tab shown. */
    static HaloMainActivity liveTab() {
        HaloMainActivity main = launch(HaloMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), HaloMainActivity.class));
        StandIns.waitFor("auto-login", () -> !SPCommonUtils.getInstance().getNeedAutoLogin(true));
        main.findViewById(R.id.tab_live).performClick();
        StandIns.idleFor(100);
        return main;
    }

    /** The Live tab's own views (the match tab has a header of the same ids). */
    static View live(HaloMainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("page_live").requireView();
    }

    /** The feed page of the class, once the Live tab has made it. */
    static FeedListFragment page(HaloMainActivity main, Class<? extends FeedListFragment> kind) {
        Fragment live = main.getSupportFragmentManager().findFragmentByTag("page_live");
        FeedListFragment[] found = new FeedListFragment[1];
        StandIns.waitFor(kind.getSimpleName(), () -> {
            for (Fragment f : live.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(f) && f.getView() != null) found[0] = (FeedListFragment) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static RecyclerView list(FeedListFragment page) {
        return page.requireView().findViewById(R.id.feed_list);
    }

    /** The names on a page's cards, in order. */
    static List<String> names(FeedListFragment page) {
        List<String> names = new ArrayList<>();
        for (CardViewBean card : ((CardViewAdapter) list(page).getAdapter()).getData()) names.add(card.getName());
        return names;
    }

    /** Waits until a page lists the names, in order. */
    static void shows(FeedListFragment page, String... names) {
        StandIns.waitFor("cards " + List.of(names), () -> names(page).equals(List.of(names)));
    }

    /** The laid-out card at position. */
    static View card(FeedListFragment page, int position) {
        RecyclerView list = list(page);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theLiveTabListsTheModelsPerTabRefreshesAfterABlockAndMatchesByItself() throws Exception {
        ChatSession me = ChatSession.signIn("viewer", 100);
        FeedPeer feed = new FeedPeer(StandIns.server());
        int ann = feed.model("ann", "Ann", 50, 0, null);
        feed.model("bea", "Bea", 0, 0, null);
        feed.model("cat", "Cat", 10, 0, null);
        HaloMainActivity main = liveTab();
        View live = live(main);
        assertEquals(View.VISIBLE, live.findViewById(R.id.join_vip_tv).getVisibility()); // not VIP
        assertEquals("100", ((TextView) live.findViewById(R.id.my_coin_text)).getText().toString());
        live.findViewById(R.id.plus_icon_iv).performClick();
        SignInTest.started(PlusActivity.class);
        ViewPager vp = live.findViewById(R.id.vp);

        FeedListFragment all = page(main, OnlineFragment.class);
        shows(all, "Ann", "Bea", "Cat"); // all models, online ones first, then oldest first
        assertEquals(View.VISIBLE, card(all, 0).findViewById(R.id.iv_card).getVisibility());
        assertEquals(View.GONE, card(all, 0).findViewById(R.id.blur_iv).getVisibility());

        main.findViewById(R.id.llHot).performClick();
        StandIns.idleFor(100);
        assertEquals(1, vp.getCurrentItem());
        FeedListFragment hot = page(main, CardHostFragment.class);
        shows(hot, "Ann", "Cat", "Bea"); // most beans first
        // a viewer who is neither VIP nor a model sees the hot and new covers blurred
        assertEquals(View.GONE, card(hot, 0).findViewById(R.id.iv_card).getVisibility());
        assertEquals(View.VISIBLE, card(hot, 0).findViewById(R.id.blur_iv).getVisibility());

        main.findViewById(R.id.llNew).performClick();
        StandIns.idleFor(100);
        assertEquals(2, vp.getCurrentItem());
        FeedListFragment newest = page(main, NewUserFragment.class);
        shows(newest, "Cat", "Bea", "Ann");
        assertEquals(View.VISIBLE, card(newest, 0).findViewById(R.id.blur_iv).getVisibility());

        // blocking a model (from its chat's block screen) reloads the feeds without it
        ReportBlockActivity block = launch(ReportBlockActivity.class,
                new Intent(main, ReportBlockActivity.class).putExtra("fid", ann));
        ((Switch) block.findViewById(R.id.block_switch)).setChecked(true);
        shows(newest, "Cat", "Bea");
        shows(hot, "Cat", "Bea");
        main.findViewById(R.id.llAll).performClick();
        StandIns.idleFor(100);
        FeedListFragment online = page(main, OnlineFragment.class);
        shows(online, "Bea", "Cat");

        // a feed reply while another tab is shown starts no countdown
        LiveMainFragment tab = (LiveMainFragment) main.getSupportFragmentManager().findFragmentByTag("page_live");
        main.findViewById(R.id.tab_history).performClick();
        StandIns.idleFor(100);
        online.startRefresh();
        StandIns.waitFor("feed reply", () -> online.requireView().findViewById(R.id.feed_loading).getVisibility() == View.GONE);
        StandIns.idleFor(1500);
        assertEquals(60, tab.getAutoMatchTime());
        main.findViewById(R.id.tab_live).performClick();

        // when the tab's 60 s countdown runs out it starts a match by itself and counts it
        MatchPeer match = new MatchPeer(StandIns.server());
        int dan = me.peers.user(1, "dan", "Dan", 100);
        StandIns.idleFor(500);
        tab.setAutoMatchTime(0); // its last second
        StandIns.waitFor("auto match", () -> match.waiting(me.uid));
        assertEquals(1, SPUserUtils.getInstance().getAutoMatchCount());
        assertTrue(match.beginMatch(dan, "dan-match"));
        assertTrue(SignInTest.started(MatchActivity.class).getBooleanExtra("isMatchSuccess", false));
    }
}
