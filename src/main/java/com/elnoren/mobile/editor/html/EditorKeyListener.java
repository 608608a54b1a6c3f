package com.elnoren.mobile.editor.html;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back key in the title or the page asks to leave the editor.
 */
class EditorKeyListener implements View.OnKeyListener {
    private final HtmlEditorFragment fragment;

    EditorKeyListener(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            fragment.onExitRequested();
        }
        return true;
    }
}
