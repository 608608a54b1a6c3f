package com.elnoren.mobile.contacts.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What a list knows of its persons beyond their rows: whether the user follows each, looked up in
 * the local store off the main thread (the follows first loaded from the server), so rows can offer
 * to follow the others.
 */
public class ContactCache {
    private final ContactDao dao;
    private final Set<String> followed = new HashSet<String>();
    private final Set<String> known = new HashSet<String>();
    private boolean released;
    private boolean synced;

    public ContactCache(Context context) {
        dao = ContactDao.getInstance(context);
    }

    /** Looks the persons up, then calls the callback back with them (unless released). */
    public void loadInfo(List<ContactPersonInfo> persons, final TaskCallback callback) {
        final List<ContactPersonInfo> copy = new ArrayList<ContactPersonInfo>(persons);
        new AsyncTask<Void, Void, Set<String>>() {
            @Override
            protected Set<String> doInBackground(Void... params) {
                // The first lookup brings the user's follows from the server into the store.
                if (!synced) {
                    synced = dao.syncAttentions();
                }
                Set<String> found = new HashSet<String>();
                for (ContactPersonInfo person : copy) {
                    if (dao.isFollowing(person.getUid())) {
                        found.add(person.getUid());
                    }
                }
                return found;
            }

            @Override
            protected void onPostExecute(Set<String> found) {
                if (released) {
                    return;
                }
                for (ContactPersonInfo person : copy) {
                    known.add(person.getUid());
                }
                followed.addAll(found);
                if (callback != null) {
                    callback.onPostExecute(copy);
                }
            }
        }.execute();
    }

    /** Whether the person was looked up. */
    public boolean isKnown(String uid) {
        return known.contains(uid);
    }

    /** Whether the user follows the person, as last looked up. */
    public boolean isFollowed(String uid) {
        return followed.contains(uid);
    }

    public void release() {
        released = true;
        followed.clear();
        known.clear();
    }
}
