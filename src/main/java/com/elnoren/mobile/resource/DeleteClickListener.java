/*
 * Handles the confirm button of the remove dialog. It closes the dialog first, then asks
 * ResourceManager to delete the resource. It passes itself to a DeleteOperationCallback, which
 * reports success through the stored RemoveCallback.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.DialogInterface;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final ResourceSubscribeManager manager;
    final Context context;
    final Resource resource;
    /**
     * May be null; DeleteOperationCallback checks it before calling onDeleted.
     */
    final ResourceSubscribeManager.RemoveCallback callback;

    DeleteClickListener(ResourceSubscribeManager resourceSubscribeManager, Context context1, Resource resource1, ResourceSubscribeManager.RemoveCallback removeCallback) {
        manager = resourceSubscribeManager;
        context = context1;
        resource = resource1;
        callback = removeCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ResourceManager.getInstance().deleteResource(context, resource, new
                DeleteOperationCallback(this));
    }
}
