/*
 * Ties an AddPhotoTipsDialog to its inflated layout. The constructor looks up each required view
 * by id, fills the dialog's fields, and sends clicks on tvUpload, rlDialog and ivClose to
 * onViewClicked; unbind undoes all of this. The three View fields hold the clickable views only so
 * that unbind can detach their listeners.
 */
package com.code.camsky.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.code.camsky.R;

public class AddPhotoTipsDialog_ViewBinding implements Unbinder {
    private AddPhotoTipsDialog target;
    private View view7f0a044a;
    private View view7f0a0349;
    private View view7f0a01ef;

    public AddPhotoTipsDialog_ViewBinding(AddPhotoTipsDialog target) {
        // This form binds against the window's decor view, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public AddPhotoTipsDialog_ViewBinding(final AddPhotoTipsDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not in the source tree or the view is not a
        // TextView; the quoted string names the field in that error.
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tvUpload, "field 'tvUpload' and method 'onViewClicked'");
        target.tvUpload = Utils.castView(view, R.id.tvUpload, "field 'tvUpload'", TextView.class);
        view7f0a044a = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been
        // dispatched, so a fast double tap reaches onViewClicked only once.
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

        // The dialog has no field for ivClose, so only its listener is set.
        view = Utils.findRequiredView(source, R.id.ivClose, "method 'onViewClicked'");
        view7f0a01ef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddPhotoTipsDialog target = this.target;
        // target is cleared before anything else, so a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTips = null;
        target.tvUpload = null;
        target.rlDialog = null;

        view7f0a044a.setOnClickListener(null);
        view7f0a044a = null;
        view7f0a0349.setOnClickListener(null);
        view7f0a0349 = null;
        view7f0a01ef.setOnClickListener(null);
        view7f0a01ef = null;
    }
}
