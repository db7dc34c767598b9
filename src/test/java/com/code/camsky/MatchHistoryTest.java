/*
 * Checks the History tab of HaloMainActivity against two matches recorded through MatchPeer: one
 * lasting 75 seconds and one of 0 seconds, which counts as missed. The test signs in with
 * ChatSession, opens the main screen, waits for auto-login and switches tabs. It then reads each
 * page's RecyclerView as "name state" strings through rows and page. The controller kept in main
 * is destroyed in @After so the tab's timers stop before the looper is idled.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.fragment.history.HistoryAllFragment;
import com.code.camsky.fragment.history.HistoryMissFragment;
import com.code.library.utils.SPCommonUtils;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's History tab: every match, and the missed ones, from the stand-in's match history. */
@RunWith(RobolectricTestRunner.class)
public class MatchHistoryTest {
    private ActivityController<HaloMainActivity> main;

    @After
    public void closeScreens() {
        if (main != null) main.pause().stop().destroy(); // the match tab's timers stop with it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** The rows a history page shows, as "name state". */
    private static List<String> rows(Fragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.history_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A row without a view holder is not laid out yet; returning an empty list makes
            // waitFor's size check fail and poll again instead of throwing.
            if (row == null) return List.of();
            rows.add(((TextView) row.itemView.findViewById(R.id.history_name_tv)).getText() + " "
                    + ((TextView) row.itemView.findViewById(R.id.history_state_tv)).getText());
        }
        return rows;
    }

    private Fragment page(Class<? extends Fragment> type) {
        // The history pages live in the history fragment's own child fragment manager, not the
        // activity's.
        Fragment history = main.get().getSupportFragmentManager().findFragmentByTag("page_history");
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void theHistoryTabListsEveryMatchAndTheMissedOnes() throws Exception {
        ChatSession me = ChatSession.signIn("historian", 100);
        MatchPeer match = new MatchPeer(StandIns.start());
        // The last argument is the match length in seconds: 75 is shown as 01:15 below, and
        // Carol's 0 is shown as missed.
        match.matched(me.uid, me.peers.user(1, "hist-bob", "Bob", 0), 75);
        match.matched(me.uid, me.peers.user(1, "hist-carol", "Carol", 0), 0);
        main = Robolectric.buildActivity(HaloMainActivity.class).setup();
        StandIns.waitFor("auto-login", () -> !SPCommonUtils.getInstance().getNeedAutoLogin(true));

        main.get().findViewById(R.id.tab_history).performClick();
        StandIns.idleFor(100);
        String missed = main.get().getString(R.string.history_missed);
        StandIns.waitFor("every match listed", () -> rows(page(HistoryAllFragment.class)).size() == 2);
        // Carol, recorded second, comes first in the list.
        assertEquals(List.of("Carol " + missed, "Bob 01:15"), rows(page(HistoryAllFragment.class)));

        // Only Carol remains under the missed filter, since hers is the zero-length match.
        main.get().findViewById(R.id.history_miss_tv).performClick();
        StandIns.waitFor("missed ones listed", () -> rows(page(HistoryMissFragment.class)).size() == 1);
        assertEquals(List.of("Carol " + missed), rows(page(HistoryMissFragment.class)));
    }
}
