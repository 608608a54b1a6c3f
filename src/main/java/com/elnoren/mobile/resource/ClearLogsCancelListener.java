package com.elnoren.mobile.resource;

import android.content.DialogInterface;

/**
 * The question was declined: the row's swipe menu closes and nothing changes.
 */
class ClearLogsCancelListener implements DialogInterface.OnClickListener {
    final MineFragmentAdapterListener owner;

    ClearLogsCancelListener(MineFragmentAdapterListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.listView.closeOpenedItem();
    }
}
