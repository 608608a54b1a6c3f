package com.elnoren.mobile.group.branch;

import com.fanzhou.widget.InputDialog;

/**
 * The dialog is closed first, then the action the chosen label names runs.
 */
class InputDialogListener implements InputDialog.OnInputListener {
    final ResourceTopicListFragment fragment;
    final InputDialog dialog;

    InputDialogListener(ResourceTopicListFragment resourceTopicListFragment, InputDialog dialog) {
        fragment = resourceTopicListFragment;
        this.dialog = dialog;
    }

    @Override
    public void onInput(String className) {
        dialog.close();
        fragment.handleMenuAction(className);
    }
}
