package com.elnoren.mobile.webapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * A web page (argument "webViewerParams"): loads its URL, reloads when pulled (params canPull),
 * and tells its OnScrollListener as it scrolls. Subclasses give their own layout (getLayoutId)
 * holding a WebContainer with the id web_container. A subclass with @Subscribe methods gets the
 * events it asks for while it lives (the web editor gets its page's menu).
 */
public class WebAppViewerFragment extends BaseFragment {

    public interface OnScrollListener {
        void onScroll(WebView view);
    }

    protected WebViewerParams webViewerParams;
    public WebContainer webContainer;
    private OnScrollListener onScrollListener;
    protected Context context;
    public Handler handler = new Handler();

    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        Bundle args = new Bundle();
        args.putSerializable("webViewerParams", params);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // a page without @Subscribe methods has nothing to register
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected int getLayoutId() {
        return R.layout.fragment_webapp_viewer;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    protected void initView(View view) {
        if (getArguments() != null) {
            webViewerParams = (WebViewerParams) getArguments().getSerializable("webViewerParams");
        }
        webContainer = (WebContainer) view.findViewById(R.id.web_container);
        webContainer.getWebView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll((WebView) v);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadParams(webViewerParams, true);
    }

    /** Shows the page of the params; the same URL loads again only when reload. */
    public void loadParams(WebViewerParams params, boolean reload) {
        if (params == null || params.getUrl() == null) {
            return;
        }
        String url = webContainer.getWebView().getUrl();
        webViewerParams = params;
        webContainer.setEnabled(params.isCanPull());
        if (reload || !params.getUrl().equals(url)) {
            webContainer.showLoading();
            webContainer.getWebView().loadUrl(params.getUrl());
        }
    }

    /** Loads the page again; mode 1 is a reload asked for by new content. */
    public void reload(int mode) {
        webContainer.showLoading();
        webContainer.getWebView().reload();
    }

    public void scrollWebViewTo(int x, int y) {
        webContainer.getWebView().scrollTo(x, y);
    }

    /** A tap on the title bar brings the page back to its top. */
    public void onTitleBarClick() {
        scrollWebViewTo(0, 0);
    }
}
