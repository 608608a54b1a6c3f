/*
 * Click handler that closes the popup window it was given; the click touches only the popup, not
 * the host fragment.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 取消菜单显示
 */
class DismissMenuListener implements View.OnClickListener {

    final ShareDynamicFragment host;
    final PopupWindow popup;

    DismissMenuListener(ShareDynamicFragment host, PopupWindow popup) {
        this.host = host;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
