/*
 * Handles a dialog button press by first setting the activity's popupConfirmed flag and then
 * dismissing the activity's popup, which is cast to CoursePopup.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.fanya.ui.CoursePopup;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final CourseChatActivity activity;

    ConfirmDialogListener(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.popupConfirmed = true;
        ((CoursePopup) activity.popup).dismissPopup();
    }
}
