/*
 * Adapter-side selection hooks that keep the fragment's selectedResources in step with the
 * checkboxes. Selecting appends the resource, and deselecting removes the first entry with the
 * same cataid and key. isSelected uses the same cataid/key match, so two different Resource
 * objects with equal fields count as the same item. After each change, the select-all text and the
 * move/delete buttons are refreshed.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringUtils;

import java.util.Iterator;

class ResourceSelectListener implements ResourceEditAdapter.SelectionListener {

    final ResourceEditFragment owner;

    ResourceSelectListener(ResourceEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(Resource resource) {
        // Nothing here checks for an existing entry, so selecting an already selected resource
        // adds it a second time.
        owner.selectedResources.add(resource);
        owner.updateSelectAllText();
        owner.updateButtons();
    }

    @Override
    public void onDeselected(Resource resource) {
        for (Iterator<Resource> iterator = owner.selectedResources.iterator(); iterator.hasNext();) {
            Resource each = iterator.next();
            if (StringUtils.isEqual(each.getCataid(), resource.getCataid())
                    && StringUtils.isEqual(each.getKey(), resource.getKey())) {
                iterator.remove();
                // Stops at the first match, so only one entry is removed per call.
                break;
            }
        }
        owner.updateSelectAllText();
        owner.updateButtons();
    }

    @Override
    public boolean isSelected(Resource resource) {
        boolean result = false;
        for (Resource each : owner.selectedResources) {
            if (StringUtils.isEqual(each.getCataid(), resource.getCataid())
                    && StringUtils.isEqual(each.getKey(), resource.getKey())) {
                result = true;
                break;
            }
        }
        return result;
    }
}
