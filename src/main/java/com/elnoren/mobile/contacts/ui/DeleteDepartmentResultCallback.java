/*
 * Applies the result of a department deletion request to the contacts fragment. The loading view
 * is shown while the task runs and hidden afterwards. On a TMsg result code of 1, the department
 * is removed from the adapter's list, the person list is refreshed, and the department's row is
 * deleted from the local department store by id. One toast then shows the server message, or a
 * built-in default when the server sends none.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class DeleteDepartmentResultCallback extends TaskCallback {
    final ContactsFragment owner;
    final ContactsDepartmentInfo department;

    DeleteDepartmentResultCallback(ContactsFragment fragment, ContactsDepartmentInfo departmentInfo) {
        this.owner = fragment;
        this.department = departmentInfo;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Shows the spinner and hides the placeholder image.
        this.owner.loadingView.setVisibility(View.VISIBLE);
        this.owner.loadImage.setVisibility(View.GONE);

    }

    @Override
    public void onPostExecute(Object result) {
        this.owner.loadingView.setVisibility(View.GONE);
        TMsg msg = (TMsg) result;
        // A null result only hides the spinner: no toast is shown and nothing else changes.
        if (msg != null) {
            String desc = null;
            if (msg.getResult() == 1) {
                desc = (String) msg.getMsg();
                if (TextUtils.isEmpty(desc)) {
                    desc = "删除部门成功";
                }

                // reloadPending is cleared only on success; LoadPersonsTask sets it to true after
                // a load that found data.
                this.owner.reloadPending = false;
                List<ContactsDepartmentInfo> deptList = this.owner.adapter.getDepartments();
                if (deptList != null) {
                    // Removal depends on ContactsDepartmentInfo equality. It edits the adapter's
                    // own list in place before the refresh.
                    deptList.remove(this.department);
                    this.owner.personList.refreshList();
                }

                // The local row is deleted even when the adapter has no department list.
                this.owner.departmentDao.deleteById(this.department.getId());
            } else {
                String error = msg.getErrorMsg();
                desc = TextUtils.isEmpty(error) ? "删除部门失败" : error;
            }

            // On failure, the server's error text is used in preference to the default message.
            ToastUtils.showText(this.owner.mActivity, desc);
        }
    }
}
