/*
 * Syncs the whole contacts list in the background. One GET returns departments and persons
 * together; they go to DepartmentDao and then ContactManager, and the listener hears true or false
 * on the main thread.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.contacts.dao.DepartmentDao;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The contacts sync: loads all the departments and persons of the user's contacts from the server
 * into the local store (DepartmentDao, ContactManager). The listener gets true when it did.
 */
public class ContactsLoader {
    private final Context context;

    /** The server's answer: the departments and the persons. */
    static class Contacts {
        List<ContactsDepartmentInfo> depts;
        List<ContactPersonInfo> persons;
    }

    public ContactsLoader(Context context) {
        // Keeping the application context means a running task holds no reference to the caller's
        // screen.
        this.context = context.getApplicationContext();
    }

    /**
     * listener must not be null, since it is called before and after the request without a check.
     */
    public void load(final TaskCallback listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                listener.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    TData<Contacts> answer = JsonHelper.getInstance().fromJson(
                            NetworkUtils.get(ApiUrls.getContactsUrl(ApiUrls.getUid(context))),
                            new TypeToken<TData<Contacts>>() { }.getType());
                    // Any result other than 1 is a failure, and nothing is written.
                    if (answer.getResult() != 1) {
                        return false;
                    }
                    // Departments are saved first, so if the persons' save throws, the departments
                    // stay updated while false is reported.
                    DepartmentDao.getInstance(context).saveAll(answer.getData().depts);
                    ContactManager.getInstance(context).saveSyncedContacts(answer.getData().persons);
                    return true;
                } catch (Exception e) {
                    // Network, parse and storage errors, including null data, all end as false.
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                listener.onPostExecute(loaded);
            }
        }.execute();
    }
}
