package com.elnoren.mobile.note;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.event.NoteSyncFinishEvent;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes changed on the device and not yet on the server (the tasks of NoteDao): counts them
 * and syncs them, posting NoteSyncFinishEvent when a sync ends.
 */
public class NoteCacheManager {
    private static NoteCacheManager instance;
    private final Context context;
    private boolean syncing;

    private NoteCacheManager(Context context) {
        this.context = context;
    }

    public static synchronized NoteCacheManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NoteCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Hands the listener the number of tasks waiting (an Integer), counted in the background. */
    public void queryUnsyncedCount(final AsyncTaskListener listener) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                Cursor c = NoteDao.getInstance(context).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM tasks", null);
                try {
                    return c.moveToFirst() ? c.getInt(0) : 0;
                } finally {
                    c.close();
                }
            }

            @Override
            protected void onPostExecute(Integer count) {
                listener.onPostExecute(count);
            }
        }.execute();
    }

    /**
     * Tells that notes or notebooks changed on the device (sorted, moved, deleted): the changes
     * are synced now, and the lists that follow NoteSyncFinishEvent reload.
     */
    public void setNeedRefresh(boolean needRefresh) {
        if (needRefresh) {
            startSync();
        }
    }

    public void removeTask(String type, String cid) {
        NoteDao.getInstance(context).getWritableDatabase().delete("tasks", "type = ? AND cid = ?", new String[]{type, cid});
    }

    /**
     * Sends the waiting tasks to the server in the background (a task done leaves the list), then
     * posts NoteSyncFinishEvent: success when every task went through, data the cids sent.
     */
    public void startSync() {
        if (syncing) {
            return;
        }
        syncing = true;
        new AsyncTask<Void, Void, NoteSyncFinishEvent>() {
            @Override
            protected NoteSyncFinishEvent doInBackground(Void... voids) {
                NoteDao dao = NoteDao.getInstance(context);
                List<String[]> tasks = new ArrayList<>();
                Cursor c = dao.getReadableDatabase().rawQuery(
                        "SELECT t.type, t.cid, n.json FROM tasks t LEFT JOIN notes n ON n.cid = t.cid", null);
                try {
                    while (c.moveToNext()) {
                        tasks.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
                    }
                } finally {
                    c.close();
                }
                boolean success = true;
                List<String> sent = new ArrayList<>();
                String uid = ApiUrls.getUid(context);
                for (String[] task : tasks) {
                    try {
                        String answer = NoteDao.TASK_DELETE.equals(task[0])
                                ? NetworkUtils.get(ApiUrls.getDeleteNoteUrl(uid, task[1]))
                                : NetworkUtils.post(ApiUrls.getSaveNoteUrl(), ApiUrls.buildParams(
                                new String[]{"uid", "note"}, new String[]{uid, task[2]}));
                        if (JsonHelper.getInstance().fromJson(answer, TData.class).getResult() != 1) {
                            success = false;
                            continue;
                        }
                        removeTask(task[0], task[1]);
                        sent.add(task[1]);
                    } catch (Exception e) {
                        success = false;
                    }
                }
                return new NoteSyncFinishEvent(success, TextUtils.join(",", sent));
            }

            @Override
            protected void onPostExecute(NoteSyncFinishEvent event) {
                syncing = false;
                EventBus.getDefault().post(event);
            }
        }.execute();
    }
}
