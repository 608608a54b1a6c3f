/*
 * Title bar click handler that asks the host to scroll the list back to the top.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * 点击后回到列表顶部
 */
class TitleBarClickListener implements View.OnClickListener {

    final ShareDynamicFragment host;

    TitleBarClickListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.scrollToTop();
    }
}
