package com.elnoren.mobile.resource.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the collection stores: the resources kept on the device and the log of the
 * resources the user opened.
 */
class StoreHelper extends SQLiteOpenHelper {
    private static StoreHelper instance;
    private final Context context;

    private StoreHelper(Context context) {
        super(context, "resources.db", null, 1);
        this.context = context;
    }

    /** The helper of the application the context belongs to. */
    static synchronized StoreHelper get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StoreHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE resources (owner TEXT, unitId TEXT, cataid TEXT, rkey TEXT, ord INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE logs (uid TEXT, cataid TEXT, rkey TEXT, json TEXT, topSign INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
