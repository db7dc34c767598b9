/*
 * Binds each profile card in a BaseQuickAdapter list: age, name, online badge, a sharp or blurred
 * cover chosen by the viewer's account state and the list type, and a video-call button. Cover
 * media are resolved through S3OSSHelper. A locally cached file is used when present; otherwise a
 * download is queued in the application-wide download map, and the remote URL is loaded in the
 * meantime. The chosen path is captured per card and handed to RtcEngineManager when the call
 * button is tapped.
 */
package com.code.camsky.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.code.camsky.R;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.bean.CardViewBean;
import com.code.camsky.service.RtcEngineManager;
import com.code.library.utils.LogUtil;
import com.code.library.utils.S3CommonHelper;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.TimeUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CardViewAdapter extends BaseQuickAdapter<CardViewBean, BaseViewHolder> {
    private Context context;
    private RelativeLayout main_item;
    private ImageView ivHostCallVideo;
    private ImageView blur_iv;
    private Activity activity;
    /**
     * isFrom holds one of these values. Only HOT and NEW switch between the sharp and blurred
     * cover; ALL leaves both views as the layout or a recycled holder left them.
     */
    public static final int HOT = 1;
    public static final int ALL = 2;
    public static final int NEW = 3;
    private int  isFrom;
    private String videoPath = "";

    public CardViewAdapter(int layoutResId, List data, Context context, Activity activity, int isFrom) {
        super(layoutResId, data);
        this.context = context;
        this.activity = activity;
        this.isFrom = isFrom;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CardViewBean o) {
        videoPath = "";
        main_item = viewHolder.getView(R.id.main_item);
        ivHostCallVideo = viewHolder.getView(R.id.iv_host_call_video);
        blur_iv = viewHolder.getView(R.id.blur_iv);
        RadiusImageView iv_card = viewHolder.getView(R.id.iv_card);
        TextView tv_card = viewHolder.getView(R.id.tv_card);
        TextView tv_hostAge = viewHolder.getView(R.id.tv_host_age);
        View status = viewHolder.getView(R.id.view_status);
        if (isFrom == HOT || isFrom == NEW) {
            // User type 3 or a positive plus step shows the clear cover; every other viewer sees
            // only the blurred copy.
            if( (SPUserUtils.getInstance().getUserType() == 3 || SPUserUtils.getInstance().getPlusStep() > 0)) {
                iv_card.setVisibility(View.VISIBLE);
                blur_iv.setVisibility(View.GONE);
            }else{
                iv_card.setVisibility(View.GONE);
                blur_iv.setVisibility(View.VISIBLE);
            }
        }
        if (o.getUid() == SPUserUtils.getInstance().getUid()) {
            ivHostCallVideo.setVisibility(View.GONE);
        } else {
            ivHostCallVideo.setVisibility(View.VISIBLE);
        }
        // Values from 0 to 100 are shown as an age directly, so 25 gives ", 25". Anything else,
        // including negatives, goes through TimeUtils.getAge.
        if (o.getBirthday() <= 100  && o.getBirthday() >= 0) {
            tv_hostAge.setText(", " + o.getBirthday());
        } else {
            tv_hostAge.setText(", " + TimeUtils.getAge(o.getBirthday()));
        }
        // getName() must be non-null, since trim() is called on it.
        tv_card.setText(o.getName().trim());
        // Status 0, 1 and 2 pick the offline, online and calling badges. Any other value keeps the
        // background the view already had, which for a recycled holder is the previous card's.
        switch (o.getStatus()) {
            case 0:
                status.setBackground(ContextCompat.getDrawable(context, R.drawable.back_shape_host_offline));
                break;
            case 1:
                status.setBackground(ContextCompat.getDrawable(context, R.drawable.back_shape_host_online));
                break;
            case 2:
                status.setBackground(ContextCompat.getDrawable(context, R.drawable.back_shape_host_calling));
                break;
            default: break;
        }
        int cate = o.getCate();
        String videoUrl = o.getCoverUrl();
        // Gender 2 selects the female placeholder; every other value gets the male one.
        int defaultPicture = o.getGender() == 2 ? R.mipmap.club_card_default_picture_female : R.mipmap.club_card_default_picture_male;
        LogUtil.d(TAG, "cover url " + o.getCoverUrl());
        if (cate == CardViewBean.IMAGE){
            // With no cover URL, an IMAGE card loads getCover() directly; otherwise the URL is
            // first resolved to a cached file or a remote address.
            if (TextUtils.isEmpty(videoUrl)) {
                videoPath = o.getCover();
                Glide.with(context)//使用glide框架引入图片
                        .load(o.getCover())
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(defaultPicture)
                        .placeholder(defaultPicture)
                        .transform(new CenterCrop(), new RoundedCornersTransformation(40, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(iv_card);
            } else {
                // The returned string is a local path when the file is cached, the remote OSS URL
                // while a download is pending, or an empty string when the helper answered
                // "default".
                String cachepath = downloadPictureFile(videoUrl);
                videoPath = cachepath;
                Glide.with(context).load(cachepath)
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new RoundedCornersTransformation(40, 0, RoundedCornersTransformation.CornerType.ALL))
                        .error(defaultPicture)
                        .placeholder(defaultPicture)
                        .into(iv_card);
            }
        } else if(cate == CardViewBean.VIDEO){
            // A VIDEO card with an empty URL loads nothing into iv_card here.
            if (!TextUtils.isEmpty(videoUrl)){
                String cachepath = downloadVideoFile(videoUrl);
                videoPath = cachepath;
                // frame(1000000) asks Glide's video decoder for the frame at 1,000,000
                // microseconds, one second in, to use as the still cover.
                Glide.with(context).load(cachepath)
                        .apply(
                                new RequestOptions()
                                        .frame(1000000)
                                        .transform(new CenterCrop(), new RoundedCornersTransformation(40, 0, RoundedCornersTransformation.CornerType.ALL))
                                        .error(defaultPicture)
                                        .placeholder(defaultPicture)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iv_card);
            }

        } else {
                // Any other cate loads getCover() with no error or placeholder drawable.
                Glide.with(context).load(o.getCover())
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new RoundedCornersTransformation(40, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(iv_card);

        }
        // The blurred copy always comes from getCover(), whatever the card type, and skips the
        // disk cache. A blur of radius 25 with sampling 2 is applied before the corner radius of
        // 20.
        Glide.with(mContext)
                .load(o.getCover())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .error(defaultPicture)
                        .transform(new CenterCrop(), new BlurTransformation(25, 2), new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(blur_iv);
        // keep this card's path; the field is overwritten when other cards are bound
        String coverPath = videoPath;
        // The lambda captures this card's o, cate and coverPath, so a tap calls the card it was
        // bound with. The activity is handed to RtcEngineManager before startCallVideo.
        viewHolder.getView(R.id.iv_host_call_video).setOnClickListener(view -> {
            RtcEngineManager.getRtcEngineManager().setContext(activity);
            LogUtil.d(TAG, "startCall uid:");
            RtcEngineManager.getRtcEngineManager().startCallVideo(o.getUid(), o.getName(), o.getAvatar(),
            3, 0, o.getAvatar_frame(), true, cate, coverPath);
        });
    }

    /**
     * Resolves urlPath to an OSS URL and returns the cached .png path when that file exists.
     * Otherwise it queues at most one download per URL in the shared map and returns the remote
     * URL, so the cover can still load.
     */
    private String downloadPictureFile(String urlPath) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + urlPath);
        String ossUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), urlPath, "bat-cover");
        // A "default" answer from getOssUrl ends the lookup with an empty path and starts no
        // download.
        if(ossUrl.equals("default")){
            return  "";
        }
        String url = ossUrl + ".png";
        File file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(url, 0, TAG);
        if (file.exists()) {
            return file.getPath();
        } else {
            LogUtil.d(TAG, "downloadPictureFile::showView::to download");
            ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
            // The shared map is keyed on the full URL with its extension, so a cover already being
            // fetched, by this card or another, is not requested twice.
            if (!downLoadList.containsKey(url)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), url, downLoadList, 0, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }
        // This is returned without the .png suffix that the local lookup and the download key use.
        return ossUrl;
    }

    /**
     * Follows the same flow as downloadPictureFile but for the .mp4 file, passing type 1 to both
     * the local lookup and the download.
     */
    private String downloadVideoFile(String urlPath) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + urlPath);
        String ossUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), urlPath, "bat-cover");
        if(ossUrl.equals("default")){
            return  "";
        }
        String url = ossUrl + ".mp4";
        File file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(url, 1, TAG);
        if (file.exists()) {
            return file.getPath();
        } else {
            ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
            if (!downLoadList.containsKey(url)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), url, downLoadList, 1, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
            }
        }
        return ossUrl;
    }
}
