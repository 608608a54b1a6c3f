package com.elnoren.mobile.contacts.ui;

/**
 * The search screen of the contacts: ContactsFragment searching the local contacts for the keyword
 * typed, with the extras (the pick so far) as its arguments. Back hands the pick back.
 */
public class ContactPersonSearchActivity extends AttentionMemberSearchActivity {

    @Override
    protected String listFragment() {
        return ContactsFragment.class.getName();
    }
}
