package com.elnoren.mobile.editor.html;

/**
 * The keyboard came up: the footer's panel goes away, unless a recording is in it.
 */
class KeyboardShowTask implements Runnable {
    private final HtmlEditorFragment fragment;

    KeyboardShowTask(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.toolbarFragment.recording) {
            fragment.toolbarFragment.hidePanel();
        }
    }
}
