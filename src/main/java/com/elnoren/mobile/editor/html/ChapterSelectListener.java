package com.elnoren.mobile.editor.html;

import android.content.DialogInterface;

/**
 * The chapter source chosen: the course's chapter list, or the special chapter selector.
 */
class ChapterSelectListener implements DialogInterface.OnClickListener {
    private final HtmlEditorFragment fragment;

    ChapterSelectListener(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            fragment.openChapterList();
        } else {
            fragment.openSpecialChapterSelector();
        }
    }
}
