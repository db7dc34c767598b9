/*
 * Checks that starting a chat from a model's profile shows a peer the app had no record of. The
 * profile is opened for the peer and waits for the peer's name. Its chat button's started intent
 * is built into a chat screen. The chat then fetches the peer's details, shows the nickname and
 * saves it to the friends table.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.code.camsky.activity.ChatActivity;
import com.code.camsky.activity.ModelDetailActivity;
import com.code.data.sql.sqlhelper.UserFriendsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatPeerDetailsTest {

    @Test
    public void chatFromAProfileShowsThePeerItDidNotKnow() throws Exception {
        ChatSession me = ChatSession.signIn("details", 0);
        int peer = me.peers.user(1, "details-peer", "Nadia", 0);
        ModelDetailActivity profile = Robolectric.buildActivity(ModelDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModelDetailActivity.class).putExtra("modelUid", peer)).setup().get();
        StandIns.waitFor("profile", () -> "Nadia".equals(ChatSession.text(profile, R.id.detail_name_tv)));

        profile.findViewById(R.id.detail_chat_tv).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        // The chat is built from the exact intent the profile started, so it receives the
        // profile's own extras and not the QueryId intent that ChatSession.open builds.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        StandIns.waitFor("peer's details", () -> "Nadia".equals(ChatSession.text(chat, R.id.tvNickName)));
        assertEquals("Nadia", UserFriendsHelper.getSingleton().getUserFriendsInfoBean(peer).getNickname());
    }
}
