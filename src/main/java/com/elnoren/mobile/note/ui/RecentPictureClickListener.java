package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * A tap on the recent-picture hint adds that picture to the note.
 */
class RecentPictureClickListener implements View.OnClickListener {
    final NoteEditFragment fragment;

    RecentPictureClickListener(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.smilePopup.dismiss();
        fragment.addRecentPicture(fragment.smilePopup.getImagePath());
    }
}
