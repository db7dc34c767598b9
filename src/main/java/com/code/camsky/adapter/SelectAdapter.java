package com.code.camsky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.code.camsky.R;
import com.code.library.utils.LogUtil;

import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SelectAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<String> datas ;
    /**
     * Defaults to 0, so the first bar shows as selected until setSelectPosition is called.
     */
    private int selectPosition ;

    public SelectAdapter(Context context, List<String> datas){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.datas = datas ;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_select_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // datas.get(position) is evaluated for the log text, so it runs before the size check
        // below.
        LogUtil.d(TAG, "---position---" + position + "selectStatus" + datas.get(position));
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

        ViewGroup.LayoutParams params = contentViewHolder.llBackGround.getLayoutParams();
        if (datas.size() != 0) {
            // Both branches set the width and the background. A recycled holder that was the
            // selected one must be reset to the narrow style. Widths are raw layout-param values
            // in pixels: 40 for the selected bar, 24 for the rest.
            if (selectPosition == position) {
                params.width = 40;
                contentViewHolder.llBackGround.setLayoutParams(params);
                contentViewHolder.llBackGround.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pony_white_10_3));
            } else {
                params.width = 24;
                contentViewHolder.llBackGround.setLayoutParams(params);
                contentViewHolder.llBackGround.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pony_general_3));
            }
        }
    }

    @Override
    public int getItemCount() {
        LogUtil.d(TAG, "---size---" + datas.size());
        return datas.size();
    }

    /**
     * Only stores the index and does not notify the adapter. Views already bound keep their old
     * look until they are bound again.
     */
    public void setSelectPosition(int selectPosition){
        this.selectPosition = selectPosition ;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llBackGround)
        LinearLayout llBackGround;

        ContentViewHolder(View view) {
            super(view);
            //一定要加这句话
            ButterKnife.bind(this, view);
        }
    }
}
