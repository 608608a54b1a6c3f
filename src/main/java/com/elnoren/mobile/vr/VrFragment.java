package com.elnoren.mobile.vr;

import android.os.Bundle;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/**
 * A unit's VR home page (argument "vrUrl"). No VR renderer here: the page shows as a web page.
 */
public class VrFragment extends WebAppViewerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(getArguments().getString("vrUrl"));
        getArguments().putSerializable("webViewerParams", params);
    }
}
