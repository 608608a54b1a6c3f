package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a long press to the list's former listener; unhandled, the list slides the row open.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ConversationListFragment fragment;
    final AdapterView.OnItemLongClickListener original;

    ItemLongClickListener(ConversationListFragment fragment, AdapterView.OnItemLongClickListener original) {
        this.fragment = fragment;
        this.original = original;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return original != null && original.onItemLongClick(parent, view, position, id);
    }
}
