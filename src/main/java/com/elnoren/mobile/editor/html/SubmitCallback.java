package com.elnoren.mobile.editor.html;

import android.webkit.ValueCallback;

import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's content ({content, attachments}) is posted as the topic.
 */
class SubmitCallback implements ValueCallback<String> {
    private final HtmlEditorFragment fragment;

    SubmitCallback(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveValue(String value) {
        try {
            JSONObject page = new JSONObject(value);
            fragment.postContent(page.optString("attachments"), page.optString("content"));
        } catch (JSONException | NullPointerException e) {
            // the page has not loaded: nothing to post
            ToastUtils.showText(fragment.mActivity, "内容读取失败");
            fragment.setSubmitEnabled(true);
        }
    }
}
