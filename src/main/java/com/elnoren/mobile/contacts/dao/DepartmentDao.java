package com.elnoren.mobile.contacts.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments of the local contacts store (ContactDao's departments table), as the last sync
 * (ContactsLoader) stored them: the organization's (org) or the user's own groups (custom 1).
 */
public class DepartmentDao {
    private static DepartmentDao instance;
    private final ContactDao dao;

    private DepartmentDao(Context context) {
        dao = ContactDao.getInstance(context);
    }

    public static synchronized DepartmentDao getInstance(Context context) {
        if (instance == null || instance.dao != ContactDao.getInstance(context)) {
            instance = new DepartmentDao(context);
        }
        return instance;
    }

    /** The top departments of the organization (org), else the user's own groups. */
    public List<ContactsDepartmentInfo> queryAll(boolean org) {
        return query("custom = ? AND pid = ''", org ? "0" : "1");
    }

    public List<ContactsDepartmentInfo> getSubDepartments(String id) {
        return query("pid = ?", id);
    }

    /** The departments whose name holds the keyword, of the organization (org) or the user's own. */
    public List<ContactsDepartmentInfo> search(String keyword, boolean org) {
        return query("custom = ? AND name LIKE ?", org ? "0" : "1", "%" + keyword + "%");
    }

    public void deleteById(String id) {
        dao.getWritableDatabase().delete("departments", "id = ?", new String[]{id});
    }

    /** Replaces the departments kept with these, in their order. */
    public void saveAll(List<ContactsDepartmentInfo> departments) {
        SQLiteDatabase db = dao.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("departments", null, null);
            for (int i = 0; i < departments.size(); i++) {
                ContactsDepartmentInfo dept = departments.get(i);
                ContentValues row = new ContentValues();
                row.put("id", dept.getId());
                row.put("pid", dept.getPid() == null ? "" : dept.getPid());
                row.put("custom", dept.getCustom());
                row.put("name", dept.getName());
                row.put("pos", i);
                row.put("json", JsonHelper.getInstance().toJson(dept));
                db.insert("departments", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<ContactsDepartmentInfo> query(String where, String... args) {
        List<ContactsDepartmentInfo> departments = new ArrayList<ContactsDepartmentInfo>();
        Cursor c = dao.getReadableDatabase().query("departments", new String[]{"json"}, where, args, null, null, "pos");
        try {
            while (c.moveToNext()) {
                departments.add(JsonHelper.getInstance().fromJson(c.getString(0), ContactsDepartmentInfo.class));
            }
        } finally {
            c.close();
        }
        return departments;
    }
}
