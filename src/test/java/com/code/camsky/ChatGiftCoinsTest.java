/*
 * Checks that choosing a gift the account cannot afford sends nothing. With 20 coins and the third
 * gift chosen, the gift screen starts the billing screen instead and closes as cancelled. The chat
 * gains no row and the balance stays at 20. The test reuses ChatGiftTest's helpers to start the
 * picker and wait for its list.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.activity.ChatActivity;
import com.code.camsky.activity.ChooseGiftActivity;
import com.code.camsky.billing.ui.GoogleBillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatGiftCoinsTest {

    @Test
    public void giftDearerThanTheCoinsGoesToTheCoinScreen() throws Exception {
        ChatSession me = ChatSession.signIn("poor", 20);
        int peer = me.peers.user(1, "poor-peer", "Peer", 0);
        ChatActivity chat = ChatSession.open(peer);
        ShadowActivity.IntentForResult pick = ChatGiftTest.chooseGift(chat);
        ChooseGiftActivity gifts = Robolectric.buildActivity(ChooseGiftActivity.class, pick.intent).setup().get();
        RecyclerView list = ChatGiftTest.listed(gifts);
        // Position 2 is the third gift, and its view holder exists only once the list has laid it
        // out, which is why the test waits for it.
        StandIns.waitFor("gift shown", () -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // the crown, 200 coins
        gifts.findViewById(R.id.send_gift_btn).performClick();

        Intent next = shadowOf(gifts).getNextStartedActivity();
        assertEquals(GoogleBillingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gifts).getResultCode());
        assertEquals(0, ChatSession.rows(chat).size());
        // The third argument is the tolerance for comparing doubles, so 0 requires exactly 20.
        assertEquals(20, me.peers.coins(me.uid), 0);
    }
}
