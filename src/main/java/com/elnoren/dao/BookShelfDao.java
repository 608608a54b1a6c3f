package com.elnoren.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.document.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf table: the books the shelf shows, in the order they were added, with each one's
 * download state and book protocol.
 */
public class BookShelfDao {
    private final BookDbHelper helper;

    public BookShelfDao(BookDbHelper helper) {
        this.helper = helper;
    }

    /** Puts the book on the shelf, or updates its title and state when it is there. */
    public void add(Book book) {
        ContentValues values = new ContentValues();
        values.put("title", book.title);
        values.put("completed", book.completed);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("shelf", values, "ssid = ?", new String[]{book.ssid}) == 0) {
            values.put("ssid", book.ssid);
            values.put("addTime", System.currentTimeMillis());
            db.insert("shelf", null, values);
        }
    }

    public boolean contains(String ssid) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT 1 FROM shelf WHERE ssid = ?", new String[]{ssid});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public List<Book> getBooks() {
        List<Book> books = new ArrayList<Book>();
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT s.ssid, s.title, s.completed, s.protocol, b.path"
                + " FROM shelf s LEFT JOIN books b ON s.ssid = b.ssid ORDER BY s.addTime, s.rowid", null);
        try {
            while (c.moveToNext()) {
                Book book = new Book(c.getString(0), c.getString(1), c.getInt(2));
                book.bookProtocol = c.getString(3);
                book.path = c.getString(4);
                books.add(book);
            }
        } finally {
            c.close();
        }
        return books;
    }

    public void updateCompletedFlag(String ssid, int completed) {
        ContentValues values = new ContentValues();
        values.put("completed", completed);
        helper.getWritableDatabase().update("shelf", values, "ssid = ?", new String[]{ssid});
    }

    public void updateBookProtocol(String ssid, String protocol) {
        ContentValues values = new ContentValues();
        values.put("protocol", protocol);
        helper.getWritableDatabase().update("shelf", values, "ssid = ?", new String[]{ssid});
    }

    public void delete(String ssid) {
        helper.getWritableDatabase().delete("shelf", "ssid = ?", new String[]{ssid});
    }
}
