/*
 * Turns one stored chat message into the row the chat list shows. The status picks the kind (0
 * text, 1 picture, 3 video, 8 gift; any other kind becomes a tip row) and the source type the side
 * (1 own: text 8, picture 9, video 19, gift 39; 2 the peer's: text 1, picture 2, video 3, gift
 * 38). Media and gift content is read from its JSON (MediaMsgBean, GiftBean). The avatar is the
 * user's own for own rows and the stored peer's for the others.
 */
package com.code.camsky.utils.msgutils;

import android.text.TextUtils;

import com.code.camsky.applicatioin.Iapplication;
import com.code.data.sql.sqlbean.TempChatMessageBean;
import com.code.data.sql.sqlbean.UserFriendsInfoBean;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.library.bean.chatbean.GiftBean;
import com.code.library.bean.chatbean.MediaMsgBean;
import com.code.library.bean.chatbean.chat.ChatBaseBean;
import com.code.library.bean.chatbean.chat.ChatGiftBean;
import com.code.library.bean.chatbean.chat.ChatImageBean;
import com.code.library.bean.chatbean.chat.ChatTextBean;
import com.code.library.bean.chatbean.chat.ChatVideoBean;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;
import com.google.gson.Gson;

public class TempChatDataToInterfaceData {
    private static final String TAG = "TempChatDataToInterfaceData";
    /**
     * May be null; bulid then returns null without reading anything.
     */
    private final TempChatMessageBean bean;

    public TempChatDataToInterfaceData(TempChatMessageBean bean) {
        this.bean = bean;
    }

    /** The row for the message, or null when there is no message. */
    public ChatBaseBean bulid() {
        if (bean == null) {
            return null;
        }
        // Any source type other than 1 is treated as the peer's side, so a value such as 0 also
        // yields a receive row, sending mode 2 and the stored peer's avatar.
        boolean self = bean.getSourceType() == 1;
        ChatBaseBean row;
        // Status 2 and every value other than 0, 1, 3 and 8 fall to the tip row, which gets no
        // content; the status and call fields copied after the switch are the only message data it
        // carries.
        switch (bean.getStatus()) {
            case 0: {
                ChatTextBean text = new ChatTextBean();
                text.setContent(bean.getContent());
                text.setType(self ? ChatBaseBean.TYPE_TEXT_SEND : ChatBaseBean.TYPE_TEXT_RECEIVE);
                row = text;
                break;
            }
            case 1: {
                // media() never returns null: empty or malformed JSON gives an empty MediaMsgBean,
                // so the setters below copy its default values instead of throwing.
                MediaMsgBean media = media();
                ChatImageBean image = new ChatImageBean();
                image.setLocalPath(media.getLocalPath());
                image.setThumb(media.getThumb());
                image.setThumbPath(media.getThumbPath());
                image.setLoadHash(media.getLoadHash());
                image.setWidth(media.getWidth());
                image.setHeight(media.getHeight());
                image.setSheetNum(media.getSheetNum());
                image.setEncry(media.isEncrypted());
                // An own picture whose send state is 3 starts at progress 0; every other picture,
                // all received ones included, is shown at 100.
                image.setCurrentProgress(self && bean.getState() == 3 ? 0 : 100);
                image.setType(self ? ChatBaseBean.TYPE_IMAGE_SEND : ChatBaseBean.TYPE_IMAGE_RECEIVE);
                row = image;
                break;
            }
            case 3: {
                MediaMsgBean media = media();
                ChatVideoBean video = new ChatVideoBean();
                video.setVideoLocalpath(media.getLocalPath());
                video.setThumb(media.getThumb());
                video.setThumbPath(media.getThumbPath());
                video.setLoadHash(media.getLoadHash());
                video.setDuration(media.getDuration());
                video.setWidth(media.getWidth());
                video.setHeight(media.getHeight());
                video.setSheetNum(media.getSheetNum());
                video.setEncry(media.isEncrypted());
                video.setCurrentProgress(self && bean.getState() == 3 ? 0 : 100);
                video.setType(self ? ChatBaseBean.TYPE_VIDEO_SEND : ChatBaseBean.TYPE_VIDEO_RECEIVE);
                row = video;
                break;
            }
            case 8: {
                // Unlike media, a gift whose content is empty or fails to parse stays null; the
                // row then keeps ChatGiftBean's default gift fields but still gets its side type.
                GiftBean gift = fromJson(bean.getContent(), GiftBean.class);
                ChatGiftBean giftRow = new ChatGiftBean();
                if (gift != null) {
                    giftRow.setGiftId(gift.getId());
                    giftRow.setGiftName(gift.getName());
                    giftRow.setGiftUrl(gift.getUrl());
                    giftRow.setGiftPrice(gift.getPrice());
                    giftRow.setGiftDesc(gift.getDesc());
                }
                giftRow.setType(self ? ChatBaseBean.TYPE_GIFT_SEND : ChatBaseBean.TYPE_GIFT_RECEIVE);
                row = giftRow;
                break;
            }
            default: {
                ChatTextBean tip = new ChatTextBean();
                tip.setType(ChatBaseBean.TYPE_TIP);
                row = tip;
                break;
            }
        }
        // These fields are copied after the switch so every kind of row, tip rows included,
        // carries the same fp, time, send state, status, call and chat fields.
        row.setFp(bean.getFp());
        row.setTime(bean.getTime());
        row.setShowTime(bean.getIsShowTime());
        row.setSendState(bean.getState());
        row.setStatus(bean.getStatus());
        row.setCall_state(bean.getCall_state());
        row.setCall_time(bean.getCall_time());
        row.setChat_type(bean.getChat_type());
        row.setSendingMode(self ? 1 : 2);
        row.setSenderId(bean.getUid());
        row.setFid(bean.getFid());
        if (self) {
            row.setHeader(SPUserUtils.getInstance().getAvatar());
        } else {
            // The peer's avatar is looked up by fid each time a row is built; a peer not found
            // there gets an empty header rather than null.
            UserFriendsInfoBean friend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(bean.getFid());
            row.setHeader(friend == null ? "" : friend.getAvatar());
        }
        return row;
    }

    private MediaMsgBean media() {
        MediaMsgBean media = fromJson(bean.getContent(), MediaMsgBean.class);
        return media != null ? media : new MediaMsgBean();
    }

    /**
     * Shared JSON reader: null or empty content returns null without parsing, and any exception
     * thrown while parsing is logged and also returns null, so callers only have to handle null.
     */
    private static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Prefers the application's Gson and falls back to a new default Gson when that is
            // null.
            Gson gson = Iapplication.getInstance().getmGson();
            return (gson != null ? gson : new Gson()).fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e(TAG, "bad content: " + e);
            return null;
        }
    }
}
