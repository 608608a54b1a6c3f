/*
 * Keeps one loader per application context. loadPersons fetches the persons for the given uids in
 * the background and saves their names into the local contacts through ContactManager. Back on the
 * main thread, it posts PersonLoadedEvent only on success and then hands the list, or null, to the
 * callback.
 */
package com.elnoren.mobile.contacts.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.event.PersonLoadedEvent;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads persons by uid from the server into the local contacts, then posts PersonLoadedEvent and
 * hands the persons (null on failure) to the callback.
 */
public class ContactInfoLoader {
    private static ContactInfoLoader instance;
    private final Context context;

    private ContactInfoLoader(Context context) {
        // Keeps the application context, which outlives any activity that calls getInstance.
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactInfoLoader getInstance(Context context) {
        // A new loader replaces the held one whenever the caller's application context differs
        // from the one it holds.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContactInfoLoader(context);
        }
        return instance;
    }

    public void loadPersons(final List<String> uids, final TaskCallback callback) {
        new AsyncTask<Void, Void, List<ContactPersonInfo>>() {
            @Override
            protected List<ContactPersonInfo> doInBackground(Void... params) {
                try {
                    // Runs on the worker thread, so the uids are copied at that moment; changes
                    // the caller makes afterwards do not reach this request.
                    String json = NetworkUtils.get(ApiUrls.getPersonsUrl(new ArrayList<String>(uids)));
                    TData<List<ContactPersonInfo>> data = JsonHelper.getInstance().fromJson(json,
                            new TypeToken<TData<List<ContactPersonInfo>>>() { }.getType());
                    // Any result other than 1 counts as failure: nothing is saved and the callback
                    // gets null.
                    if (data.getResult() != 1) {
                        return null;
                    }
                    // Saving happens before onPostExecute, so PersonLoadedEvent is posted only
                    // after the names are in the store.
                    ContactManager.getInstance(context).saveContacts(data.getData());
                    return data.getData();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<ContactPersonInfo> persons) {
                if (persons != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PersonLoadedEvent());
                }
                // The callback is optional and is called whether or not the load worked.
                if (callback != null) {
                    callback.onPostExecute(persons);
                }
            }
        }.execute();
    }
}
