package com.elnoren.mobile.editor.html;

import android.content.DialogInterface;

/**
 * The unfinished recording is thrown away, then the editor is left (exit) or the post submitted.
 */
class DiscardConfirmListener implements DialogInterface.OnClickListener {
    private final HtmlEditorFragment fragment;
    private final boolean exit;

    DiscardConfirmListener(HtmlEditorFragment fragment, boolean exit) {
        this.fragment = fragment;
        this.exit = exit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onVoiceDiscarded();
        if (exit) {
            fragment.onExitRequested();
        } else {
            fragment.setSubmitEnabled(false);
            fragment.submitContent();
        }
    }
}
