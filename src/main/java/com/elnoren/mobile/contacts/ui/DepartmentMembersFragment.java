package com.elnoren.mobile.contacts.ui;

import android.support.v4.app.Fragment;

/**
 * The members of a person group (arguments "personGroup", "isShowAll", "list_person",
 * "isAddMember"), opened as a Fragment. The first commit does not hold this screen: a plain
 * Fragment that opens.
 */
public class DepartmentMembersFragment extends Fragment {
}
