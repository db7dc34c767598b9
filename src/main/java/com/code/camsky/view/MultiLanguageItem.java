/*
 * A language list row inflated from a layout, with a title, a check mark and three dividers whose
 * starting state comes from XML attributes. setChecked later shows or hides the check mark.
 */
package com.code.camsky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.code.camsky.R;

public class MultiLanguageItem extends RelativeLayout {
    private Context context;
    private TextView tvTitle;
    private ImageView ivCheck;
    private View dividerTop,dividerBm,dividerBm1;
    /**
     * Does not inflate the layout, so the child views stay null and setChecked needs one of the
     * attribute constructors.
     */
    public MultiLanguageItem(Context context) {
        super(context);
        this.context = context;
    }

    public MultiLanguageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public MultiLanguageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // Inflates into this view with attachToRoot set to true, so the returned view is this and
        // the lookups find its children.
        View view = LayoutInflater.from(context).inflate(R.layout.multi_language_item_layout,this,true);
        tvTitle = view.findViewById(R.id.tv_title);
        ivCheck = view.findViewById(R.id.iv_check);
        dividerTop = view.findViewById(R.id.divider_top);
        dividerBm = view.findViewById(R.id.divider_bm);
        dividerBm1 = view.findViewById(R.id.divider_bm_1);
        // Attributes are read by styleable index: 4 is the title, 0 the check mark, 3 the top
        // divider, and 1 and 2 the bottom dividers. An empty or missing title keeps the layout's
        // own text.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.MultiLanguageItem);
        if (ta !=null){
            String tvTitleStr = ta.getString(R.styleable.MultiLanguageItem_mli_title);
            if (!TextUtils.isEmpty(tvTitleStr)){
                tvTitle.setText(tvTitleStr);
            }
            boolean isCheckable = ta.getBoolean(R.styleable.MultiLanguageItem_mli_checkable, false);
            if(isCheckable){
                ivCheck.setVisibility(VISIBLE);
            }else{
                ivCheck.setVisibility(GONE);
            }
            boolean dividerTopVisible = ta.getBoolean(R.styleable.MultiLanguageItem_mli_dividerTop,false);
            if (dividerTopVisible){
                dividerTop.setVisibility(VISIBLE);
            }else{
                dividerTop.setVisibility(GONE);
            }
            // Unlike the other flags, this divider defaults to visible when the attribute is
            // absent.
            boolean dividerBmVisible = ta.getBoolean(R.styleable.MultiLanguageItem_mli_dividerBottom,true);
            if (dividerBmVisible){
                dividerBm.setVisibility(VISIBLE);
            }else{
                dividerBm.setVisibility(GONE);
            }
            boolean dividerBmVisible1 = ta.getBoolean(R.styleable.MultiLanguageItem_mli_dividerBottom1,false);
            if (dividerBmVisible1){
                dividerBm1.setVisibility(VISIBLE);
            }else{
                dividerBm1.setVisibility(GONE);
            }

            // Returns the array to the framework, so it must not be read after this.
            ta.recycle();
        }
    }

    public void setChecked(boolean isCheck){
        if(isCheck){
            ivCheck.setVisibility(VISIBLE);
        }else{
            ivCheck.setVisibility(GONE);
        }
    }
}
