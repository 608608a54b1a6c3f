/*
 * Runs after a person group's delete request and is skipped once the activity is finishing.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.ToastUtils;

/**
 * After a person group's deletion: takes it off the list, or tells why it was not deleted.
 */
class DeleteDepartmentCallback extends TaskCallback {
    final ContactListFragment2 fragment;
    final ContactsDepartmentInfo department;

    DeleteDepartmentCallback(ContactListFragment2 fragment, ContactsDepartmentInfo department) {
        this.fragment = fragment;
        this.department = department;
    }

    @Override
    public void onPostExecute(Object result) {
        if (ActivityUtils.isFinishing(fragment.getActivity())) {
            return;
        }
        TMsg<String> msg = (TMsg<String>) result;
        // Only result 1 counts as deleted; a null message shows the default failure text, any
        // other the server's error message.
        if (msg != null && msg.getResult() == 1) {
            // Removal uses equals, so the list entry must equal the department that was sent; the
            // list is then redrawn.
            fragment.departmentList.remove(department);
            fragment.refreshContacts();
        } else {
            ToastUtils.showText(fragment.getActivity(), msg == null ? "删除失败" : msg.getErrorMsg());
        }
    }
}
