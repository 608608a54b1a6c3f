/*
 * Turns GroupChatFragment's groupList into conversation items in the background through the
 * fragment's chatFilter and swaps them into fragment.conversations. loadingConversations is true
 * from onPreExecute until onPostExecute. If the activity is not finishing, the result updates the
 * list, the empty view, the adapter and the title count. A runnable is then posted 600 ms later, a
 * different one for an empty or non-empty result.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.fanzhou.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

class LoadConversationsTask extends AsyncTask<Void, Void, List<ConversationInfo>> {
    final GroupChatFragment fragment;

    LoadConversationsTask(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.loadingConversations = true;
    }

    @Override
    protected List<ConversationInfo> doInBackground(Void[] params) {
        // A null group list returns null, and onPostExecute then only hides the loading view.
        if (fragment.groupList == null) return null;
        // Converts a copy, so the conversion iterates a snapshot rather than the field that
        // LoadGroupsTask reassigns.
        List<ConversationInfo> result = fragment.chatFilter.toConversations(new ArrayList<>(fragment.groupList));
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<ConversationInfo> result) {
        // Reset before the finishing check, so the flag is cleared even when the UI update is
        // skipped.
        fragment.loadingConversations = false;
        if (!ActivityUtils.isFinishing(fragment.getActivity())) {
            fragment.lastLoadTime = System.currentTimeMillis();
            fragment.loadingView.setVisibility(View.GONE);
            if (result != null) {
                fragment.conversations.clear();
                fragment.conversations.addAll(result);
                if (fragment.conversations.isEmpty()) {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    fragment.listView.postDelayed(new EmptyConversationsRunnable(this), 600L);
                } else {
                    fragment.emptyView.setVisibility(View.GONE);
                    fragment.listView.postDelayed(new ConversationsLoadedRunnable(this), 600L);
                }
                fragment.adapter.notifyDataSetChanged();

                // The title carries the count, e.g. 4 conversations append "(4)" to the string.
                fragment.titleBar.titleView.setText(
                        fragment.mActivity.getString(R.string.pcenter_notes_group_addmember_MyGrouChat) + "(" + result.size() + ")");
            }
        }
    }
}
