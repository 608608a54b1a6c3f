/*
 * Click handler that calls the sync method of the host's title bar.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * 点击同步事件处理
 */
class SyncClickListener implements View.OnClickListener {

    final ShareDynamicFragment host;

    SyncClickListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.noteListTitleBar.sync();
    }
}
