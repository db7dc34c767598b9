package com.code.camsky;

import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.code.camsky.MatchTest.offered;

/** An offer nobody answers in MatchActivity times out into a new search (its own JVM: the app keeps one connection per process). */
@RunWith(RobolectricTestRunner.class)
public class MatchOfferTimeoutTest {
    @After
    public void closeScreen() {
        MatchTest.close();
    }

    @Test
    public void anOfferLeftUnansweredTimesOutIntoANewSearch() throws Exception {
        ChatSession me = ChatSession.signIn("matcher", 10000);
        MatchPeer match = new MatchPeer(StandIns.start());
        StandIns.start().roomStartTimeoutMs = 500; // the server's room timeout ends the offer before the screen's 15 s countdown
        offered(me, match);
        StandIns.waitFor("back in the queue", () -> match.waiting(me.uid));
    }
}
