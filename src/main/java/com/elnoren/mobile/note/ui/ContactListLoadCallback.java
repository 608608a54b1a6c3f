/*
 * Delivers a finished contact-list task to its ContactListFragment: when the activity is still
 * running and the result holds a non-null inner list, that list goes to
 * ContactListFragment.setContacts and the fragment's adapter redraws.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.ActivityUtils;

class ContactListLoadCallback extends TaskCallback {

    final ContactListFragment fragment;
    
    ContactListLoadCallback(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (ActivityUtils.isFinishing(fragment.getActivity()) || result == null) {
            return;
        }
        // Any non-null result is treated as a TDataList.
        TDataList data = (TDataList) result;
        if (data.getData() != null) {
            TList list = data.getData();
            if (list.getList() != null) {
            	ContactListFragment.setContacts(fragment, list.getList());
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
