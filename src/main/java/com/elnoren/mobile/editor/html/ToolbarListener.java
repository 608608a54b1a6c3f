package com.elnoren.mobile.editor.html;

/**
 * The toolbar's switch: the keyboard tab (1) brings the keyboard up on the title, the tools tab (0)
 * puts it away.
 */
class ToolbarListener {
    private final HtmlEditorFragment fragment;

    ToolbarListener(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    void onTabChanged(int tab) {
        if (tab == 1) {
            fragment.showKeyboard(fragment.titleEdit);
        } else {
            fragment.hideKeyboard();
        }
    }
}
