/*
 * Binds a GeneralTipsDialog to its layout: title, tips, cancel, sure_ok_tv, rlDialog and top_iv into
 * the dialog's fields, with clicks on cancel and sure_ok_tv sent to onViewClicked. unbind sets
 * everything to null and throws if it is called twice.
 */
package com.code.camsky.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.code.camsky.R;

public class GeneralTipsDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here is how a second unbind is detected.
     */
    private GeneralTipsDialog target;
    /**
     * The clickable views are kept here so unbind can remove their listeners after the dialog's
     * fields are nulled.
     */
    private View viewCancel;
    private View viewSureOkTv;

    public GeneralTipsDialog_ViewBinding(GeneralTipsDialog target) {
        // Looks views up under the dialog window's decor view, so the dialog's content must
        // already be set, or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    public GeneralTipsDialog_ViewBinding(final GeneralTipsDialog target, View source) {
        this.target = target;

        // A missing id makes this throw an IllegalStateException that includes the description
        // string, so the failing field is named.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        View view;
        // Found once as a plain View, cast for the field and reused for the listener, so field and
        // click handler always refer to the same view.
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        viewCancel = view;
        // The debouncing listener drops a click that comes before clicks are re-enabled on the
        // main thread, and that flag is shared by all such listeners, so a fast double tap on
        // either button reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both buttons call the same method; the view passed in lets onViewClicked tell
                // them apart by id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sure_ok_tv, "field 'sure' and method 'onViewClicked'");
        target.sure = Utils.castView(view, R.id.sure_ok_tv, "field 'sure'", TextView.class);
        viewSureOkTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlDialog = Utils.findRequiredViewAsType(source, R.id.rlDialog, "field 'rlDialog'", RelativeLayout.class);
        target.topIv = Utils.findRequiredViewAsType(source, R.id.top_iv, "field 'topIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Read into a local so the fields can still be cleared through it after the member is set
        // to null.
        GeneralTipsDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tips = null;
        target.cancel = null;
        target.sure = null;
        target.rlDialog = null;
        target.topIv = null;

        // Removing the listeners drops the views' references to the dialog, which each anonymous
        // listener captured as target.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSureOkTv.setOnClickListener(null);
        viewSureOkTv = null;
    }
}
