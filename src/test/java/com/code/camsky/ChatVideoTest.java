/*
 * Checks the video version of the picture test. A picked mp4 goes through the same album-result
 * path and becomes a row of type 19. The file is uploaded byte for byte and sent. Tapping the row
 * opens the media viewer with its player shown and set to a URL ending in the file name.
 */
package com.code.camsky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.code.camsky.activity.ChatActivity;
import com.code.camsky.activity.MediaViewerActivity;
import com.code.camsky.activity.video.JzVideoAutoPlayer;
import com.code.library.bean.chatbean.chat.ChatBaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ChatVideoTest {

    @Test
    public void pickedVideoIsUploadedSentAndPlaysFullScreen() throws Exception {
        ChatSession me = ChatSession.signIn("video", 0);
        int peer = me.peers.user(1, "video-peer", "Peer", 0);
        ChatActivity chat = ChatSession.open(peer);
        byte[] bytes = new byte[70_000];
        // Seed 9 fixes the 70,000 bytes, so the uploaded file can be compared exactly with the
        // picked one.
        new Random(9).nextBytes(bytes);
        ChatMediaTest.send(chat, ChatMediaTest.pick(bytes, "clip.mp4", "video/mp4"));

        ChatBaseBean row = ChatSession.rows(chat).get(0);
        assertEquals(19, row.getType());
        StandIns.waitFor("uploaded and sent", () -> row.getSendState() == 1);
        assertArrayEquals(bytes, me.peers.file(ChatMediaTest.loadHash(row)));

        ChatSession.holder(chat, 0).itemView.findViewById(R.id.iv_image).performClick();
        MediaViewerActivity viewer = ChatMediaTest.view(chat);
        JzVideoAutoPlayer player = viewer.findViewById(R.id.video_player);
        assertTrue(player.isShown());
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("clip.mp4"));
    }
}
