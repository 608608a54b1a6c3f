/*
 * Holds the chosen groups, persons and departments in three public lists. It writes them to a
 * Parcel as typed lists in the order groups, persons, departments, and the Parcel constructor
 * reads them back in that same order, so the two must change together. updateData can drop
 * repeated persons, and getSize counts the entries of all three lists.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers chosen for a notice or a chat: whole groups, departments, and persons.
 */
public class SelPersonInfo implements Parcelable {
    /**
     * The lists start empty, so the Parcel constructor can fill them with readTypedList and
     * getSize never meets null.
     */
    public List<Group> list_group = new ArrayList<>();
    public List<ContactPersonInfo> list_person = new ArrayList<>();
    public List<ContactsDepartmentInfo> list_dept = new ArrayList<>();

    public SelPersonInfo() {
    }

    protected SelPersonInfo(Parcel in) {
        in.readTypedList(list_group, Group.CREATOR);
        in.readTypedList(list_person, ContactPersonInfo.CREATOR);
        in.readTypedList(list_dept, ContactsDepartmentInfo.CREATOR);
    }

    public List<ContactPersonInfo> getStaticPersonData() {
        return list_person;
    }

    public void setStaticPersonData(List<ContactPersonInfo> persons) {
        // Copies the persons, so later changes to the caller's list do not alter the selection.
        list_person = new ArrayList<>(persons);
    }

    /** Drops the persons chosen twice (the same uid), unless keepRepeated. */
    public void updateData(boolean keepRepeated) {
        if (!keepRepeated) {
            // Keeps the first of each set of persons that ContactPersonInfo.equals finds equal, in
            // their order; for example [A, B, A2] with A2 equal to A gives [A, B].
            List<ContactPersonInfo> once = new ArrayList<>();
            for (ContactPersonInfo person : list_person) {
                if (!once.contains(person)) {
                    once.add(person);
                }
            }
            list_person = once;
        }
    }

    /** How many receivers: groups, departments and persons. */
    public int getSize() {
        return list_group.size() + list_dept.size() + list_person.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the order of the reads in the Parcel constructor.
        dest.writeTypedList(list_group);
        dest.writeTypedList(list_person);
        dest.writeTypedList(list_dept);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelPersonInfo> CREATOR = new Creator<SelPersonInfo>() {
        @Override
        public SelPersonInfo createFromParcel(Parcel in) {
            return new SelPersonInfo(in);
        }

        @Override
        public SelPersonInfo[] newArray(int size) {
            return new SelPersonInfo[size];
        }
    };
}
