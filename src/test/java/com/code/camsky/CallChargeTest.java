/*
 * Tests per-minute call billing from a Live tab card. The caller starts with 130 coins and the
 * server's call minute is shortened to 8000 ms. Once the model joins, the first minute is charged
 * at once and shown on the call screen. The second minute is charged when it starts, and the call
 * ends when the third cannot be paid. After each test, CallTest.hangUp closes Bob's connection and
 * the screens.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.code.camsky.activity.AgoraCallActivity;
import com.code.camsky.activity.AgoraVideoChatActivity;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.fragment.FeedListFragment;
import com.code.camsky.fragment.OnlineFragment;
import com.code.stubs.server.FeedPeer;
import com.code.stubs.server.MatchPeer;
import com.code.stubs.server.MessageServer;
import com.code.stubs.server.WalletPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A call to a model from a Live tab card, billed by the minute until the caller cannot pay the next one. */
@RunWith(RobolectricTestRunner.class)
public class CallChargeTest {
    @After
    public void closeScreens() throws Exception {
        CallTest.hangUp();
    }

    @Test
    public void eachMinuteIsChargedAndShownTheModelEarnsItAndTheCallEndsWhenTheNextCannotBePaid() throws Exception {
        // At 60 a minute, 130 pays the first minute (70 left) and the second (10 left); 10 is less
        // than 60, so the third is refused.
        ChatSession me = ChatSession.signIn("caller", 130); // two minutes at 60
        MessageServer server = StandIns.server();
        // Shortens each billed minute to 8 seconds, so the second charge and the end of the call
        // come quickly.
        server.callMinuteMs = 8000;
        FeedPeer feed = new FeedPeer(server);
        WalletPeer wallet = new WalletPeer(server);
        int bob = CallTest.bob(feed);
        HaloMainActivity main = FeedTest.liveTab();
        FeedListFragment all = FeedTest.page(main, OnlineFragment.class);
        FeedTest.shows(all, "Bob");
        FeedTest.card(all, 0).findViewById(R.id.iv_host_call_video).performClick();
        FeedTest.launch(AgoraCallActivity.class, SignInTest.started(AgoraCallActivity.class));
        StandIns.waitFor("dialed", () -> feed.room(bob) != null);

        new MatchPeer(server).join(bob); // the model answers
        AgoraVideoChatActivity call = FeedTest.launch(AgoraVideoChatActivity.class, SignInTest.started(AgoraVideoChatActivity.class));
        assertEquals(70, wallet.coins(me.uid), 0); // the first minute at once
        // The model earns the same 60 per minute, in beans: 60 after the first minute and 120
        // after the second.
        assertEquals(60, wallet.beans(bob), 0);
        TextView coins = call.findViewById(R.id.call_coin_tv);
        TextView rest = call.findViewById(R.id.call_rest_tv);
        assertEquals("70", coins.getText().toString());
        StandIns.waitFor("minutes left", () -> "1 min left".contentEquals(rest.getText()));

        StandIns.waitFor("second minute", () -> "10".contentEquals(coins.getText()));
        assertEquals(120, wallet.beans(bob), 0);
        StandIns.waitFor("call ended", call::isFinishing); // the third minute cannot be paid (a7778c8f)
        assertEquals(call.getString(R.string.balance_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(10, wallet.coins(me.uid), 0);
        // Once the call has ended, the server holds no room for the caller.
        assertNull(feed.room(me.uid));
    }
}
