package com.elnoren.mobile.contacts.ui;

import android.widget.Button;

import com.elnoren.mobile.contacts.HeaderButtonHost;

/**
 * The search screen of the contacts: ContactsFragment searching the local contacts for the keyword
 * typed, with the extras (the pick so far) as its arguments. Back hands the pick back; a pick is
 * confirmed with this screen's button, as the list's own title bar is hidden under a keyword.
 */
public class ContactPersonSearchActivity extends AttentionMemberSearchActivity implements HeaderButtonHost {

    @Override
    protected String listFragment() {
        return ContactsFragment.class.getName();
    }

    @Override
    public Button getHeaderButton() {
        return getRightButton();
    }
}
