package com.elnoren.fanya.aphone;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens the course platform's web pages in the web page viewer, with the title and tool bar kind.
 */
public class PageNavigator {
    private static final PageNavigator INSTANCE = new PageNavigator();

    public static PageNavigator getInstance() {
        return INSTANCE;
    }

    public void openPage(Context context, String title, int toolbarType, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle(title);
        params.setToolbarType(toolbarType);
        context.startActivity(new Intent(context, WebAppViewerActivity.class).putExtra("webViewerParams", params));
    }
}
