/*
 * Starts a fresh group load unless the host is finishing; the result goes to GroupPickCallback,
 * which reaches the host back through this runnable's LoadGroupRunnable parent.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.branch.GroupManager;

/**
 * 加载群列表
 */
class ShowGroupPickerRunnable implements Runnable {

    final LoadGroupRunnable parent;

    ShowGroupPickerRunnable(LoadGroupRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!parent.host.isFinishing()) {
            GroupManager.getInstance(parent.host.getActivity()).loadGroups(parent.host.getActivity(), new GroupPickCallback(this));
        }
    }

}
