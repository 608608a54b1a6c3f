package com.elnoren.mobile.editor.html;

/**
 * The footer's panel opened (the voice recorder): the keyboard goes away so it does not cover it.
 */
class FooterCallback {
    private final HtmlEditorFragment fragment;

    FooterCallback(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    void onPanelShown() {
        fragment.hideKeyboard();
    }
}
