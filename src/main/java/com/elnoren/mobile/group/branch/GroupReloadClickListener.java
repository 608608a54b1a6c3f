/*
 * Click handler that passes every click straight to the fragment's reloadGroup. It holds only the
 * fragment reference, so it can be set on any view.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class GroupReloadClickListener implements View.OnClickListener {
    final ResourceTopicListFragment fragment;

    GroupReloadClickListener(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.reloadGroup();
    }
}
