/*
 * Binds the three DAOs as single instances that all share one BookDbHelper. It also binds a named
 * "uniqueId" string constant, read from the private "device" preferences or, when absent,
 * generated as a random UUID and saved there.
 */
package com.elnoren.mobile;

import android.app.Application;
import android.content.SharedPreferences;

import com.elnoren.dao.BookDao;
import com.elnoren.dao.BookDbHelper;
import com.elnoren.dao.BookShelfDao;
import com.elnoren.dao.RecentBookDao;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import java.util.UUID;

/**
 * The app's RoboGuice module (named in the manifest's roboguice.modules): the bookshelf DAOs on one
 * database, and the device's "uniqueId", made once and kept in preferences.
 */
public class AppModule extends AbstractModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Override
    protected void configure() {
        BookDbHelper helper = new BookDbHelper(application);
        bind(BookDao.class).toInstance(new BookDao(helper));
        bind(BookShelfDao.class).toInstance(new BookShelfDao(helper));
        bind(RecentBookDao.class).toInstance(new RecentBookDao(helper));
        SharedPreferences prefs = application.getSharedPreferences("device", 0);
        String uniqueId = prefs.getString("uniqueId", null);
        // The stored value is reused so uniqueId stays the same across launches; only a missing
        // key creates a new UUID, which apply writes in the background.
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            prefs.edit().putString("uniqueId", uniqueId).apply();
        }
        bindConstant().annotatedWith(Names.named("uniqueId")).to(uniqueId);
    }
}
