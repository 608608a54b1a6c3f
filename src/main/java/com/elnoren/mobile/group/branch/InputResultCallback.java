/*
 * When the input dialog returns text, closes the dialog first and then passes the entered text to
 * the fragment's menu action handler, so the handler runs with the dialog already gone.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.widget.InputDialog;

class InputResultCallback implements InputDialog.OnInputListener {
    final TestResourceTopicListFragment fragment;
    final InputDialog dialog;

    InputResultCallback(
            TestResourceTopicListFragment topicListFragment, InputDialog dialog
    ) {
        fragment = topicListFragment;
        this.dialog = dialog;
    }

    @Override
    public void onInput(String input) {
        dialog.dismiss();
        fragment.handleMenuAction(input);
    }
}
