/*
 * A settings row with an icon, a title, a count badge, a red dot and an optional right icon,
 * inflated from a layout and set up from XML attributes read by styleable index. The public
 * setters change the title, icon, background, count and indicators after inflation.
 */
package com.code.camsky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.code.camsky.R;

public class NewSettingItem extends RelativeLayout {
    private Context context;
    private RelativeLayout rlContent;
    private ImageView ivImg,ivRed,rightIcon;
    private TextView tvTitle;
    private TextView tvMsg;
    /**
     * Skips inflation, so every child view stays null and the setters need one of the attribute
     * constructors.
     */
    public NewSettingItem(Context context) {
        super(context);
        this.context = context;
    }

    public NewSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public NewSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_setting_item_layout,this,true);
        rlContent = view.findViewById(R.id.rl_content);
        ivImg = view.findViewById(R.id.iv_img);
        tvTitle = view.findViewById(R.id.tv_title);
        tvMsg = view.findViewById(R.id.tv_msg);
        ivRed=view.findViewById(R.id.iv_red);
        rightIcon=view.findViewById(R.id.right_show_icon);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.NewSettingItem);
        if (ta != null){
            boolean isSetTopCorner = ta.getBoolean(R.styleable.NewSettingItem_nsi_isTopCorner,false);
            if (isSetTopCorner){
                rlContent.setBackgroundResource(R.drawable.bg_round_top_corner10_white);
            }

            // Falls back to a default icon when the attribute is absent, and the positive check
            // skips a zero resource id.
            int imgId = ta.getResourceId(R.styleable.NewSettingItem_nsi_itemImage,R.mipmap.pony_task_center);
            if (imgId >0){
                ivImg.setImageResource(imgId);
            }

            // The title color at index 7 is applied only when a non-empty title is given;
            // otherwise the layout's text and color stay.
            String tvTitleStr = ta.getString(R.styleable.NewSettingItem_nsi_titleText);
            if (!TextUtils.isEmpty(tvTitleStr)){
                tvTitle.setText(tvTitleStr);
                int titleColor=ta.getColor(R.styleable.NewSettingItem_nsi_titleColor,getResources().getColor(R.color.pony_color_7F66A3));
                tvTitle.setTextColor(titleColor);
            }

            // When the badge flag is set, the count at index 4 is shown as text, defaulting to 0.
            boolean ifShowRedMsg = ta.getBoolean(R.styleable.NewSettingItem_nsi_redMsgShow,false);
            if(ifShowRedMsg){
                tvMsg.setVisibility(VISIBLE);
                int redMsg = ta.getInt(R.styleable.NewSettingItem_nsi_redMsgValue,0);
                tvMsg.setText(String.valueOf(redMsg));
            }else{
                tvMsg.setVisibility(GONE);
            }

            boolean showRight=ta.getBoolean(R.styleable.NewSettingItem_nsi_rightShow,false);
            if(showRight){
                int uploadRes = ta.getResourceId(R.styleable.NewSettingItem_nsi_rightImage,R.mipmap.copy);
                if(uploadRes > 0){
                    // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                    // minimum width and height and placed to the right of the title.
                    Drawable upload = ContextCompat.getDrawable(context,uploadRes);
                    // A null drawable ends initialization here, so in that case the hide-image
                    // flag at index 0 is not read.
                    if (upload == null){
                        return;
                    }
                    upload.setBounds(0, 0, upload.getMinimumWidth(), upload.getMinimumHeight());
                    tvTitle.setCompoundDrawables( null,null,upload,null);
                }
            }

            boolean ifHideImage = ta.getBoolean(R.styleable.NewSettingItem_nsi_hideImage,false);
            if(ifHideImage){
                ivImg.setVisibility(GONE);
            }else{
                ivImg.setVisibility(VISIBLE);
            }

            ta.recycle();
        }

    }

    /**
     * Zero hides the badge; any other value, negatives included, is shown as its decimal text.
     */
    public void setRedMsg(int unCheckCount) {
        if (unCheckCount == 0) {
            tvMsg.setVisibility(GONE);
        } else {
            tvMsg.setVisibility(VISIBLE);
            tvMsg.setText(String.valueOf(unCheckCount));
        }
    }
    public void setTitle(String title)
    {
        tvTitle.setText(title);
    }
    public String getTitle()
    {
        // Trimmed, so whitespace around the displayed text is not returned.
        return tvTitle.getText().toString().trim();
    }
    public void showSettingRed(boolean flag)
    {
        if(flag)
            ivRed.setVisibility(VISIBLE);
        else
        ivRed.setVisibility(GONE);
    }
     public void setIcon(int icon)
     {
         ivImg.setImageResource(icon);
     }
    public void setBg(int background)
    {
        rlContent.setBackgroundResource(background);
    }
    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }
    /**
     * Shows only the separate right icon view, not the drawable on the title, and nothing here
     * hides it again.
     */
    public void showRight()
    {
        rightIcon.setVisibility(VISIBLE);
    }
}
