/*
 * The rows of the one-to-one chat (ChatActivity), one layout per row type of ChatBaseBean: text,
 * picture, video and gift, each as received (left, peer's avatar) or own (right, own avatar with
 * its send state: a spinner while sending, a red mark when it failed), plus a centred tip for kinds
 * this version cannot show. A row shows its time above it when it is the first of its time group.
 * A received gift shows as a closed box until tapped. A received picture is shown from its
 * thumbnail until the full picture has been fetched from the file server, which starts when the
 * row is first shown. Taps go to the chat through OnItemClickListener: a picture or video to
 * onImageClick, a failed mark to onFailClick, a long press on a message to onLongPressMessageClick
 * (with the text view for text rows). Positions given out are data positions (without the header).
 */
package com.code.camsky.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.code.camsky.R;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.netty.MainFileTask;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.view.uploadImageChatLodingView;
import com.code.camsky.widget.GifTextView;
import com.code.library.bean.chatbean.chat.ChatBaseBean;
import com.code.library.bean.chatbean.chat.ChatGiftBean;
import com.code.library.bean.chatbean.chat.ChatImageBean;
import com.code.library.bean.chatbean.chat.ChatTextBean;
import com.code.library.bean.chatbean.chat.ChatVideoBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SingleChatAdapter extends BaseMultiItemQuickAdapter<ChatBaseBean, BaseViewHolder> {
    private final Activity activity;
    /**
     * Set through addItemClickListener; every callback checks it for null first.
     */
    private OnItemClickListener onItemClickListener;
    /** Received gifts the user has opened in this chat. */
    private final Set<String> openedGifts = new HashSet<>();
    /** Received pictures whose full file has been asked for. */
    private final Set<String> requestedFiles = new HashSet<>();
    /**
     * Formats each row's time in the device locale. One instance is shared by all rows and is used
     * only while binding.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Starts with no data. Each addItemType pairs a ChatBaseBean row type with its layout, and
     * that type then picks both the layout and the branch taken in convert.
     */
    public SingleChatAdapter(Activity activity) {
        super(null);
        this.activity = activity;
        addItemType(ChatBaseBean.TYPE_TEXT_RECEIVE, R.layout.item_chat_text_receive);
        addItemType(ChatBaseBean.TYPE_TEXT_SEND, R.layout.item_chat_text_send);
        addItemType(ChatBaseBean.TYPE_IMAGE_RECEIVE, R.layout.item_chat_image_receive);
        addItemType(ChatBaseBean.TYPE_IMAGE_SEND, R.layout.item_chat_image_send);
        addItemType(ChatBaseBean.TYPE_VIDEO_RECEIVE, R.layout.item_chat_video_receive);
        addItemType(ChatBaseBean.TYPE_VIDEO_SEND, R.layout.item_chat_video_send);
        addItemType(ChatBaseBean.TYPE_GIFT_RECEIVE, R.layout.item_chat_gift_receive);
        addItemType(ChatBaseBean.TYPE_GIFT_SEND, R.layout.item_chat_gift_send);
        addItemType(ChatBaseBean.TYPE_TIP, R.layout.item_chat_tip);
    }

    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Converts a layout position to a data index by subtracting the header rows. With one header,
     * layout position 5 gives data index 4. A header row gives a negative index, which the callers
     * check for.
     */
    private int dataPosition(BaseViewHolder holder) {
        return holder.getLayoutPosition() - getHeaderLayoutCount();
    }

    /**
     * Every row shows its time first, then its type's body. The tip row and any unknown type
     * return early and skip the avatar and send state. All other rows get the avatar, and own rows
     * (sending mode 1) also get their send state.
     */
    @Override
    protected void convert(BaseViewHolder holder, ChatBaseBean item) {
        showTime(holder, item);
        switch (holder.getItemViewType()) {
            case ChatBaseBean.TYPE_TEXT_RECEIVE:
            case ChatBaseBean.TYPE_TEXT_SEND:
                HandlerText(holder, (ChatTextBean) item);
                break;
            case ChatBaseBean.TYPE_IMAGE_RECEIVE:
            case ChatBaseBean.TYPE_IMAGE_SEND:
                HandlerImage(holder, (ChatImageBean) item);
                break;
            case ChatBaseBean.TYPE_VIDEO_RECEIVE:
            case ChatBaseBean.TYPE_VIDEO_SEND:
                HandlerVideo(holder, (ChatVideoBean) item);
                break;
            case ChatBaseBean.TYPE_GIFT_RECEIVE:
                HandlerAcceptGift(holder, (ChatGiftBean) item);
                break;
            case ChatBaseBean.TYPE_GIFT_SEND:
                HandlerSendGift(holder, (ChatGiftBean) item);
                break;
            case ChatBaseBean.TYPE_TIP:
                TextView tip = holder.getView(R.id.tv_tip);
                String content = ((ChatTextBean) item).getContent();
                // An empty tip falls back to the low-version text.
                tip.setText(TextUtils.isEmpty(content) ? activity.getString(R.string.version_low) : content);
                return;
            default:
                return;
        }
        showAvatar(holder, item);
        if (item.getSendingMode() == 1) {
            showSendState(holder, item);
        }
    }

    private void showTime(BaseViewHolder holder, ChatBaseBean item) {
        TextView tvTime = holder.getView(R.id.tv_time);
        if (item.isShowTime()) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeFormat.format(new Date(item.getTime())));
        } else {
            tvTime.setVisibility(View.GONE);
        }
    }

    private void showAvatar(BaseViewHolder holder, ChatBaseBean item) {
        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        String avatar = item.getHeader();
        // Only text that looks like a web URL is loaded, cropped to a circle. Anything else, or a
        // failed load, shows the default logo.
        if (!TextUtils.isEmpty(avatar) && (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar))) {
            Glide.with(activity).load(avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.mipmap.logo1)
                    .into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.mipmap.logo1);
        }
    }

    /** Own rows: spinner while sending (3), the failed mark (2), nothing once sent. */
    private void showSendState(BaseViewHolder holder, ChatBaseBean item) {
        View sending = holder.getView(R.id.pb_sending);
        ImageView failed = holder.getView(R.id.iv_fail);
        int state = item.getSendState();
        sending.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        failed.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // Set again on every bind. The position is read when the tap happens and checked against
        // the data size, so a stale holder cannot index out of range.
        failed.setOnClickListener(v -> {
            int position = dataPosition(holder);
            if (onItemClickListener != null && position >= 0 && position < getData().size()) {
                onItemClickListener.onFailClick(position, getData().get(position));
            }
        });
    }

    /**
     * A long press on the pressed view reports the row and the child view (the text view for text
     * rows, null otherwise). Without a listener it returns false, so the press is not consumed.
     */
    private void setLongPress(BaseViewHolder holder, View pressed, View child) {
        pressed.setOnLongClickListener(v -> {
            int position = dataPosition(holder);
            if (onItemClickListener != null && position >= 0 && position < getData().size()) {
                onItemClickListener.onLongPressMessageClick(v, position, getData().get(position), child);
                return true;
            }
            return false;
        });
    }

    private void HandlerText(BaseViewHolder holder, ChatTextBean item) {
        GifTextView content = holder.getView(R.id.chat_item_content_text);
        content.setText(item.getContent());
        setLongPress(holder, content, content);
    }

    /**
     * Tries sources in order: the own local file, then the saved thumbnail file, then the Base64
     * thumbnail carried in the message. Only in that last case, and only for received pictures
     * (sending mode 2), is the full file requested.
     */
    private void HandlerImage(BaseViewHolder holder, ChatImageBean item) {
        ImageView image = holder.getView(R.id.iv_image);
        String local = existing(item.getLocalPath());
        if (local != null) {
            Glide.with(activity).load(new File(local)).centerCrop().into(image);
        } else if (existing(item.getThumbPath()) != null) {
            Glide.with(activity).load(new File(item.getThumbPath())).centerCrop().into(image);
        } else {
            showBase64(image, item.getThumb());
            if (item.getSendingMode() == 2) {
                requestFile(item);
            }
        }
        image.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onImageClick(image, item.getFp(), item.getSenderId());
            }
        });
        setLongPress(holder, image, null);
        // On own rows the overlay shows the current progress while sending (state 3). In any other
        // state it is set to 100, so it reads as done.
        if (item.getSendingMode() == 1) {
            uploadImageChatLodingView loading = holder.getView(R.id.uploadImage);
            loading.setCurrentProgress(item.getSendState() == 3 ? item.getCurrentProgress() : 100);
        }
    }

    /**
     * Picks the still in order: saved thumbnail file, Base64 thumbnail, a frame that Glide takes
     * from the local video file, then the placeholder. Unlike pictures, nothing is fetched here.
     */
    private void HandlerVideo(BaseViewHolder holder, ChatVideoBean item) {
        ImageView still = holder.getView(R.id.iv_image);
        String thumbPath = existing(item.getThumbPath());
        String local = existing(item.getVideoLocalpath());
        if (thumbPath != null) {
            Glide.with(activity).load(new File(thumbPath)).centerCrop().into(still);
        } else if (!TextUtils.isEmpty(item.getThumb())) {
            showBase64(still, item.getThumb());
        } else if (local != null) {
            Glide.with(activity).load(new File(local)).centerCrop().into(still);
        } else {
            still.setImageResource(R.drawable.chat_media_placeholder);
        }
        TextView duration = holder.getView(R.id.tv_duration);
        // Turns the duration in seconds into minutes:seconds: 125 gives "2:05" (125/60 = 2, 125%60
        // = 5), and 59 gives "0:59".
        duration.setText(String.format(Locale.US, "%d:%02d", item.getDuration() / 60, item.getDuration() % 60));
        still.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onImageClick(still, item.getFp(), item.getSenderId());
            }
        });
        setLongPress(holder, still, null);
        if (item.getSendingMode() == 1) {
            uploadImageChatLodingView loading = holder.getView(R.id.uploadImage);
            loading.setCurrentProgress(item.getSendState() == 3 ? item.getCurrentProgress() : 100);
        }
    }

    /**
     * Own gifts show open straight away; there is no closed box.
     */
    private void HandlerSendGift(BaseViewHolder holder, ChatGiftBean item) {
        ImageView ivGift = holder.getView(R.id.iv_gift);
        loadGift(ivGift, item.getGiftUrl());
        ((TextView) holder.getView(R.id.tv_gift_name)).setText(item.getGiftName());
        ((TextView) holder.getView(R.id.tv_gift_desc)).setText(item.getGiftDesc());
        setLongPress(holder, holder.getView(R.id.ll_gift_info), null);
    }

    /**
     * A received gift stays closed until tapped. openedGifts is keyed by fp, so a reused row shows
     * the right state after scrolling. That memory lasts only as long as this adapter.
     */
    private void HandlerAcceptGift(BaseViewHolder holder, ChatGiftBean item) {
        RelativeLayout closed = holder.getView(R.id.rl_gift_closed);
        RelativeLayout open = holder.getView(R.id.rl_gift_open);
        LinearLayout info = holder.getView(R.id.ll_gift_info);
        ImageView ivGift = holder.getView(R.id.iv_gift);
        TextView tvName = holder.getView(R.id.tv_gift_name);
        TextView tvDesc = holder.getView(R.id.tv_gift_desc);
        if (openedGifts.contains(item.getFp())) {
            openGift(closed, open, info, item.getGiftUrl(), ivGift, tvName,
                    item.getGiftName(), tvDesc, item.getGiftDesc(), item, item, closed);
        } else {
            closed.setVisibility(View.VISIBLE);
            open.setVisibility(View.GONE);
            // Hands this adapter, the row's views and the gift data to
            // SingleChatAdapterClickListener as the box's tap handler.
            closed.setOnClickListener(new SingleChatAdapterClickListener(this, closed, open, info, item.getGiftUrl(),
                    ivGift, tvName, item.getGiftName(), tvDesc, item.getGiftDesc(), item, item));
        }
        setLongPress(holder, info, null);
    }

    /** Opens a received gift: the box gives way to the gift's picture, name and text. */
    void openGift(RelativeLayout closed, RelativeLayout open, LinearLayout info,
                                                        String giftUrl, ImageView ivGift, TextView tvName, String name,
                                                        TextView tvDesc, String desc, ChatBaseBean baseBean,
                                                        ChatGiftBean giftBean, View view) {
        // The fp is recorded first, so the gift is still open when the row is bound again.
        openedGifts.add(baseBean.getFp());
        closed.setVisibility(View.GONE);
        open.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);
        loadGift(ivGift, giftUrl);
        tvName.setText(name);
        tvDesc.setText(desc);
    }

    private void loadGift(ImageView ivGift, String url) {
        Glide.with(activity).load(url).placeholder(R.mipmap.chat_gift_default).error(R.mipmap.chat_gift_default).into(ivGift);
    }

    /**
     * Returns the path only when it is non-empty and the file exists, and null otherwise, so
     * callers can chain fallbacks.
     */
    private static String existing(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : null;
    }

    private static void showBase64(ImageView view, String base64) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(base64)) {
            try {
                // Malformed Base64 throws IllegalArgumentException, and bytes that are not an
                // image make decodeByteArray return null. Both cases end on the placeholder.
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException ignored) {
                bitmap = null;
            }
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.chat_media_placeholder);
        }
    }

    /**
     * Asks the file server for a received picture once; the chat gets the finished file through
     * its MainFileTask.FileListener (and sets it on the row).
     */
    private void requestFile(ChatImageBean item) {
        String fp = item.getFp();
        // Skips the request when the load hash or fp is empty, or when this fp was already
        // requested. Set.add returns false for a duplicate, so a row bound many times asks only
        // once per adapter.
        if (TextUtils.isEmpty(item.getLoadHash()) || TextUtils.isEmpty(fp) || !requestedFiles.add(fp)) {
            return;
        }
        // The activity is registered for this fp and the fp is added to the application's task
        // list only when the activity implements FileListener. The findFile request goes out in
        // every case that reaches this line.
        if (activity instanceof MainFileTask.FileListener) {
            MainFileTask.setFileListener(fp, (MainFileTask.FileListener) activity);
            Iapplication.getInstance().getmTimeMsgTaskList().add(fp);
        }
        TcpRequestHelper.getInstance().findFile(item.getLoadHash(), 1, "", fp, false, item.getSheetNum());
    }

    /**
     * Callbacks into the chat. Every position they pass comes from dataPosition.
     */
    public interface OnItemClickListener {
        void onTextClick(String gid);

        void onImageClick(ImageView imageView, String fp, int senderId);

        void onFailClick(int position, ChatBaseBean chatBaseBean);

        void onLongPressMessageClick(View v, int position, ChatBaseBean chatBaseBean, View viewChild);
    }
}
