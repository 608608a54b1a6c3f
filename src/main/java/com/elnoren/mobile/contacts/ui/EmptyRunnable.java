/*
 * A Runnable tied to a contacts fragment whose run method does nothing.
 */
package com.elnoren.mobile.contacts.ui;

class EmptyRunnable implements Runnable {
    final ContactsFragment owner;

    EmptyRunnable(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
    }
}
