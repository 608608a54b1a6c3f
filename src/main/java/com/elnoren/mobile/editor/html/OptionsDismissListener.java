/*
 * Closes the popup it was built with on any click of the view it is set on.
 */
package com.elnoren.mobile.editor.html;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap beside the menu closes it.
 */
class OptionsDismissListener implements View.OnClickListener {
    private final PopupWindow popup;

    OptionsDismissListener(HtmlEditorFragment fragment, PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
