/*
 * Looks up the WebView in the activity's layout and assigns it to the activity's field; unbind
 * clears that field, and calling unbind a second time throws.
 */
package com.code.camsky.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.code.camsky.R;

public class TermAgreementActivity_ViewBinding implements Unbinder {
    private TermAgreementActivity target;

    public TermAgreementActivity_ViewBinding(TermAgreementActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TermAgreementActivity_ViewBinding(TermAgreementActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webview_id, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        TermAgreementActivity target = this.target;
        // The target is nulled on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
