/*
 * Relays the outcome of a delete started by DeleteClickListener, reading the RemoveCallback from
 * that listener.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import java.util.List;

class DeleteOperationCallback implements ResourceManager.ResourceOperationListener {
    final DeleteClickListener parent;

    DeleteOperationCallback(DeleteClickListener deleteClickListener) {
        parent = deleteClickListener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Context context, List<Resource> resources, boolean isTop, String error) {
        // Only success reaches the caller; onStart and onFailure do nothing, so a failed delete
        // sends no notice.
        if (parent.callback != null) {
            parent.callback.onDeleted();
        }
    }

    @Override
    public void onFailure(Context context, List<Resource> resources, boolean isTop, String error) {

    }
}
