package com.elnoren.mobile.contacts.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.UserProfile;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons of the local contacts store (ContactDao's persons table): looked up by uid, searched
 * by name, listed and counted by where they come from (org: the user's organization, else the
 * user's own contacts), and saved when loaded from the server (their remarks kept); the remark the
 * user gives a person (by puid).
 */
public class ContactManager {
    private static ContactManager instance;
    private final ContactDao dao;

    private ContactManager(Context context) {
        dao = ContactDao.getInstance(context);
    }

    public static synchronized ContactManager getInstance(Context context) {
        if (instance == null || instance.dao != ContactDao.getInstance(context)) {
            instance = new ContactManager(context);
        }
        return instance;
    }

    public ContactPersonInfo getContactByUid(String uid) {
        List<ContactPersonInfo> found = query("uid = ?", uid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The persons whose name or remark holds the keyword. */
    public List<ContactPersonInfo> searchContacts(String keyword) {
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        return query("name LIKE ? OR remark LIKE ?", like, like);
    }

    /** The persons of the organization (org) or the user's own, as the last sync stored them. */
    public List<ContactPersonInfo> queryAll(boolean org) {
        return query(whereCata(org));
    }

    public int countPersons(boolean org) {
        return (int) DatabaseUtils.queryNumEntries(dao.getReadableDatabase(), "persons", whereCata(org));
    }

    private static String whereCata(boolean org) {
        return org ? "cata = 1" : "cata > 1";
    }

    /** Replaces the persons of the last sync with these (each with its cata); remarks stay. */
    public void saveSyncedContacts(List<ContactPersonInfo> persons) {
        SQLiteDatabase db = dao.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("persons", "cata IS NOT NULL AND remark IS NULL", null);
            db.execSQL("UPDATE persons SET cata = NULL");
            for (ContactPersonInfo person : persons) {
                ContentValues values = new ContentValues();
                values.put("puid", person.getPuid());
                values.put("name", person.getName());
                values.put("cata", person.getCata());
                values.put("json", JsonHelper.getInstance().toJson(person));
                upsertPerson(db, person.getUid(), values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<ContactPersonInfo> query(String where, String... args) {
        List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        Cursor c = dao.getReadableDatabase().query("persons", new String[]{"uid", "name", "json"}, where, args, null, null, "name");
        try {
            while (c.moveToNext()) {
                ContactPersonInfo person = c.isNull(2) ? new ContactPersonInfo()
                        : JsonHelper.getInstance().fromJson(c.getString(2), ContactPersonInfo.class);
                person.setUid(c.getString(0));
                person.setName(c.getString(1));
                persons.add(person);
            }
        } finally {
            c.close();
        }
        return persons;
    }

    public void saveContacts(List<ContactPersonInfo> persons) {
        SQLiteDatabase db = dao.getWritableDatabase();
        for (ContactPersonInfo person : persons) {
            ContentValues values = new ContentValues();
            values.put("name", person.getName());
            upsertPerson(db, person.getUid(), values);
        }
    }

    /** Keeps the profile loaded from the server: the person's ids, name and the groups that hold them. */
    public void updateUserProfile(UserProfile profile) {
        ContentValues values = new ContentValues();
        values.put("puid", profile.getPuid());
        values.put("name", profile.getName());
        values.put("groups", JsonHelper.getInstance().toJson(profile.getGroups()));
        upsertPerson(dao.getWritableDatabase(), profile.getUid(), values);
    }

    /** Updates the person's row (by uid) with the values, or inserts it when there is none. */
    private static void upsertPerson(SQLiteDatabase db, String uid, ContentValues values) {
        if (db.update("persons", values, "uid = ?", new String[]{uid}) == 0) {
            values.put("uid", uid);
            db.insert("persons", null, values);
        }
    }

    /** The remark the user gave the person, "" when none. */
    public String getFriendRemark(String puid) {
        Cursor c = dao.getReadableDatabase().rawQuery("SELECT remark FROM persons WHERE puid = ?", new String[]{puid});
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public void saveFriendRemark(String puid, String remark) {
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        dao.getWritableDatabase().update("persons", values, "puid = ?", new String[]{puid});
    }
}
