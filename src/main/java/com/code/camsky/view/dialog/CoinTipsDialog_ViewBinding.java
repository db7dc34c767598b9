/*
 * Binds a CoinTipsDialog to its layout. The constructor resolves ivPortrait, tvCoinNum, tvTips,
 * tvGetCoin and rlDialog by id into the dialog's fields and sends clicks on the last two to
 * onViewClicked. The two View fields keep those clickable views so that unbind can remove their
 * listeners. unbind sets everything to null and throws if it is called twice.
 */
package com.code.camsky.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.code.camsky.R;

public class CoinTipsDialog_ViewBinding implements Unbinder {
    private CoinTipsDialog target;
    private View view7f0a0439;
    private View view7f0a0349;

    public CoinTipsDialog_ViewBinding(CoinTipsDialog target) {
        // This form uses the decor view, so the content view must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public CoinTipsDialog_ViewBinding(final CoinTipsDialog target, View source) {
        this.target = target;

        // Each required lookup throws, naming the quoted field, if the id is absent or the view
        // has another type.
        target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.ivPortrait, "field 'ivPortrait'", ImageView.class);
        target.tvCoinNum = Utils.findRequiredViewAsType(source, R.id.tvCoinNum, "field 'tvCoinNum'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
        View view;
        // One lookup serves both the field and the click listener, which is why the message names
        // both uses.
        view = Utils.findRequiredView(source, R.id.tvGetCoin, "field 'tvGetCoin' and method 'onViewClicked'");
        target.tvGetCoin = Utils.castView(view, R.id.tvGetCoin, "field 'tvGetCoin'", TextView.class);
        view7f0a0439 = view;
        // The debouncing listener ignores a second click until the first has been dispatched, so a
        // fast double tap does not call the coin callback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlDialog, "field 'rlDialog' and method 'onViewClicked'");
        target.rlDialog = Utils.castView(view, R.id.rlDialog, "field 'rlDialog'", LinearLayout.class);
        view7f0a0349 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CoinTipsDialog target = this.target;
        // Clearing target first makes a repeated unbind fail at once with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPortrait = null;
        target.tvCoinNum = null;
        target.tvTips = null;
        target.tvGetCoin = null;
        target.rlDialog = null;

        // Detaching the listeners stops the views from holding the dialog through the anonymous
        // listeners.
        view7f0a0439.setOnClickListener(null);
        view7f0a0439 = null;
        view7f0a0349.setOnClickListener(null);
        view7f0a0349 = null;
    }
}
