package com.elnoren.mobile.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons of a list that share the first letter of their name's pinyin (null: all persons,
 * when a list is not grouped by letter).
 */
public class ContactPersonGroup {
    private final String headPinyin;
    private List<ContactPersonInfo> personList = new ArrayList<ContactPersonInfo>();

    public ContactPersonGroup(String headPinyin) {
        this.headPinyin = headPinyin;
    }

    public String getHeadPinyin() {
        return headPinyin;
    }

    public List<ContactPersonInfo> getPersonList() {
        return personList;
    }

    public void setPersonList(List<ContactPersonInfo> personList) {
        this.personList = personList;
    }
}
