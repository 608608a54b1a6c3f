/*
 * Listens for flower changes for the contacts fragment and redraws its list adapter only when the
 * reported action is 2. Every other action, and the no-flower callback, does nothing.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;

class FlowerCallback implements FlowerManager.OnFlowerListener {
    final ContactsFragment owner;

    FlowerCallback(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onFlowerChanged(int action) {
        if (2 == action) {
            this.owner.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFlowerNone() {
    }
}
