/*
 * Confirm button of the quit-department dialog. It holds the department chosen and hands it to the
 * fragment, whose quitDepartment does the leaving.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

class QuitDeptConfirmListener implements DialogInterface.OnClickListener {
    final ContactsFragment owner;
    /**
     * The department is captured when the dialog is built, so the click acts on that row even if
     * the list has changed since.
     */
    final ContactsDepartmentInfo department;

    QuitDeptConfirmListener(ContactsFragment fragment, ContactsDepartmentInfo department) {
        this.owner = fragment;
        this.department = department;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.quitDepartment(department);
    }
}
