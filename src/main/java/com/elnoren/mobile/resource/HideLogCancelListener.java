package com.elnoren.mobile.resource;

import android.content.DialogInterface;

/**
 * The question was declined: the row's swipe menu closes and nothing changes.
 */
class HideLogCancelListener implements DialogInterface.OnClickListener {
    final MineFragmentAdapterListener owner;

    HideLogCancelListener(MineFragmentAdapterListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.listView.closeOpenedItem();
    }
}
