package com.elnoren.mobile.editor.html;

import android.webkit.ValueCallback;

import com.elnoren.mobile.prefs.MessageIdStore;

/**
 * Keeps what the page holds when the editor is left, for the same post (by cardId); it goes back
 * into the page when the post is opened again, until it is submitted.
 */
class LocalPostCallback implements ValueCallback<String> {
    final HtmlEditorFragment fragment;

    LocalPostCallback(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    static String key(HtmlEditorFragment fragment) {
        return "html_editor_" + fragment.cardId;
    }

    @Override
    public void onReceiveValue(String value) {
        if (value != null && !"null".equals(value)) {
            MessageIdStore.put(fragment.mActivity, key(fragment), value);
        }
    }
}
