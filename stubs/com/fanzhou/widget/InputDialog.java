/*
 * Replacement for the maker's shared library (com.fanzhou): a popup that hands a chosen text to
 * its OnInputListener; close and dismiss both take it off the screen.
 */
package com.fanzhou.widget;

import android.widget.PopupWindow;

public class InputDialog {

    public interface OnInputListener {
        void onInput(String text);
    }

    protected PopupWindow popupWindow;

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void close() {
        dismiss();
    }
}
