/*
 * Checks the gift flow from the button to the payment. The gift button starts the picker for a
 * result with request code 211, and the picker's send button closes it with result code 211. That
 * result, handed back to the chat, adds a gift row that ends up sent. With 100 coins and no gift
 * tapped, the row is for Rose, the balance drops to 90 and the peer gains 10 beans. chooseGift and
 * listed are shared with ChatGiftCoinsTest.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.activity.ChatActivity;
import com.code.camsky.activity.ChooseGiftActivity;
import com.code.library.bean.chatbean.chat.ChatGiftBean;
import com.code.library.utils.SPUserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatGiftTest {

    @Test
    public void chosenGiftIsPaidSentAndTheBalanceRefreshed() throws Exception {
        ChatSession me = ChatSession.signIn("gift", 100);
        int peer = me.peers.user(1, "gift-peer", "Peer", 0);
        ChatActivity chat = ChatSession.open(peer);
        ShadowActivity.IntentForResult pick = chooseGift(chat);
        ChooseGiftActivity gifts = Robolectric.buildActivity(ChooseGiftActivity.class, pick.intent).setup().get();
        listed(gifts);
        gifts.findViewById(R.id.send_gift_btn).performClick();
        assertEquals(211, shadowOf(gifts).getResultCode());

        // The picker's result intent is delivered under the intent the chat started, as
        // onActivityResult would receive it. Without this step the chat never sees the chosen
        // gift.
        shadowOf(chat).receiveResult(pick.intent, 211, shadowOf(gifts).getResultIntent());
        ChatGiftBean row = (ChatGiftBean) ChatSession.rows(chat).get(0);
        assertEquals("Rose", row.getGiftName());
        // The stored coin balance is a string, so it is parsed before being compared with 90,
        // which is 100 minus 10.
        StandIns.waitFor("paid, sent and balance refreshed",
                () -> row.getSendState() == 1 && Double.parseDouble(SPUserUtils.getInstance().getCoin()) == 90);
        assertEquals(90, me.peers.coins(me.uid), 0);
        assertEquals(10, me.peers.beans(peer), 0);
        assertEquals(1, me.peers.queued(peer).size());
    }

    static ShadowActivity.IntentForResult chooseGift(ChatActivity chat) {
        chat.findViewById(R.id.giftButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChooseGiftActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(211, pick.requestCode);
        return pick;
    }

    static RecyclerView listed(ChooseGiftActivity gifts) {
        RecyclerView list = gifts.findViewById(R.id.gift_list_rv);
        // The adapter can be null until the list is filled, so both the null check and the count
        // are tested. The helpers expect exactly 4 gifts.
        StandIns.waitFor("gift list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return list;
    }
}
