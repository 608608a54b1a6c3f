/*
 * Returns the mine fragment to its starting state on reset. All item lists, maps and flags are
 * cleared, the page counters and limits go back to their first values, tab 0 is selected and
 * load-more is turned off.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.ui.ResetCallback;

class MineFragmentResetListener implements ResetCallback {
    final MineFragment fragment;

    MineFragmentResetListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReset() {
        fragment.logItems.clear();
        fragment.sharedItems.clear();
        fragment.mineItems.clear();
        fragment.mineResources.clear();
        fragment.minePage = 1;
        fragment.sharedPage = 0;
        fragment.sharedShowAll = false;
        fragment.sharedReload = false;
        fragment.mineShowAll = false;
        fragment.logLimit = 9;
        fragment.logCount = 0;
        fragment.talentItems.clear();
        fragment.logCataids.clear();
        fragment.topLogs.clear();
        fragment.currentTab = 0;
        fragment.countMap.clear();
        // listView and adapter are null-checked, so a reset can run before they exist.
        if (fragment.listView != null) {
            fragment.listView.setHasMoreData(false);
        }
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
