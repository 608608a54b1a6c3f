/*
 * Splits a two-part server result, sub-groups at index 0 and members at index 1, before the person
 * list callback shows the members.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

import java.util.List;

/** Shows a custom group loaded from the server: its sub-groups, then its members. */
class DeptListCallback extends PersonListCallback {

    DeptListCallback(ContactsFragment fragment) {
        super(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        List<List<?>> lists = (List<List<?>>) result;
        if (lists != null) {
            // A null result leaves the fragment's departments as they were and passes null on.
            owner.departments = (List<ContactsDepartmentInfo>) lists.get(0);
        }
        super.onPostExecute(lists == null ? null : (List<ContactPersonInfo>) lists.get(1));
    }
}
