package com.elnoren.mobile.contacts.ui;

/** Orders the contacts list by the count of its sort mode (1..5, the follow list's 2..6), highest first. */
class FlowerComparator extends PersonSortComparator {
    final ContactsFragment owner;

    FlowerComparator(ContactsFragment fragment) {
        super(null);
        this.owner = fragment;
    }

    @Override
    int mode() {
        return owner.sortMode + 1;
    }
}
