/*
 * Simulates an incoming voice call from Bob through MatchPeer. The ringing screen must open as
 * callee, and accepting must open the voice screen for the same room and close the ringing screen.
 * Bob leaving must then close the voice screen with the call-ended toast.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.code.camsky.activity.AgoraAudioChatActivity;
import com.code.camsky.activity.AgoraCallActivity;
import com.code.camsky.service.RtcEngineManager;
import com.code.stubs.server.FeedPeer;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An incoming voice call: ringing screen, accepted into the voice call screen, closed when the peer hangs up. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    @After
    public void closeScreens() {
        // Ends any call still held by RtcEngineManager before screens close, so a failed assertion
        // leaves no call running into the next test.
        RtcEngineManager.getRtcEngineManager().endCall();
        FeedTest.close();
    }

    @Test
    public void anIncomingVoiceCallRingsOpensTheVoiceScreenAndEndsWhenThePeerHangsUp() throws Exception {
        ChatSession me = ChatSession.signIn("callee", 100);
        MatchPeer match = new MatchPeer(StandIns.server());
        int bob = me.peers.user(1, "bob", "Bob", 100);
        match.dial(bob, me.uid, RtcEngineManager.CALL_VOICE);
        Intent ringing = SignInTest.started(AgoraCallActivity.class);
        // The default of true makes a missing "isCaller" extra fail the check.
        assertFalse(ringing.getBooleanExtra("isCaller", true));
        AgoraCallActivity call = FeedTest.launch(AgoraCallActivity.class, ringing);
        assertEquals("Bob", ((TextView) call.findViewById(R.id.call_name_tv)).getText().toString());
        // The server's room id for Bob, read once after dialing, is what the voice screen's
        // "room_id" extra must match.
        String room = new FeedPeer(StandIns.server()).room(bob);

        match.join(bob); // the caller is in the room
        call.findViewById(R.id.call_accept_tv).performClick();
        Intent voice = SignInTest.started(AgoraAudioChatActivity.class);
        assertEquals(bob, voice.getIntExtra("uid", 0));
        assertEquals(room, voice.getStringExtra("room_id"));
        StandIns.waitFor("ringing screen closed", call::isFinishing);
        AgoraAudioChatActivity screen = FeedTest.launch(AgoraAudioChatActivity.class, voice);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hangup_tv).getVisibility());

        match.leave(bob); // Bob hangs up: a7778c91
        StandIns.waitFor("voice screen closed", screen::isFinishing);
        // The call_ended toast shows that the screen closed through the hang-up path.
        assertEquals(screen.getString(R.string.call_ended), ShadowToast.getTextOfLatestToast());
        assertFalse(RtcEngineManager.getRtcEngineManager().isCallVideo());
    }
}
