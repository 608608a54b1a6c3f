package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * Shows the panel under the tool bar (attachments or the recorder) once the keyboard has gone.
 */
class OpenFooterPanelRunnable implements Runnable {
    final NoteEditFragment fragment;

    OpenFooterPanelRunnable(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isFinishing()) {
            return;
        }
        fragment.footerPanel.setVisibility(View.VISIBLE);
        fragment.footerFragment.setPanelState(NoteEditFragment.STATE_PANEL_OPEN);
        fragment.bottomBar.setVisibility(View.VISIBLE);
    }
}
