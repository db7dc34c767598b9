/*
 * The gift choice of the call screens: the server's gift list shown as a plain list of names and
 * prices.
 */
package com.code.camsky.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.code.camsky.R;
import com.code.camsky.bean.SendGiftBean;
import com.code.library.utils.SPUserUtils;

import java.util.List;

import batprotobuf.Gift;

public class LiveGiftUtils {

    /** Told which gift the user picked. */
    public interface GiftChooseListener {
        void choose(Gift.gift gift);
    }

    public static void showGiftList(Activity activity, Gift.gift_list giftList, GiftChooseListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        final List<Gift.gift> gifts = giftList.getListList();
        if (gifts.isEmpty()) {
            ToastUtil.showShort(activity.getString(R.string.no_gift));
            return;
        }
        String[] names = new String[gifts.size()];
        for (int i = 0; i < gifts.size(); i++) {
            names[i] = String.format(activity.getString(R.string.gift_item), gifts.get(i).getName(), String.valueOf(gifts.get(i).getPrice()));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gift_title)
                .setItems(names, (dialog, which) -> listener.choose(gifts.get(which)))
                .show();
    }

    /** The row data of a gift this user sent to peerUid. */
    public static SendGiftBean sentGift(Gift.gift gift, int peerUid) {
        SendGiftBean bean = new SendGiftBean();
        bean.setGiftId(gift.getId());
        bean.setGiftName(gift.getName());
        bean.setGiftDesc(gift.getDesc());
        bean.setGiftImg(gift.getUrl());
        bean.setName(SPUserUtils.getInstance().getNickName());
        bean.setAvatar(SPUserUtils.getInstance().getAvatar());
        bean.setUid(peerUid);
        bean.setCount(1);
        return bean;
    }
}
