package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;

/**
 * Builds a course group's member rows, the owner first, from the local contacts (a row with the
 * uid only for those not there), after fetching the group when its members changed; then shows
 * the first page and looks up the persons missing.
 */
class MemberSyncTask extends AsyncTask<Void, ArrayList<ContactPersonInfo>, ArrayList<ContactPersonInfo>> {
    final CourseGroupDetailFragment fragment;
    final boolean telChanged;
    final ArrayList<String> members;

    MemberSyncTask(CourseGroupDetailFragment fragment, boolean telChanged, ArrayList<String> members) {
        this.fragment = fragment;
        this.telChanged = telChanged;
        this.members = members;
    }

    @Override
    protected ArrayList<ContactPersonInfo> doInBackground(Void... params) {
        EMGroup group = fragment.group;
        if (telChanged) {
            try {
                group = ChatGroupManager.fetchGroup(group.getGroupId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        members.add(group.getOwner());
        members.addAll(group.getMembers());
        ArrayList<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        for (String uid : members) {
            ContactPersonInfo person = fragment.contactManager.getContactByUid(uid);
            if (person == null) {
                person = fragment.buildPerson(uid);
            }
            if (person != null) {
                person.setManager(uid.equals(group.getOwner()) ? 5 : 0);
                persons.add(person);
            }
        }
        return persons;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactPersonInfo> persons) {
        if (fragment.isFinishing()) {
            return;
        }
        fragment.allMembers.clear();
        fragment.allMembers.addAll(persons);
        fragment.expanded = true;
        fragment.refreshMembers(false);
        fragment.syncMembers(persons);
    }
}
