/*
 * Applies a finished move's result on the UI thread to the edit fragment reached through
 * move.parent.owner.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.ResourceManager;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

/**
 * The outcome of a move, on the UI thread: the moved rows leave this folder's list on success.
 */
class MoveResultRunnable implements Runnable {

    final MoveRunnable move;
    final Result result;

    MoveResultRunnable(MoveRunnable move, Result result) {
        this.move = move;
        this.result = result;
    }

    @Override
    public void run() {
        ResourceEditFragment owner = move.parent.owner;
        // The wait view, button and toast are handled for any status, so a failed move still
        // unlocks the screen and shows the result's message.
        owner.waitView.setVisibility(View.GONE);
        owner.confirmButton.setEnabled(true);
        ToastUtils.showText(move.context, result.getMessage());
        if (result.getStatus() == 1 && !owner.isFinishing()) {
            // The moved rows are removed before the adapter is notified; the selection is then
            // cleared so the buttons and select-all text reflect an empty selection.
            owner.resources.removeAll(move.parent.resourceList);
            owner.selectedResources.clear();
            owner.adapter.notifyDataSetChanged();
            owner.updateButtons();
            owner.updateSelectAllText();
            ResourceManager.getInstance().notifyChanged(move.context);
        }
    }
}
