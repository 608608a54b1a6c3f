package com.elnoren.mobile.contacts.ui;

/**
 * The contacts home's search (extra "showContacts"): the first commit does not hold this screen;
 * it is the contacts search, ContactPersonSearchActivity.
 */
public class AllPersonSearchActivity extends ContactPersonSearchActivity {
}
