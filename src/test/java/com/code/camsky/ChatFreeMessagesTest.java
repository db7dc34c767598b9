/*
 * Checks the chat screen's free-message counter. A signed-in account with no coins starts at 10
 * free messages with a new peer, and each sent text lowers that count by one. The count is checked
 * both on screen and through the peer side's record for the account.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.code.camsky.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatFreeMessagesTest {

    @Test
    public void freeMessageCountIsShownAndLoweredPerMessage() throws Exception {
        ChatSession me = ChatSession.signIn("free", 0);
        int peer = me.peers.user(1, "free-peer", "Peer", 0);
        ChatActivity chat = ChatSession.open(peer);
        StandIns.waitFor("free count", () -> "10".equals(ChatSession.text(chat, R.id.free_num_tv)));
        for (String text : new String[]{"one", "two"}) {
            ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
            chat.findViewById(R.id.tvSend).performClick();
        }
        // Two sends take the counter from 10 to 8.
        StandIns.waitFor("lowered", () -> "8".equals(ChatSession.text(chat, R.id.free_num_tv)));
        assertEquals(8, me.peers.freeMessages(me.uid));
    }
}
