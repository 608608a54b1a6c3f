package com.elnoren.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.document.Book;

/**
 * The books table: where each book's file lies.
 */
public class BookDao {
    private final BookDbHelper helper;

    public BookDao(BookDbHelper helper) {
        this.helper = helper;
    }

    public void saveBook(Book book) {
        ContentValues values = new ContentValues();
        values.put("ssid", book.ssid);
        values.put("title", book.title);
        values.put("path", book.path);
        helper.getWritableDatabase().insertWithOnConflict("books", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
