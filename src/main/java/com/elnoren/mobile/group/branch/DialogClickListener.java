/*
 * Any button press on the dialog starts loading chat info on the fragment and then dismisses the
 * dialog.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final ResourceTopicListFragment fragment;

    DialogClickListener(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadChatInfo();
        dialog.dismiss();
    }
}
