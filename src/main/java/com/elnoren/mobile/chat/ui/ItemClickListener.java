/*
 * Opens the tapped conversation through the fragment and ignores taps on other rows.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;

/**
 * Opens the tapped row; headers and footers are no rows.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationListFragment fragment;

    ItemClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // getItemAtPosition returns the header's or footer's own data, possibly null, for those
        // rows; the instanceof check skips them.
        if (item instanceof ConversationInfo) {
            fragment.onConversationClick((ConversationInfo) item);
        }
    }
}
