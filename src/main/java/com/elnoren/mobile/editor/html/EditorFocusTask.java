package com.elnoren.mobile.editor.html;

import java.util.TimerTask;

/**
 * Once the editor has settled, the keyboard comes up on the title.
 */
class EditorFocusTask extends TimerTask {
    private final HtmlEditorFragment fragment;

    EditorFocusTask(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isFinishing()) {
                    fragment.showKeyboard(fragment.titleEdit);
                }
            }
        });
    }
}
