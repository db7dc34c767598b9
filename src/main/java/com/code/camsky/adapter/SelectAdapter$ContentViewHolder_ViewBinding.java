package com.code.camsky.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.code.camsky.R;

public class SelectAdapter$ContentViewHolder_ViewBinding implements Unbinder {
    private SelectAdapter.ContentViewHolder target;

    public SelectAdapter$ContentViewHolder_ViewBinding(SelectAdapter.ContentViewHolder target, View source) {
        this.target = target;

        target.llBackGround = Utils.findRequiredViewAsType(source, R.id.llBackGround, "field 'llBackGround'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SelectAdapter.ContentViewHolder target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBackGround = null;
    }
}
