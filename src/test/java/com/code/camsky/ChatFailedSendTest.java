/*
 * Tests what happens to messages sent while the client is signed out. The user signs in, opens a
 * chat with a peer, signs out and sends two lines; advancing the main looper 21 seconds marks both
 * failed (send state 2). After signing in again, the failed-icon popup resends one row, which ends
 * up at index 1 with state 1 and content "first". Deleting the other row removes it from the list
 * and from the temporary message store. Only "first" reaches the peer's queue on the server.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.code.camsky.activity.ChatActivity;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.data.sql.sqlhelper.TempChatMessageHelper;
import com.code.library.bean.chatbean.chat.ChatBaseBean;
import com.code.library.bean.chatbean.chat.ChatTextBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatFailedSendTest {

    @Test
    public void unansweredMessagesFailAndCanBeResentOrDeleted() throws Exception {
        ChatSession me = ChatSession.signIn("fail", 0);
        int peer = me.peers.user(1, "fail-peer", "Peer", 0);
        ChatActivity chat = ChatSession.open(peer);
        TcpRequestHelper.getInstance().loginOut();
        // Waits until the server sees the user offline, so the two sends get no answer.
        StandIns.waitFor("signed out", () -> !me.peers.online(me.uid));
        send(chat, "first");
        send(chat, "second");
        List<ChatBaseBean> rows = ChatSession.rows(chat);
        // Moves the main looper clock on 21 seconds, so the pending sends pass the point where the
        // app marks them failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        StandIns.waitFor("failed", () -> rows.get(0).getSendState() == 2 && rows.get(1).getSendState() == 2);

        TcpRequestHelper.getInstance().autoLogin("HaloMainActivity");
        StandIns.waitFor("signed in again", () -> me.peers.online(me.uid));
        ChatSession.holder(chat, 0).itemView.findViewById(R.id.iv_fail).performClick();
        ChatSendTest.popup().getContentView().findViewById(R.id.tv_resend).performClick();
        StandIns.waitFor("resent", () -> rows.size() == 2 && rows.get(1).getSendState() == 1);
        assertEquals("first", ((ChatTextBean) rows.get(1)).getContent());

        // The fingerprint of the row left at index 0 is kept, to check after the delete that the
        // temporary store no longer has it.
        String second = rows.get(0).getFp();
        ChatSession.holder(chat, 0).itemView.findViewById(R.id.iv_fail).performClick();
        ChatSendTest.popup().getContentView().findViewById(R.id.tv_delete).performClick();
        assertEquals(1, rows.size());
        assertNull(TempChatMessageHelper.getSingleton().getOneMessage(second));
        assertEquals(List.of("first"), me.peers.queued(peer));
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
        chat.findViewById(R.id.tvSend).performClick();
    }
}
