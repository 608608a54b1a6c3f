package com.elnoren.mobile.chat.util;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;

/**
 * The persons picked on a picking screen, held while a second screen (its search) picks on: the
 * live list itself is kept, so either screen sees the other's picks.
 */
public class ChatSelectionCache {
    private static ArrayList<ContactPersonInfo> selectedPersons;

    public static void clear() {
        selectedPersons = null;
    }

    public static ArrayList<ContactPersonInfo> getSelectedPersons() {
        return selectedPersons;
    }

    public static void setSelectedPersons(ArrayList<ContactPersonInfo> persons) {
        selectedPersons = persons;
    }
}
