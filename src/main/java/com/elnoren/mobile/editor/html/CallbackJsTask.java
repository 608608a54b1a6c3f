package com.elnoren.mobile.editor.html;

/**
 * Hands data kept from an earlier visit back to the page.
 */
class CallbackJsTask implements Runnable {
    private final HtmlEditorFragment fragment;
    private final String data;

    CallbackJsTask(HtmlEditorFragment fragment, String data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        fragment.jsBridge.setLocalData(data);
    }
}
