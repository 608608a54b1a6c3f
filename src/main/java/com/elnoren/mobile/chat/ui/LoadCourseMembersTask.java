/*
 * In the background, removes each uid from the course's chat group and then fetches the group
 * again. On the screen's thread it hides the loading view and either rebuilds the member rows from
 * the new group or shows a failure toast.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.fanzhou.util.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Removes the members given (uids) from the course group, then loads the group again from the
 * chat server and rebuilds its member rows.
 */
class LoadCourseMembersTask extends AsyncTask<String, Void, EMGroup> {
    final CourseGroupDetailFragment fragment;

    LoadCourseMembersTask(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected EMGroup doInBackground(String... removedUids) {
        try {
            // Removals run in order; the first failure skips the rest and the fetch, while earlier
            // removals stay done.
            for (String uid : removedUids) {
                EMClient.getInstance().groupManager().removeUserFromGroup(fragment.courseInfo.getChatid(), uid);
            }
            return ChatGroupManager.fetchGroup(fragment.courseInfo.getChatid());
        } catch (HyphenateException e) {
            // Null tells onPostExecute to show the failure toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(EMGroup group) {
        // Nothing is touched once the fragment is finishing.
        if (!fragment.isFinishing()) {
            fragment.loadingView.setVisibility(View.GONE);
            if (group != null) {
                fragment.group = group;
                // The list is collapsed before the rows are rebuilt from the fresh group.
                fragment.expanded = false;
                fragment.refreshMembers(false);
            } else {
                ToastUtils.showText(fragment.mActivity, "操作失败！");
            }
        }
    }
}
