/*
 * Checks how an open chat handles a new intent for a different peer. Ann has 25 stored messages
 * and Bob has one. The chat opened on Ann shows 20 rows. A new intent for Bob switches the title
 * and rows to Bob's single message. A new intent for Cy, who has no stored details, makes the chat
 * fetch them and show an empty list.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.code.camsky.activity.ChatActivity;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.library.bean.chatbean.chat.ChatTextBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An open chat handed a new intent for another peer, as a single-top start hands it. */
@RunWith(RobolectricTestRunner.class)
public class ChatNewIntentTest {

    @Test
    public void aNewIntentShowsTheOtherPeersNewestMessagesAndAsksForAPeerItDoesNotKnow() throws Exception {
        ChatSession me = ChatSession.signIn("new-intent", 0);
        int ann = me.peers.user(1, "new-intent-ann", "Ann", 0);
        int bob = me.peers.user(1, "new-intent-bob", "Bob", 0);
        int cy = me.peers.user(1, "new-intent-cy", "Cy", 0);
        for (int i = 0; i < 25; i++) {
            me.peers.send(ann, me.uid, "a" + i);
        }
        StandIns.waitFor("25 stored", () -> ChatSession.stored(ann).size() == 25);
        me.peers.send(bob, me.uid, "b0");
        StandIns.waitFor("bob's stored", () -> ChatSession.stored(bob).size() == 1);
        assertNotNull(UserFriendsHelper.getSingleton().getUserFriendsInfoBean(bob));
        ChatActivity chat = ChatSession.open(ann);
        // Only the newest 20 of Ann's 25 messages are loaded as the first page.
        StandIns.waitFor("ann's newest page", () -> ChatSession.rows(chat).size() == 20);

        ChatSession.opened.newIntent(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("QueryId", bob));
        assertEquals("Bob", ChatSession.text(chat, R.id.tvNickName));
        assertEquals(1, ChatSession.rows(chat).size());
        assertEquals("b0", ((ChatTextBean) ChatSession.rows(chat).get(0)).getContent());
        // Exactly one item decoration must remain after the switch, so reloading for Bob must not
        // stack a second decoration onto the list.
        assertEquals(1, ChatSession.list(chat).getItemDecorationCount());

        // Cy has never sent anything, so no friend record exists before the intent arrives.
        assertNull(UserFriendsHelper.getSingleton().getUserFriendsInfoBean(cy));
        ChatSession.opened.newIntent(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("QueryId", cy));
        StandIns.waitFor("cy's details", () -> "Cy".equals(ChatSession.text(chat, R.id.tvNickName)));
        assertEquals(0, ChatSession.rows(chat).size());
    }
}
