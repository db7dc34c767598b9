/*
 * Shows the terms page or the privacy page in a WebView, chosen by the "type" extra: 0, which is
 * also the default when the extra is missing, selects terms, and any other value selects privacy.
 * JavaScript is enabled, and links open inside the same view.
 */
package com.code.camsky.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.dagger.component.AppComponent;

public class TermAgreementActivity extends MvpActivity{

    private int fromType=0;

    @BindView(R.id.webview_id)
    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_agreement);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content mode can only be set from API 21 on, which is why the call is guarded.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        fromType = getIntent().getIntExtra("type",0);

        webView. getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every URL in this view and returning true keeps navigation inside the
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Hands SSL errors to the default WebViewClient behaviour.
                super.onReceivedSslError(view, handler, error);
            }
        });
        // These two settings scale wide pages to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        String url;
        if(fromType==0){
            url = "https://terms-site.example/term.html";
        }else{
            url = "https://terms-site.example/privacy.html";
        }

        webView.loadUrl(url);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
