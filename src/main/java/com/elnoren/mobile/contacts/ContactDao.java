package com.elnoren.mobile.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.contacts.event.PersonGroupRefreshEvent;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The local contacts store (SQLite): the persons loaded from the server, with the remark the user
 * gave each and the user's person groups that hold them (JSON); those the user follows specially
 * (attention); the user's person groups; and the follow lists (role 1: the persons the user
 * follows, the user's friends; 0: the followers), which it loads from the server. The contacts
 * sync (ContactsLoader) keeps the departments here, and the persons with where they come from
 * (cata) and all they hold (json).
 */
public class ContactDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "contacts.db";
    private static final int DB_VERSION = 5;
    /** The number of followers loaded a page. */
    private static final int FOLLOWER_PAGE_SIZE = 50;
    /** The persons a picking list hides (already taken by the screen that opened it). */
    private static final List<ContactPersonInfo> existingPersons = new ArrayList<ContactPersonInfo>();
    private static ContactDao instance;
    private final Context context;
    private int followerPage;
    private int followerCount;

    private ContactDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized ContactDao getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContactDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE persons (uid TEXT PRIMARY KEY, puid TEXT, name TEXT, remark TEXT, groups TEXT, cata INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE departments (id TEXT PRIMARY KEY, pid TEXT, custom INTEGER, name TEXT, pos INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE attention (uid TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE person_groups (id INTEGER PRIMARY KEY, name TEXT, cnt INTEGER)");
        db.execSQL("CREATE TABLE follows (role INTEGER, pos INTEGER, uid TEXT, json TEXT, PRIMARY KEY (role, uid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS persons");
        db.execSQL("DROP TABLE IF EXISTS attention");
        db.execSQL("DROP TABLE IF EXISTS person_groups");
        db.execSQL("DROP TABLE IF EXISTS follows");
        db.execSQL("DROP TABLE IF EXISTS departments");
        onCreate(db);
    }

    /** The remark the user gave the person, else their stored name, else the fallback. */
    public String getDisplayName(String uid, String fallback) {
        Cursor c = getReadableDatabase().rawQuery("SELECT remark, name FROM persons WHERE uid = ?", new String[]{uid});
        try {
            if (c.moveToFirst()) {
                for (int i = 0; i < 2; i++) {
                    if (!TextUtils.isEmpty(c.getString(i))) {
                        return c.getString(i);
                    }
                }
            }
            return fallback;
        } finally {
            c.close();
        }
    }

    public boolean isFriend(String uid) {
        return isFollowing(uid);
    }

    public boolean isSpecialAttention(String uid) {
        return count("attention", uid) > 0;
    }

    public void addSpecialAttention(String uid) {
        ContentValues row = new ContentValues();
        row.put("uid", uid);
        getWritableDatabase().insertWithOnConflict("attention", null, row, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeSpecialAttention(String uid) {
        getWritableDatabase().delete("attention", "uid = ?", new String[]{uid});
    }

    private long count(String table, String uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE uid = ?", new String[]{uid});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Replaces the person groups kept with those given. */
    public void savePersonGroups(List<PersonGroup> groups) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("person_groups", null, null);
            for (PersonGroup group : groups) {
                ContentValues row = new ContentValues();
                row.put("id", group.getId());
                row.put("name", group.getName());
                row.put("cnt", group.getCnt());
                db.insert("person_groups", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The person group of that id, or null. */
    public PersonGroup getPersonGroup(String groupId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT id, name, cnt FROM person_groups WHERE id = ?", new String[]{groupId});
        try {
            return c.moveToFirst() ? new PersonGroup(c.getInt(0), c.getString(1), c.getInt(2)) : null;
        } finally {
            c.close();
        }
    }

    /** The user's person groups kept, in id order. */
    public List<PersonGroup> getPersonGroups() {
        List<PersonGroup> groups = new ArrayList<PersonGroup>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, name, cnt FROM person_groups ORDER BY id", null);
        try {
            while (c.moveToNext()) {
                groups.add(new PersonGroup(c.getInt(0), c.getString(1), c.getInt(2)));
            }
        } finally {
            c.close();
        }
        return groups;
    }

    public static List<ContactPersonInfo> getExistingPersons() {
        return existingPersons;
    }

    /** The persons of a follow list kept (1: followed by the user, 0: following the user). */
    public List<ContactPersonInfo> getPersons(int role) {
        List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        Cursor c = getReadableDatabase().rawQuery("SELECT json FROM follows WHERE role = ? ORDER BY pos",
                new String[]{String.valueOf(role)});
        try {
            while (c.moveToNext()) {
                persons.add(JsonHelper.getInstance().fromJson(c.getString(0), ContactPersonInfo.class));
            }
        } finally {
            c.close();
        }
        return persons;
    }

    /** How many persons the user follows. */
    public int getPersonCount() {
        return countFollows(1);
    }

    /** How many persons of a follow list are kept (1: followed by the user, 0: following the user). */
    private int countFollows(int role) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "follows", "role = ?",
                new String[]{String.valueOf(role)});
    }

    public boolean isFollowing(String uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM follows WHERE role = 1 AND uid = ?", new String[]{uid});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /** How many persons follow the user, as the server last told. */
    public int getFollowerCount() {
        return followerCount;
    }

    public boolean hasMoreFollowers() {
        return countFollows(0) < followerCount;
    }

    /** Loads the persons the user follows from the server; the callback gets true when it did. */
    public void loadAttentions(TaskCallback callback) {
        new FollowLoadTask(1, 0, false, callback).execute();
    }

    /** Loads the persons the user follows into the store now (off the main thread); true when it did. */
    public boolean syncAttentions() {
        return new FollowLoadTask(1, 0, false, null).doInBackground();
    }

    /** Loads the person groups (posting PersonGroupRefreshEvent), then the persons the user follows. */
    public void refreshAllAttentions(TaskCallback callback) {
        new FollowLoadTask(1, 0, true, callback).execute();
    }

    /** Loads the first page of the followers, or the page after those loaded. */
    public void loadFollowers(TaskCallback callback, boolean firstPage) {
        new FollowLoadTask(0, firstPage ? 0 : followerPage + 1, false, callback).execute();
    }

    /** Loads the user's person groups from the server; the callback gets true when it did. */
    public void loadPersonGroups(TaskCallback callback) {
        new FollowLoadTask(-1, 0, true, callback).execute();
    }

    /**
     * Deletes a person group of the user (uid null: the signed-in user) on the server and here; the
     * callback gets the server's TMsg, null when it could not be reached.
     */
    public void deletePersonGroup(Context ctx, final String id, String uid, TaskCallback callback) {
        new ChangeTask(ApiUrls.getDeletePersonGroupUrl(uid == null ? ApiUrls.getUid(ctx) : uid, id), callback) {
            @Override
            void apply() {
                getWritableDatabase().delete("person_groups", "id = ?", new String[]{id});
            }
        }.execute();
    }

    /** Stops following the person, on the server and here; the callback gets the server's TMsg. */
    public void deleteFriend(Context ctx, final String uid, String puid, TaskCallback callback) {
        new ChangeTask(ApiUrls.getDeleteFriendUrl(ApiUrls.getUid(ctx), uid), callback) {
            @Override
            void apply() {
                getWritableDatabase().delete("follows", "role = 1 AND uid = ?", new String[]{uid});
            }
        }.execute();
    }

    /**
     * Follows the person (by uid, else puid) on the server, then loads the persons the user follows
     * here again; the callback gets the server's TMsg.
     */
    public void addFriend(Context ctx, String uid, String puid, TaskCallback callback) {
        new ChangeTask(ApiUrls.getAddFriendUrl(ApiUrls.getUid(ctx), uid, puid), callback) {
            @Override
            void apply() {
                syncAttentions();
            }
        }.execute();
    }

    /** Tells the callback (Boolean) whether another person of the list than id bears the name. */
    public void checkPersonName(String name, String id, List<ContactPersonInfo> persons, TaskCallback callback) {
        boolean taken = false;
        for (ContactPersonInfo person : persons) {
            taken |= TextUtils.equals(name, person.getName()) && !TextUtils.equals(id, person.getUid());
        }
        callback.onPostExecute(taken);
    }

    private void saveFollows(int role, int page, List<ContactPersonInfo> persons) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (page == 0) {
                db.delete("follows", "role = ?", new String[]{String.valueOf(role)});
            }
            int pos = page * FOLLOWER_PAGE_SIZE;
            for (ContactPersonInfo person : persons) {
                ContentValues row = new ContentValues();
                row.put("role", role);
                row.put("pos", pos++);
                row.put("uid", person.getUid());
                row.put("json", JsonHelper.getInstance().toJson(person));
                db.insertWithOnConflict("follows", null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Loads a follow list page (role -1: none) and, when asked, the person groups, into the store. */
    private class FollowLoadTask extends AsyncTask<Void, Void, Boolean> {
        private final int role;
        private final int page;
        private final boolean withGroups;
        private final TaskCallback callback;

        FollowLoadTask(int role, int page, boolean withGroups, TaskCallback callback) {
            this.role = role;
            this.page = page;
            this.withGroups = withGroups;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onPreExecute();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String uid = ApiUrls.getUid(context);
            try {
                if (withGroups) {
                    TData<List<PersonGroup>> groups = JsonHelper.getInstance().fromJson(
                            NetworkUtils.get(ApiUrls.getPersonGroupsUrl(uid)),
                            new TypeToken<TData<List<PersonGroup>>>() { }.getType());
                    if (groups.getResult() != 1) {
                        return false;
                    }
                    savePersonGroups(groups.getData());
                }
                if (role >= 0) {
                    String url = role == 1 ? ApiUrls.getAttentionListUrl(uid)
                            : ApiUrls.getFollowerListUrl(uid, page, FOLLOWER_PAGE_SIZE);
                    TDataList<ContactPersonInfo> list = JsonHelper.getInstance().fromJson(NetworkUtils.get(url),
                            new TypeToken<TDataList<ContactPersonInfo>>() { }.getType());
                    if (list.getResult() != 1) {
                        return false;
                    }
                    TList<ContactPersonInfo> data = list.getData();
                    saveFollows(role, page, data.getList());
                    if (role == 0) {
                        followerPage = page;
                        followerCount = data.getAllCount();
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            if (loaded && withGroups) {
                EventBus.getDefault().post(new PersonGroupRefreshEvent());
            }
            if (callback != null) {
                callback.onPostExecute(loaded);
            }
        }
    }

    /** Asks the server for a change; when it is made, applies it here. The callback gets the TMsg. */
    private abstract class ChangeTask extends AsyncTask<Void, Void, TMsg<String>> {
        private final String url;
        private final TaskCallback callback;

        ChangeTask(String url, TaskCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        abstract void apply();

        @Override
        protected TMsg<String> doInBackground(Void... params) {
            try {
                TMsg<String> msg = JsonHelper.getInstance().fromJson(NetworkUtils.get(url),
                        new TypeToken<TMsg<String>>() { }.getType());
                if (msg.getResult() == 1) {
                    apply();
                }
                return msg;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(TMsg<String> msg) {
            callback.onPostExecute(msg);
        }
    }

    /** The user's person groups that hold the person (by uid), none when not known. */
    public List<PersonGroup> getGroupsByUid(String uid) {
        return getGroups("uid", uid);
    }

    public List<PersonGroup> getGroupsByPuid(String puid) {
        return getGroups("puid", puid);
    }

    private List<PersonGroup> getGroups(String idColumn, String id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT groups FROM persons WHERE " + idColumn + " = ?", new String[]{id});
        try {
            List<PersonGroup> groups = c.moveToFirst() ? JsonHelper.getInstance().<List<PersonGroup>>fromJson(
                    c.getString(0), new TypeToken<List<PersonGroup>>() { }.getType()) : null;
            return groups == null ? new ArrayList<PersonGroup>() : groups;
        } finally {
            c.close();
        }
    }
}
