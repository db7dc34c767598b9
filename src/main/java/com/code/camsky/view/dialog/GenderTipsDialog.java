/*
 * Shows a title and a message with a single confirm button that calls OnChoosesSurClickListener.
 * onCreate reads the title and content once, so they must be set before the first show. A null or
 * empty value leaves the text the layout already has.
 */
package com.code.camsky.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.code.camsky.R;

public class GenderTipsDialog  extends Dialog{
    public static final String TAG = "GenderTipsDialog";

    /**
     * Binding fills this in onCreate; it is null before then.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tips)
    TextView tips;

    private Context context;

    private OnChoosesSurClickListener onChoosesSurClickListener;

    private String tipsTitle;
    private String tipsContent;
    public GenderTipsDialog(Context context) {
        super(context, R.style.Choice_Country_Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_halo_gender_tips_layout, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A null or empty value keeps the text from the layout.
        if(tipsTitle != null && !tipsTitle.isEmpty()){
            title.setText(tipsTitle);
        }
        if(tipsContent != null && !tipsContent.isEmpty()){
            tips.setText(tipsContent);
        }
    }


    @OnClick(R.id.sure)
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.sure:
                // The confirm button does not dismiss the dialog. Closing is left to the listener,
                // or to the back key and outside taps, which are enabled above.
                if (onChoosesSurClickListener != null) {
                    onChoosesSurClickListener.choosesSure();
                }
                break;
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setChoosesListener(OnChoosesSurClickListener onChoosesSurClickListener) {
        this.onChoosesSurClickListener = onChoosesSurClickListener;
    }


    /**
     * Only stores the string, which onCreate puts into the title view; it does not set the window
     * title.
     */
    public void setTitle(String tipsTitle){
        this.tipsTitle = tipsTitle;
    }

    public void setContent(String tipsContent){
        this.tipsContent = tipsContent;
    }

    public interface OnChoosesSurClickListener {
        void choosesSure();
    }
}
