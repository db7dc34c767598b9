/*
 * Checks that a text from an online peer appears in the open chat as it arrives. It also checks
 * that the text is saved in the message table under the fingerprint the send call returned, with
 * the peer's uid as its fid.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;

import com.code.camsky.activity.ChatActivity;
import com.code.data.sql.sqlbean.TempChatMessageBean;
import com.code.data.sql.sqlhelper.TempChatMessageHelper;
import com.code.library.bean.chatbean.chat.ChatTextBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    @Test
    public void messageFromAnOnlinePeerArrivesLiveAndIsStoredUnderItsFingerprint() throws Exception {
        ChatSession me = ChatSession.signIn("receive", 0);
        int peer = me.peers.user(1, "receive-peer", "Peer", 0);
        ChatActivity chat = ChatSession.open(peer);

        // The returned fp is the key used below to look the message up in the local table.
        String fp = me.peers.send(peer, me.uid, "hi there");
        StandIns.waitFor("live message", () -> ChatSession.rows(chat).size() == 1);
        assertEquals("hi there", ((ChatTextBean) ChatSession.rows(chat).get(0)).getContent());
        TempChatMessageBean stored = TempChatMessageHelper.getSingleton().getOneMessage(fp);
        assertEquals("hi there", stored.getContent());
        assertEquals(peer, stored.getFid());
    }
}
