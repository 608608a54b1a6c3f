/*
 * Handles a tap on a list row and passes the tapped notice to the fragment.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.notify.NoticeInfo;

/**
 * A tapped notice is fetched in full, which opens its detail.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeListFragment fragment;

    ItemClickListener(NoticeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Asks the AdapterView rather than the adapter, so header rows count in the position and
        // resolve to their own items.
        Object item = parent.getItemAtPosition(position);
        // An item that is not a NoticeInfo, including null, is ignored.
        if (item instanceof NoticeInfo) {
            fragment.fetchNotice((NoticeInfo) item);
        }
    }
}
