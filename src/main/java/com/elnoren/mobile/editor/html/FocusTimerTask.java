package com.elnoren.mobile.editor.html;

/**
 * After a stored post has loaded, the keyboard comes up on its title.
 */
class FocusTimerTask extends EditorFocusTask {

    FocusTimerTask(HtmlEditorFragment fragment) {
        super(fragment);
    }
}
