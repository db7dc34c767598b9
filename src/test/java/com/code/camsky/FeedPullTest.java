/*
 * Checks that pulling a feed page down reloads its first page. Fay is listed first. Gia then signs
 * up but is still missing after half a second of idling. A simulated drag on the refresh layout
 * then starts a refresh, which ends with both models listed. FeedTest's helpers open the Live tab,
 * find the page and close the screens after the test.
 */
package com.code.camsky;

import static com.code.camsky.FeedTest.names;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.code.camsky.fragment.FeedListFragment;
import com.code.camsky.fragment.OnlineFragment;
import com.code.stubs.server.FeedPeer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A feed page pulled down loads its first page again from the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedPullTest {

    @After
    public void closeScreens() {
        FeedTest.close();
    }

    @Test
    public void aPullShowsAModelWhoSignedUpAfterThePageLoaded() throws Exception {
        ChatSession.signIn("puller", 100);
        FeedPeer feed = new FeedPeer(StandIns.server());
        feed.model("fay", "Fay", 0, 0, null);
        FeedListFragment all = FeedTest.page(FeedTest.liveTab(), OnlineFragment.class);
        FeedTest.shows(all, "Fay");
        feed.model("gia", "Gia", 0, 0, null);
        StandIns.idleFor(500);
        assertFalse(names(all).contains("Gia"));

        SmartRefreshLayout pull = all.requireView().findViewById(R.id.feed_refresh);
        // The refresh layout is measured and laid out at 1080 by 1920 by hand, so the touch events
        // reach a view with real bounds.
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        // A down at y 100, moves to 400 and 700, and an up are sent 50 ms apart, which drags 600
        // pixels downward from the top.
        float[] ys = {100, 400, 700, 700};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, actions[i], 500, ys[i], 0));
        }
        // The refresh must be running right after the release and must have stopped once the
        // reloaded page lists both names.
        assertTrue(pull.isRefreshing());
        FeedTest.shows(all, "Fay", "Gia");
        assertFalse(pull.isRefreshing());
    }
}
