/*
 * Wraps one WebView, built in code with JavaScript enabled, in a SwipeRefreshLayout whose spinner
 * doubles as the loading indicator. showLoading starts the spinner, and the WebViewClient's
 * onPageFinished stops it. A pull gesture calls onRefresh, which reloads the page and relies on
 * that same callback to stop the spinner the pull started.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page that shows a loading circle while it loads; pulled down (when enabled), it reloads.
 */
public class WebContainer extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    private final WebView webView;

    public WebContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
        addView(webView);
        // Disabling the layout stops pulls; WebAppViewerFragment does this when canPull is false.
        setOnRefreshListener(this);
    }

    public WebView getWebView() {
        return webView;
    }

    public void showLoading() {
        setRefreshing(true);
    }

    public void hideLoading() {
        setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        webView.reload();
    }
}
