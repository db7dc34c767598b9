/*
 * Binds a GenderTipsDialog's title and tips fields and sends clicks on sure to onViewClicked.
 * unbind clears all of this and works only once.
 */
package com.code.camsky.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.code.camsky.R;

public class GenderTipsDialog_ViewBinding implements Unbinder {
    private GenderTipsDialog target;
    private View view7f0a03cf;

    public GenderTipsDialog_ViewBinding(GenderTipsDialog target) {
        // This form uses the decor view, so the content must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public GenderTipsDialog_ViewBinding(final GenderTipsDialog target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        View view;
        // The dialog has no field for sure. The view is kept in view7f0a03cf only so that unbind
        // can remove its listener.
        view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
        view7f0a03cf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GenderTipsDialog target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tips = null;

        view7f0a03cf.setOnClickListener(null);
        view7f0a03cf = null;
    }
}
