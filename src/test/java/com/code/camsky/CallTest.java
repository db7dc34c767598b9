package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.code.camsky.activity.AgoraCallActivity;
import com.code.camsky.activity.AgoraVideoChatActivity;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.fragment.FeedListFragment;
import com.code.camsky.fragment.CardHostFragment;
import com.code.camsky.service.RtcEngineManager;
import com.code.stubs.server.FeedPeer;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

/** A VIP's paid call from a model's card in the Live tab (sharp hot covers): price check, dial, ringing screen, and the call screen once the model accepts. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static Socket model;

    @After
    public void closeScreens() throws Exception {
        hangUp();
    }

    /** Signs the model out, ends the call's state and closes the screens. */
    static void hangUp() throws Exception {
        model.close();
        RtcEngineManager.getRtcEngineManager().endCall();
        FeedTest.close();
    }

    /** Bob, a model online on a connection of his own until hangUp; returns his uid. */
    static int bob(FeedPeer feed) throws Exception {
        int bob = feed.model("bob", "Bob", 0, 0, null);
        model = feed.online(bob);
        return bob;
    }

    @Test
    public void aCallFromACardRingsAndOpensTheCallScreenWhenTheModelAccepts() throws Exception {
        ChatSession me = ChatSession.signIn("caller", 100);
        FeedPeer feed = new FeedPeer(StandIns.server());
        int bob = bob(feed);
        feed.vip(me.uid);
        HaloMainActivity main = FeedTest.liveTab();
        assertEquals(View.GONE, FeedTest.live(main).findViewById(R.id.join_vip_tv).getVisibility());
        main.findViewById(R.id.llHot).performClick();
        FeedListFragment hot = FeedTest.page(main, CardHostFragment.class);
        FeedTest.shows(hot, "Bob");
        View card = FeedTest.card(hot, 0); // a VIP sees the hot covers sharp
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_card).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.blur_iv).getVisibility());

        card.findViewById(R.id.iv_host_call_video).performClick();
        Intent ringing = SignInTest.started(AgoraCallActivity.class);
        assertEquals(bob, ringing.getIntExtra("uid", 0));
        assertTrue(ringing.getBooleanExtra("isCaller", false));
        assertEquals(feed.price(), ringing.getDoubleExtra("modelPrice", 0), 0);
        AgoraCallActivity call = FeedTest.launch(AgoraCallActivity.class, ringing);
        assertEquals("Bob", ((TextView) call.findViewById(R.id.call_name_tv)).getText().toString());
        assertTrue(RtcEngineManager.getRtcEngineManager().isCallVideo());

        StandIns.waitFor("dialed", () -> feed.room(bob) != null);
        String room = feed.room(bob);
        new MatchPeer(StandIns.server()).join(bob); // the model accepts
        Intent chat = SignInTest.started(AgoraVideoChatActivity.class);
        assertEquals(bob, chat.getIntExtra("uid", 0));
        assertEquals(room, chat.getStringExtra("room_id"));
        assertFalse(chat.getBooleanExtra("isMatch", true));
        StandIns.waitFor("ringing screen closed", call::isFinishing);
    }
}
