package com.code.camsky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.code.camsky.R;
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.code.library.bean.requestbean.ReportIamgeBean;

public class ReportGroupAdapter extends BaseViewHolder<ReportIamgeBean> implements View.OnClickListener {


    private Context context;
    private ImageView mAvatar;

    public ReportGroupAdapter(ViewGroup parent, Context context) {
        super(parent, R.layout.item_report_group);
        this.context = context;
        // The avatar view is found once here, so setData never searches the layout again.
        mAvatar = $(R.id.default_avatar);

    }

    @Override
    public void setData(ReportIamgeBean bean) {
        super.setData(bean);

        int type = bean.getType();
        // Only ADD and NOMAL are handled. For any other type nothing is loaded, and a recycled row
        // keeps whatever image it showed before.
        if (ReportIamgeBean.ADD == type) {
            Glide.with(getContext())
                    .load(R.mipmap.user_details_top_report_add)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);
        } else if (ReportIamgeBean.NOMAL == type) {
            // The file string is passed to Glide as is. If it fails to load, or while it is
            // loading, the add icon is shown. CenterCrop runs before RoundedCorners(30), so the
            // corners are cut from the cropped image with a 30 px radius.
            String file = bean.getFile();
            Glide.with(getContext())
                    .load(file)
                    .transform(new CenterCrop(), new RoundedCorners(30))
                    .error( R.mipmap.user_details_top_report_add)
                    .placeholder(R.mipmap.user_details_top_report_add)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);
        }
    }

    @Override
    public void onClick(View view) {
    }

}
