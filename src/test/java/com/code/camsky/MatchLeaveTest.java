/*
 * Opens MatchActivity with isNeedMatch and destroys it at once, before its start delay can elapse.
 * The test then idles the looper for 7 seconds and checks that MatchPeer never saw the account
 * waiting in the queue. MatchTest.opened holds the controller so MatchTest.close can clean up in
 * @After.
 */
package com.code.camsky;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.code.camsky.activity.MatchActivity;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MatchActivity left before its random start delay ends (its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class MatchLeaveTest {
    @After
    public void closeScreen() {
        MatchTest.close();
    }

    @Test
    public void leavingBeforeTheRandomStartDelaySendsNoMatch() throws Exception {
        ChatSession me = ChatSession.signIn("leaver", 10000);
        MatchPeer match = new MatchPeer(StandIns.start());
        MatchTest.opened = Robolectric.buildActivity(MatchActivity.class, new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class)
                .putExtra("isNeedMatch", true)).setup();
        // Torn down within the same looper turn it was set up in, so the delayed match request is
        // still pending.
        MatchTest.opened.pause().stop().destroy();
        StandIns.idleFor(7_000); // past the 1-5 s delay
        assertFalse(match.waiting(me.uid));
    }
}
