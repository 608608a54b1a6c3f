/*
 * Builds the member list for ChatMemberSelectFragment off the main thread, starting from the uid
 * list the fragment copied from its group. It moves the owner to the front and tops the list up
 * from the server when it looks incomplete. It then either matches contacts by keyword, or turns
 * each uid into a contact or a uid-only placeholder, recording placeholders in missingUids.
 * Partial lists are published every 20 uids, and onPostExecute replaces the fragment's allMembers,
 * requests the missing persons and refreshes the list.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.util.ActivityUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

class LoadGroupMembersTask extends AsyncTask<Void, ArrayList<ContactPersonInfo>, ArrayList<ContactPersonInfo>> {
    final ChatMemberSelectFragment selectFragment;
    /**
     * A mutable copy owned by this task; doInBackground reorders and extends it.
     */
    final List members;
    final String keyword;
    /**
     * Filled on the background thread and read in onPostExecute.
     */
    final List missingUids;

    LoadGroupMembersTask(ChatMemberSelectFragment selectFragment, List members, String keyword, List missingUids) {
        this.selectFragment = selectFragment;
        this.members = members;
        this.keyword = keyword;
        this.missingUids = missingUids;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ArrayList<ContactPersonInfo> doInBackground(Void[] params) {
        ArrayList<ContactPersonInfo> contactPersonInfoList = new ArrayList<>();

        if (selectFragment.group != null) {
            if (members == null) {
                contactPersonInfoList = null;
            } else {
                // The owner is always listed first
                members.remove(selectFragment.group.getOwner());
                members.add(0, selectFragment.group.getOwner());
                // The server is asked when fewer uids are held than the group's reported count, or
                // when that count is 0; e.g. 8 local uids against a count of 12 triggers the
                // fetch.
                if (members.size() < selectFragment.group.getMemberCount()
                        || selectFragment.group.getMemberCount() == 0) {
                    try {
                        List fetchedMembers = ChatGroupManager.fetchGroup(selectFragment.imGroupId).getMembers();
                        // Local-only uids keep their place at the front and the fetched uids
                        // follow in server order, so a uid present in both lists appears once, in
                        // the fetched part; a failed fetch leaves the local list unchanged.
                        members.removeAll(fetchedMembers);
                        members.addAll(fetchedMembers);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(keyword)) {
                    // A keyword search yields only matching contacts, with no placeholders and no
                    // progress updates.
                    contactPersonInfoList = selectFragment.filterContactsByUids(keyword, members);
                } else {
                    int count = 0;
                    for (Object o : members) {
                        String uid = (String) o;
                        ContactPersonInfo personInfo = selectFragment.contactManager.getContactByUid(uid);
                        if (personInfo != null) {
                            // The owner gets manager value 5 and every other member 0.
                            if (uid.equals(selectFragment.group.getOwner())) {
                                personInfo.setManager(5);
                            } else {
                                personInfo.setManager(0);
                            }
                            contactPersonInfoList.add(personInfo);
                        } else {
                            // Unknown uids are shown as placeholders now and fetched after the
                            // task ends.
                            contactPersonInfoList.add(selectFragment.createPersonByUid(uid));
                            missingUids.add(uid);
                        }
                        count++;
                        // Publishes a copy after every 20th uid (20, 40, 60 and so on), but only
                        // when the fragment has no searchKeyword; the copy keeps the list that is
                        // still growing off the main thread.
                        if (count % 20 == 0 && selectFragment.searchKeyword == null) {
                            publishProgress(new ArrayList<>(contactPersonInfoList));
                        }
                    }
                }
            }
        }

        return contactPersonInfoList;
    }

    @Override
    protected void onProgressUpdate(ArrayList<ContactPersonInfo>[] values) {
        if (values != null) {
            ArrayList<ContactPersonInfo> progressGroupMembers = values[0];
            // A snapshot replaces allMembers only when it is longer, so progress never shrinks
            // what is shown; e.g. 40 shown and a 20-entry snapshot keeps the 40.
            if (selectFragment.allMembers.size() < progressGroupMembers.size()) {
                selectFragment.allMembers.clear();
                selectFragment.allMembers.addAll(progressGroupMembers);
            }
            selectFragment.refreshList();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ContactPersonInfo> contactPersonInfos) {
        if (!ActivityUtils.isFinishing(selectFragment.getActivity())) {
            selectFragment.loadingView.setVisibility(View.GONE);
            // The final result replaces allMembers even when shorter; a null result leaves it
            // empty.
            selectFragment.allMembers.clear();
            if (contactPersonInfos != null) {
                selectFragment.allMembers.addAll(contactPersonInfos);
            }
            if (!missingUids.isEmpty()) {
                // The missing persons are fetched, and their callback starts a new load.
                selectFragment.fetchPersonsByUids(missingUids);
            }
            selectFragment.refreshList();
        }
    }
}
