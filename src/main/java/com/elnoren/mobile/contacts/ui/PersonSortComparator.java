package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.resource.flower.UserFlowerData;

import java.util.Comparator;

/**
 * Orders persons by the count the list is ranked by (its sort mode), highest first: 2 times
 * collected, 3 usage, 4 notes, 5 collections, 6 reading time. Other modes keep the order.
 */
class PersonSortComparator implements Comparator<ContactPersonInfo> {
    final ContactListFragment2 fragment;

    PersonSortComparator(ContactListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(ContactPersonInfo lhs, ContactPersonInfo rhs) {
        return Long.compare(count(rhs), count(lhs));
    }

    int mode() {
        return fragment.currentGroupMode;
    }

    private long count(ContactPersonInfo person) {
        UserFlowerData data = person.getUserFlowerData();
        if (data == null) {
            return 0;
        }
        switch (mode()) {
            case 2:
                return data.getMySpecialsSubCount();
            case 3:
                return data.getPv();
            case 4:
                return data.getNote_topic_count();
            case 5:
                return data.getSubCount();
            case 6:
                return data.getReadDuration();
            default:
                return 0;
        }
    }
}
