/*
 * Checks the text send path and the row's long-press menu. A typed text appears at once as a row
 * with send state 3, and the input is cleared. The row reaches state 1 once the server has queued
 * the text for the peer. The popup can copy the text to the clipboard, and it can delete the text,
 * which removes both the row and its stored message. Opening the chat also fetches the details of
 * the peer, who was not known before.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.code.camsky.activity.ChatActivity;
import com.code.data.sql.sqlhelper.TempChatMessageHelper;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.library.bean.chatbean.chat.ChatBaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @Test
    public void textShowsSendingThenSentAndCanBeCopiedAndDeleted() throws Exception {
        ChatSession me = ChatSession.signIn("send", 0);
        int peer = me.peers.user(1, "send-peer", "Peer", 0);
        ChatActivity chat = ChatSession.open(peer); // a peer it did not know: its details are asked for
        assertEquals("Peer", ChatSession.text(chat, R.id.tvNickName));
        assertEquals("Peer", UserFriendsHelper.getSingleton().getUserFriendsInfoBean(peer).getNickname());
        EditText input = chat.findViewById(R.id.edit_text);
        input.setText("hello");
        chat.findViewById(R.id.tvSend).performClick();

        ChatBaseBean row = ChatSession.rows(chat).get(0);
        assertEquals(3, row.getSendState());
        assertEquals("", input.getText().toString());
        StandIns.waitFor("sent", () -> row.getSendState() == 1);
        // The server holds exactly this one text for the peer, so the message was sent once.
        assertEquals(List.of("hello"), me.peers.queued(peer));

        ChatSession.holder(chat, 0).itemView.findViewById(R.id.chat_item_content_text).performLongClick();
        popup().getContentView().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A second long press opens a fresh popup for the delete action, and popup() picks up the
        // latest one.
        ChatSession.holder(chat, 0).itemView.findViewById(R.id.chat_item_content_text).performLongClick();
        popup().getContentView().findViewById(R.id.tv_delete).performClick();
        assertEquals(0, ChatSession.rows(chat).size());
        assertNull(TempChatMessageHelper.getSingleton().getOneMessage(row.getFp()));
    }

    /**
     * Robolectric keeps track of popup windows shown in the application; the latest one is the
     * window the most recent long press opened.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
