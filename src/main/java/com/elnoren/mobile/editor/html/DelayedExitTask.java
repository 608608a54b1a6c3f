/*
 * A Runnable whose only work, when run, is calling the fragment's exitActivity.
 */
package com.elnoren.mobile.editor.html;

class DelayedExitTask implements Runnable {
    private final HtmlEditorFragment fragment;

    DelayedExitTask(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.exitActivity();
    }
}
