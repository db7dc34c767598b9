package com.code.camsky.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.code.camsky.R;
import com.code.camsky.bean.SendGiftBean;
import com.code.camsky.bean.VideoChatBean;
import com.code.camsky.view.MagicTextView;
import com.code.camsky.widget.GifTextView;

public class VideoChatAdapter extends BaseMultiItemQuickAdapter<VideoChatBean, BaseViewHolder> {

    private static final String TAG = "VideoChatAdapter";
    private final Activity context;
    /**
     * Shared across all holders. Only the most recently started count animation is tracked.
     */
    private final NumberAnim giftNumberAnim;
    private OnItemClickListener onItemClickListener;

    public VideoChatAdapter(Activity context) {
        // No initial data is passed in. Rows come from data set on the adapter later.
        super(null);
        this.giftNumberAnim = new NumberAnim();
        this.context = context;
        addItemType(VideoChatBean.ACCEPT_TEXT, R.layout.item_video_chat_accept_text);
        addItemType(VideoChatBean.SEND_TEXT, R.layout.item_video_chat_send_text);
        addItemType(VideoChatBean.SEND_GIFT, R.layout.item_send_gift);
        addItemType(VideoChatBean.ACCEPT_GIFT, R.layout.item_send_gift);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoChatBean element) {
        int hType = holder.getItemViewType();
        // The view type equals the number registered with addItemType. A type outside 1, 8, 38 and
        // 39 falls through the switch, and convert leaves the row unchanged.
        switch (hType) {
            case VideoChatBean.ACCEPT_TEXT:
                HandlerAcceptText(holder, element);
                break;
            case VideoChatBean.SEND_TEXT:
                HandlerSendText(holder, element);
                break;
            case VideoChatBean.ACCEPT_GIFT:
            case VideoChatBean.SEND_GIFT:
                showGift(holder, element);
                break;


        }
    }

    private void showGift(BaseViewHolder holder, VideoChatBean messageBean) {
        SendGiftBean sendGiftMsgBean = messageBean.getSendGiftBean();
        // When the gift bean is null, none of the row's views are touched, so a recycled row keeps
        // its previous gift.
        if (sendGiftMsgBean != null) {
            TextView nameTv = holder.getView(R.id.send_name_tv);
            nameTv.setText(sendGiftMsgBean.getName());

            TextView infoTv = holder.getView(R.id.send_info_tv);
            infoTv.setText(context.getResources().getString(R.string.send_gift_to_model));

            ImageView userIcon = holder.getView(R.id.cv_send_gift_userIcon);
            // The avatar string is loaded if it matches Android's WEB_URL pattern or if URLUtil
            // accepts it. Otherwise the bundled default logo is set directly. The circle crop
            // makes the avatar round, and thumbnail(0.5F) shows a half-size version first.
            if (Patterns.WEB_URL.matcher(sendGiftMsgBean.getAvatar()).matches() || URLUtil.isValidUrl(sendGiftMsgBean.getAvatar())) {
                Glide.with(context)
                        .load(sendGiftMsgBean.getAvatar())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .thumbnail(0.5F)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(userIcon);
            } else {
                //加载默认头像
                userIcon.setImageResource(R.mipmap.logo1);
            }
            //礼物图标
            ImageView imageView = holder.getView(R.id.iv_gift);
            // The tag is set to the bind time in milliseconds each time the row is bound.
            imageView.setTag(System.currentTimeMillis());

            MagicTextView textView = holder.getView(R.id.mtv_giftNum);
            Glide.with(context).load(sendGiftMsgBean.getGiftImg())
                    .thumbnail(0.5F)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            int giftNum = sendGiftMsgBean.getCount();
            // The count shows as "x" plus the number, e.g. count 3 gives "x3". The raw integer is
            // also stored as the view's tag.
            textView.setText("x" + giftNum);

            textView.setTag(giftNum);
            giftNumberAnim.showAnimator(textView);
        }
    }

    private void HandlerAcceptText(BaseViewHolder holder, VideoChatBean element) {
        GifTextView contentTV = holder.getView(R.id.chat_item_content_text);

        GifTextView translateTV = holder.getView(R.id.chat_item_translate_text);
        View centerView = holder.getView(R.id.center_view);
        String translate = element.getTranslate();
        // The translation line and the center_view divider are shown only for a non-empty
        // translation. Both are set to GONE otherwise, which resets a recycled row that showed
        // one.
        if (!TextUtils.isEmpty(translate)) {
            translateTV.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.VISIBLE);
            contentTV.setText(element.getContent());
            translateTV.setText(translate);
        } else {
            translateTV.setVisibility(View.GONE);
            centerView.setVisibility(View.GONE);
            contentTV.setText(element.getContent());
        }
    }

    private void HandlerSendText(BaseViewHolder holder, VideoChatBean element) {
        GifTextView contentTV = holder.getView(R.id.chat_item_content_text);
        GifTextView translateTV = holder.getView(R.id.chat_item_translate_text);
        View centerView = holder.getView(R.id.center_view);
        String translate = element.getTranslate();
        if (!TextUtils.isEmpty(translate)) {
            translateTV.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.VISIBLE);
            contentTV.setText(element.getContent());
            translateTV.setText(translate);
        } else {
            translateTV.setVisibility(View.GONE);
            centerView.setVisibility(View.GONE);
            contentTV.setText(element.getContent());
        }
    }

    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

    }

    /**
     * Keeps a single running animation. Starting a new one stops the old one first.
     */
    static class NumberAnim {
        private Animator lastAnimator;

        public void showAnimator(View target) {
            // Listeners are removed before end and cancel, so no callback of the old set runs
            // while it is forced to stop. end() runs first and leaves its targets at the final 1.0
            // scale; cancel() then finds nothing running.
            if (lastAnimator != null) {
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }
            // The target starts 30% larger on both axes and shrinks back to normal size over 200
            // ms.
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(target, "scaleX", 1.3f, 1.0f);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(target, "scaleY", 1.3f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(oa1, oa2);
            animSet.setDuration(200);
            lastAnimator = animSet;
            animSet.start();
        }
    }
}
