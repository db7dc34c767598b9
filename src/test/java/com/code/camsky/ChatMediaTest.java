/*
 * Checks that a picture picked in the chat is uploaded, sent and opened full screen. It also holds
 * helpers that the video and received-picture tests reuse. pick writes bytes to a cache file and
 * wraps it as a LocalMedia. send checks that the album screen was started with request code 208
 * and returns the media as that screen's result. loadHash reads the upload key from the stored
 * message. view builds the media viewer that the chat started.
 */
package com.code.camsky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.code.camsky.activity.ChatActivity;
import com.code.camsky.activity.ChatAlbumActivity;
import com.code.camsky.activity.MediaViewerActivity;
import com.code.data.sql.sqlhelper.TempChatMessageHelper;
import com.code.library.bean.chatbean.MediaMsgBean;
import com.code.library.bean.chatbean.chat.ChatBaseBean;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    @Test
    public void pickedPictureIsUploadedSentAndViewedFullScreen() throws Exception {
        ChatSession me = ChatSession.signIn("media", 0);
        int peer = me.peers.user(1, "media-peer", "Peer", 0);
        ChatActivity chat = ChatSession.open(peer);
        byte[] bytes = new byte[150_000]; // three sheets
        // A fixed seed gives the same bytes on every run, so a failing comparison can be repeated.
        new Random(7).nextBytes(bytes);
        send(chat, pick(bytes, "photo.png", "image/png"));

        ChatBaseBean row = ChatSession.rows(chat).get(0);
        assertEquals(9, row.getType());
        StandIns.waitFor("uploaded and sent", () -> row.getSendState() == 1);
        // The file the server holds under the message's load hash must equal the picked bytes
        // exactly, which shows the whole file was uploaded.
        assertArrayEquals(bytes, me.peers.file(loadHash(row)));
        assertEquals(1, me.peers.queued(peer).size());

        // Tapping the row's image starts the media viewer, and view() then builds the activity
        // that was started.
        ChatSession.holder(chat, 0).itemView.findViewById(R.id.iv_image).performClick();
        MediaViewerActivity viewer = view(chat);
        assertEquals("1/1", ChatSession.text(viewer, R.id.tvNumIndicator));
        assertTrue(viewer.findViewById(R.id.iv_media).isShown());
    }

    /** A picked file as the picker hands it over. */
    static LocalMedia pick(byte[] bytes, String name, String mime) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // The same file path is set as both the path and the Android Q path, so whichever field
        // the chat reads points at the written file.
        media.setAndroidQToPath(file.getPath());
        media.setFileName(name);
        media.setMimeType(mime);
        media.setSize(bytes.length);
        return media;
    }

    static void send(ChatActivity chat, LocalMedia media) {
        chat.findViewById(R.id.ivPhoto).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatAlbumActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(208, picker.requestCode);
        // The media is returned under the extra albumFile with RESULT_OK, against the same intent
        // the chat started.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("albumFile", media));
    }

    static String loadHash(ChatBaseBean row) {
        // The row's fp is the key of the stored message. Its content is JSON, parsed into
        // MediaMsgBean, whose load hash names the uploaded file.
        String content = TempChatMessageHelper.getSingleton().getOneMessage(row.getFp()).getContent();
        return new Gson().fromJson(content, MediaMsgBean.class).getLoadHash();
    }

    static MediaViewerActivity view(ChatActivity chat) {
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaViewerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MediaViewerActivity.class, intent).setup().get();
    }
}
