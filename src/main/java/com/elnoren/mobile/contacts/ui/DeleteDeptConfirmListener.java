/*
 * Runs when the department delete dialog is confirmed and hands the captured department to
 * ContactsFragment.deleteDepartment, which sends the delete request.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

class DeleteDeptConfirmListener implements DialogInterface.OnClickListener {
    final ContactsFragment owner;
    final ContactsDepartmentInfo department;

    DeleteDeptConfirmListener(ContactsFragment fragment, ContactsDepartmentInfo department) {
        this.owner = fragment;
        this.department = department;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The department is fixed when the listener is built, not read from the dialog.
        owner.deleteDepartment(department);
    }
}
