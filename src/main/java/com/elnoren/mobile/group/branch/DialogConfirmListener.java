/*
 * On a dialog button click, asks the fragment to load chat info and then dismisses the dialog, so
 * the load is started before the dialog closes.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final TestResourceTopicListFragment fragment;

    DialogConfirmListener(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadChatInfo();
        dialog.dismiss();
    }
}
