package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/** A department of the contacts ("dept"): ContactsFragment, with the extras as its arguments. */
public class ContactsPersonActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragment", ContactsFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
