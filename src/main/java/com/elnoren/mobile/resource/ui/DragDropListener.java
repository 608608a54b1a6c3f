/*
 * Handles drops from the drag-sort list. It refuses any move between a pinned (topsign 1) and an
 * unpinned resource. Otherwise it moves the item inside the fragment's resources list and widens
 * the fragment's rangeStart..rangeEnd span, so that a later save sends only the reordered part.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.mobeta.android.dslv.DragSortListView;

class DragDropListener implements DragSortListView.DropListener {

    final ResourceEditFragment owner;

    DragDropListener(ResourceEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void drop(int from, int to) {
        if (from == to) {
            return;
        }
        Resource fromResource = owner.adapter.getResource(from);
        Resource toResource = owner.adapter.getResource(to);

        // True when exactly one of the two resources is pinned; such a drop is ignored and the
        // list stays as it was.
        boolean canTopOredr = (fromResource.getTopsign() == 1 && toResource.getTopsign() != 1)
                || (toResource.getTopsign() == 1 && fromResource.getTopsign() != 1);

        if (canTopOredr) {
            return;
        }

        owner.confirmButton.setVisibility(View.VISIBLE);

        // -1 means no span yet; seeding it with from and to first keeps the min/max below from
        // being pulled to -1. Example: a first drop 5→2 gives 2..5, and a later drop 7→6 widens it
        // to 2..7.
        if (owner.rangeStart == -1 || owner.rangeEnd == -1) {
            owner.rangeStart = from;
            owner.rangeEnd = to;
        }

        owner.rangeStart = Math.min(owner.rangeStart, from);
        owner.rangeStart = Math.min(owner.rangeStart, to);
        owner.rangeEnd = Math.max(owner.rangeEnd, from);
        owner.rangeEnd = Math.max(owner.rangeEnd, to);
        owner.orderChanged = true;

        // Removing and then inserting at 'to' shifts the items between the two positions by one,
        // which matches the order the list view shows after the drag.
        owner.resources.add(to, owner.resources.remove(from));
        owner.adapter.notifyDataSetChanged();
    }
}
