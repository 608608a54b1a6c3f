/*
 * Handles the actions that the list adapter raises on the mine screen by reading and writing
 * fields of the owning fragment directly. Clearing all records, hiding one record and removing the
 * top mark each open a confirm dialog first, and separate listener classes that hold this object
 * handle its buttons. Marking a record top goes straight to the fragment. Tab switches and
 * show-all requests change fragment state and restart loading. Share and collect pass to a helper
 * whose callbacks drive the loading view and the adapter refresh.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.resource.ui.FriendCollectionActivity;
import com.elnoren.mobile.resource.ui.ResourceLog;

/**
 * 我的用户行为监听器
 */
class MineFragmentAdapterListener implements MineAdapter.OnActionListener {
    final MineFragment fragment;

    MineFragmentAdapterListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClearAll() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity());
        confirmDialog.setMessage(fragment.getString(R.string.bookCollections_Clearallherecords));
        confirmDialog.setPositiveButton(fragment.getString(R.string.validate_listview_Sure), new ClearLogsConfirmListener(this));
        confirmDialog.setNegativeButton(fragment.getString(R.string.validate_listview_Cancel), new ClearLogsCancelListener(this));
        // With setCancelable(false), back and outside taps cannot dismiss the dialog, so the user
        // must pick one of the two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    public void onHideLog(final ResourceLog log) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity());
        confirmDialog.setMessage("真的要取消显示这条记录吗");
        confirmDialog.setPositiveButton(fragment.getString(R.string.validate_listview_Sure), new HideLogConfirmListener(this, log));
        confirmDialog.setNegativeButton(fragment.getString(R.string.validate_listview_Cancel), new HideLogCancelListener(this));
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    public int getCurrentTab() {
        return fragment.currentTab;
    }

    @Override
    public void onTabSelected(int index) {
        // Selecting the tab that is already current does nothing, so no loader is destroyed and no
        // reload starts.
        if (fragment.currentTab != index) {
            fragment.currentTab = index;
            // Entering tab 0 destroys LOADER_SHARED, and entering any other tab destroys
            // LOADER_MINE and sets sharedReload. Both then re-enable load-more and start it.
            if (fragment.currentTab == 0) {
                fragment.getLoaderManager().destroyLoader(MineFragment.LOADER_SHARED);
                fragment.listView.setHasMoreData(true);
                fragment.onLoadMore();
            } else {
                fragment.getLoaderManager().destroyLoader(MineFragment.LOADER_MINE);
                fragment.sharedReload = true;
                fragment.listView.setHasMoreData(true);
                fragment.onLoadMore();
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShowAll() {
        // Tab 0 uses the mine flag and loader method, and every other tab uses the shared ones.
        if (fragment.currentTab == 0) {
            fragment.mineShowAll = true;
            fragment.loadMineData(true);
        } else {
            fragment.sharedShowAll = true;
            fragment.loadSharedData(true);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isShowAll() {
        // Only tabs 0 and 1 are checked here, so any other tab index reports false even when
        // sharedShowAll is set.
        return (fragment.currentTab == 0 && fragment.mineShowAll) || (fragment.currentTab == 1 && fragment.sharedShowAll);
    }

    @Override
    public void onOpenSharer(SharedData data) {
        Intent intent = new Intent(fragment.mActivity, FragmentContainerActivity.class);
        // FragmentContainerActivity gets the class to host under "fragment" and its arguments as
        // the other extras. The uid is passed as a string.
        intent.putExtra("fragment", FriendCollectionActivity.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("uid", data.getUid() + "");
        bundle.putString("name", data.getUname());
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

    @Override
    public int getCount(String cataid) {
        // A category with no entry in countMap reports 0, so a null Integer is never unboxed.
        Integer count = fragment.countMap.get(cataid);
        return count == null ? 0 : count.intValue();
    }

    @Override
    public void onToggleTop(ResourceLog log) {
        // Any row left open in the list is closed before the dialog appears or the mark changes.
        fragment.listView.closeOpenedItem();
        // A record whose top sign is 1 needs confirmation before the mark is removed, and any
        // other value is marked at once without a dialog.
        if (log.getTopSign() == 1) {
            ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity());
            confirmDialog.setTitle("提示");
            confirmDialog.setMessage("确定要取消常用吗？");
            confirmDialog.setCancelable(false);
            confirmDialog.setPositiveButton(R.string.ok, new MineAdapterResourceTopListener(this, log));
            confirmDialog.setNegativeButton(R.string.cancel, new CancelTopCancelListener(this));
            confirmDialog.show();
        } else {
            fragment.markLogTop(log);
        }
    }

    @Override
    public void onShare(Resource resource) {
        // A new helper is created for each action. ShareResultCallback shows the loading view at
        // start, then hides it, refreshes the adapter and toasts the result on completion.
        new ResourceActionHelper().share(fragment.getActivity(),
                resource, new ShareResultCallback(this));
    }

    @Override
    public void onCollect(Resource resource) {
        new ResourceActionHelper().collect(fragment.getActivity(),
                resource, new CollectResultCallback(this));
    }
}
