/*
 * Posted to the fragment's handler after a sort is saved; it tells ResourceManager that resources
 * changed, using the application context.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceManager;

class RefreshRunnable implements Runnable {

    final ResourceEditFragment owner;

    RefreshRunnable(ResourceEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ResourceManager.getInstance().notifyChanged(owner.appContext);
    }
}
