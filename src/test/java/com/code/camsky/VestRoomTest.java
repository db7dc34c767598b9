/*
 * Offers a recorded model in room type 4 to a user on the match screen and accepts the offer.
 * MatchVideoActivity must then get the model's uid and video URL. After about three seconds of
 * playback, hanging up must make the server record a read for that model with room id "none" and
 * at least three seconds.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.code.camsky.activity.MatchActivity;
import com.code.camsky.activity.video.MatchVideoActivity;
import com.code.library.utils.SPCommonUtils;
import com.code.stubs.server.FeedPeer;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import batprotobuf.StrangerFinder;

import static com.code.camsky.ChatSession.text;

/** A match offer of a recorded model (room type 4): accepted into MatchVideoActivity, whose hang-up reports the watched seconds. */
@RunWith(RobolectricTestRunner.class)
public class VestRoomTest {
    @After
    public void closeScreens() {
        FeedTest.close(); // with the match screen
    }

    @Test
    public void aRecordedModelsOfferPlaysItsVideoAndHangingUpReportsTheSecondsWatched() throws Exception {
        ChatSession me = ChatSession.signIn("watcher", 10000);
        MatchPeer match = new MatchPeer(StandIns.start());
        int vera = new FeedPeer(StandIns.server()).model("vera", "Vera", 0, 1, "http://127.0.0.1/vera.mp4");
        MatchActivity screen = MatchTest.matching(me, match);
        FeedTest.opened.add(MatchTest.opened);
        match.offer(me.uid, vera, SPCommonUtils.getInstance().getMatchId(), 4);
        MatchTabTest.offerOf(screen, "Vera");
        screen.findViewById(R.id.confirm_ll).performClick();
        Intent watch = SignInTest.started(MatchVideoActivity.class);
        assertEquals(vera, watch.getIntExtra("uid", 0));
        assertEquals("http://127.0.0.1/vera.mp4", watch.getStringExtra("videoUrl"));
        // Accepting must close the match screen before the call screen is built from the started
        // intent.
        StandIns.waitFor("match screen closed", screen::isFinishing);
        MatchVideoActivity call = FeedTest.launch(MatchVideoActivity.class, watch);
        assertEquals("Vera", text(call, R.id.peer_name_tv));

        // Three seconds of real time pass with the looper running; the second count checked below
        // is measured against this wait.
        StandIns.idleFor(3000);
        call.findViewById(R.id.hangup_tv).performClick();
        StandIns.waitFor("seconds reported", () -> match.dummyRead(me.uid) != null);
        StrangerFinder.ReadSfDummy read = match.dummyRead(me.uid);
        assertEquals(vera, read.getModId());
        assertEquals("none", read.getRoomId()); // the offer's room
        assertTrue(read.getSecond() >= 3);
        assertTrue(call.isFinishing());
    }
}
