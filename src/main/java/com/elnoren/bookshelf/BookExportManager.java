package com.elnoren.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the ids of the books a signed-in user took off this device's shelf until BookSyncRunnable
 * has taken them off the user's cloud shelf.
 */
public class BookExportManager {
    private static final BookExportManager INSTANCE = new BookExportManager();

    public static BookExportManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("book_export", Context.MODE_PRIVATE);
    }

    /** The items are the book ids made by BookShelfFragment.createExportItem. */
    public synchronized void export(Activity activity, List items) {
        Set<String> ssids = getPending(activity);
        for (Object item : items) {
            ssids.add((String) item);
        }
        prefs(activity).edit().putStringSet("removed", ssids).commit();
    }

    public synchronized Set<String> getPending(Context context) {
        return new HashSet<String>(prefs(context).getStringSet("removed", new HashSet<String>()));
    }

    public synchronized void clear(Context context, Collection<String> sent) {
        Set<String> ssids = getPending(context);
        ssids.removeAll(sent);
        prefs(context).edit().putStringSet("removed", ssids).commit();
    }
}
