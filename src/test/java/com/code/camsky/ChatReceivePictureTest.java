/*
 * Checks that a picture received from the peer is downloaded once its row is shown, and is still
 * stored when no chat screen is open. The test first sends its own picture through ChatMediaTest's
 * helpers, then asks the peer side to send one back. The received row has type 2, and its local
 * file must hold the sent bytes.
 */
package com.code.camsky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.code.camsky.activity.ChatActivity;
import com.code.library.bean.chatbean.chat.ChatBaseBean;
import com.code.library.bean.chatbean.chat.ChatImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ChatReceivePictureTest {

    @Test
    public void receivedPictureIsFetchedFromTheFileServerWhenShown() throws Exception {
        ChatSession me = ChatSession.signIn("picture", 0);
        int peer = me.peers.user(1, "picture-peer", "Peer", 0);
        ChatActivity chat = ChatSession.open(peer);
        byte[] bytes = new byte[100_000];
        new Random(5).nextBytes(bytes);
        ChatMediaTest.send(chat, ChatMediaTest.pick(bytes, "photo.png", "image/png"));
        List<ChatBaseBean> rows = ChatSession.rows(chat);
        StandIns.waitFor("sent", () -> rows.get(0).getSendState() == 1);

        me.peers.sendBack(peer, me.uid);
        StandIns.waitFor("received", () -> rows.size() == 2);
        ChatImageBean received = (ChatImageBean) rows.get(1);
        assertEquals(2, received.getType());
        // The holder is requested only so the received row gets bound and laid out; its return
        // value is not needed.
        ChatSession.holder(chat, 1);
        StandIns.waitFor("fetched", () -> received.getLocalPath() != null && new File(received.getLocalPath()).isFile());
        assertArrayEquals(bytes, Files.readAllBytes(new File(received.getLocalPath()).toPath()));

        // with no screen open (only the service runs), a picture is still notified and stored
        ChatSession.opened.pause().stop().destroy();
        me.peers.sendBack(peer, me.uid);
        // Three messages are stored: the picture that was sent and the two that were received.
        StandIns.waitFor("stored with no screen", () -> ChatSession.stored(peer).size() == 3);
    }
}
