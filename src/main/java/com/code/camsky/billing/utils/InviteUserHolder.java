/*
 * Renders one invited user in an item_invite_user row: a round avatar, the nickname and the invite
 * time. setData hands the picture to setAvatar. It then formats the time with a new
 * SimpleDateFormat on each bind, which uses the device's default locale and time zone.
 */
package com.code.camsky.billing.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.code.camsky.R;
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

public class InviteUserHolder extends BaseViewHolder<InviteUserBean> {
    private final static String TAG = "InviteUserHolder";
    private Activity mContext;
    private ImageView avatarIv;
    private TextView nameTv;
    private TextView timeTv;

    /**
     * The Activity is kept so Glide.with can tie the avatar request to that Activity's lifecycle.
     */
    public InviteUserHolder(ViewGroup parent,Activity context) {
        super(parent, R.layout.item_invite_user);
        this.mContext =context;
        avatarIv = $(R.id.avatar_iv);
        nameTv = $(R.id.name_tv);
        timeTv = $(R.id.time_tv);
    }

    @Override
    public void setData(InviteUserBean data) {
        super.setData(data);
        setAvatar(data,avatarIv);
        nameTv.setText(data.getNickname());
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
        timeTv.setText(sdf.format(data.getInviteTime()));
    }

    private void setAvatar(InviteUserBean data, ImageView userPortraitIv){
        String pic=data.getAvatar();
        if(!TextUtils.isEmpty(pic))
            pic=pic.replace("\"","");
        // The bundled logo1 is used when the avatar is empty or when it matches neither the
        // WEB_URL pattern nor URLUtil's URL check. Otherwise it goes to Glide.
        if(TextUtils.isEmpty(pic) || !(Patterns.WEB_URL.matcher(pic).matches()||URLUtil.isValidUrl(pic))){
            userPortraitIv.setImageResource(R.mipmap.logo1);
        }else{
            // Loads a circle-cropped avatar, showing a half-size thumbnail first, with both source
            // and transformed images cached on disk.
            Glide.with(mContext).load(pic)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userPortraitIv);
        }
    }
}
