/*
 * Re-enables submit after every change to the title text, even one that empties it; the
 * before-change and on-change hooks do nothing.
 */
package com.elnoren.mobile.editor.html;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A title written or loaded makes the post ready to submit.
 */
class TitleTextWatcher implements TextWatcher {
    private final HtmlEditorFragment fragment;

    TitleTextWatcher(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.setSubmitEnabled(true);
    }
}
