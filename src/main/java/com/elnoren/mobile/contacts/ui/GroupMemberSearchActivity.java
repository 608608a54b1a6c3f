package com.elnoren.mobile.contacts.ui;

/**
 * The search screen of a group's member list: ContactListFragment anew for each keyword (its "kw"),
 * with the extras as its arguments; its picks confirm with this screen's button.
 */
public class GroupMemberSearchActivity extends AttentionMemberSearchActivity {

    @Override
    protected String listFragment() {
        return ContactListFragment.class.getName();
    }
}
