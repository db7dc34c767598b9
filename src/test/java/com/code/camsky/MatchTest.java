package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.code.camsky.activity.AgoraVideoChatActivity;
import com.code.camsky.activity.MatchActivity;
import com.code.library.utils.SPCommonUtils;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Random matching from MatchActivity against the message server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    static ActivityController<MatchActivity> opened;

    @After
    public void closeScreen() {
        close();
    }

    /** Destroys the opened MatchActivity, whose timers would run on, and lets the app's delayed resets run. */
    static void close() {
        try {
            opened.pause().stop().destroy(); // its timers stop with it
        } catch (RuntimeException ignored) {
            // already finished by the app
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** Opens MatchActivity as MatchFragment does for the signed-in account; returns it once the account waits in the queue. */
    static MatchActivity matching(ChatSession me, MatchPeer match) {
        opened = Robolectric.buildActivity(MatchActivity.class, new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class)
                .putExtra("isNeedMatch", true)).setup();
        StandIns.waitFor("in the queue", () -> match.waiting(me.uid));
        return opened.get();
    }

    /** A signed-in account in MatchActivity with Bob's offer shown; returns Bob's uid. */
    static int offered(ChatSession me, MatchPeer match) {
        int bob = me.peers.user(1, "bob", "Bob", 10000);
        MatchActivity screen = matching(me, match);
        assertTrue(match.beginMatch(bob, "bob-match"));
        TextView name = screen.findViewById(R.id.tv_host_name);
        StandIns.waitFor("offer shown", () -> "Bob".contentEquals(name.getText()));
        return bob;
    }

    @Test
    public void anOfferFromAWaitingPeerIsAcceptedIntoTheCallScreen() throws Exception {
        ChatSession me = ChatSession.signIn("matcher", 10000);
        MatchPeer match = new MatchPeer(StandIns.start());
        int bob = offered(me, match);
        match.join(bob);
        opened.get().findViewById(R.id.confirm_ll).performClick();
        Intent call = SignInTest.started(AgoraVideoChatActivity.class);
        assertEquals(bob, call.getIntExtra("uid", 0));
        assertTrue(call.getBooleanExtra("isMatch", false));
    }
}
