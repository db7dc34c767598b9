package com.code.camsky;

import static org.junit.Assert.assertEquals;

import com.code.camsky.activity.AgoraVideoChatActivity;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.code.camsky.MatchTest.offered;
import static com.code.camsky.MatchTest.opened;

/** MatchActivity drops an offer whose match_id is not the one it sent (its own JVM: the app keeps one connection per process). */
@RunWith(RobolectricTestRunner.class)
public class MatchStaleOfferTest {
    @After
    public void closeScreen() {
        MatchTest.close();
    }

    @Test
    public void anOfferUnderAnotherMatchIdIsDropped() throws Exception {
        ChatSession me = ChatSession.signIn("matcher", 10000);
        MatchPeer match = new MatchPeer(StandIns.start());
        int bob = offered(me, match);
        int carl = me.peers.user(1, "carl", "Carl", 0);
        match.join(bob);
        match.offer(me.uid, carl, "stale"); // reaches the screen before the join's answer
        opened.get().findViewById(R.id.confirm_ll).performClick();
        assertEquals(bob, SignInTest.started(AgoraVideoChatActivity.class).getIntExtra("uid", 0));
    }
}
