package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteCacheManager;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.event.SaveResult;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores the note on the device (a new note gets its cid there). The last save (the screen is
 * closing) of a finished note also sends it to the server at once: taken, it is synced (status 0);
 * not, it waits for the next sync. Then the editor is told through SaveResult, its reminders are
 * stored and its red packets tied to it.
 */
class SaveNoteTask extends AsyncTask<Void, Void, SaveResult> {
    final NoteEditFragment fragment;
    final Note note;
    final String body;
    final boolean commit;
    final Context context;

    SaveNoteTask(NoteEditFragment fragment, Note note, String body) {
        this.fragment = fragment;
        this.note = note;
        this.body = body;
        this.commit = fragment.saveOnExit && note.getEditStatus() != 5;
        this.context = fragment.mActivity.getApplicationContext();
    }

    @Override
    protected SaveResult doInBackground(Void... voids) {
        NoteDao dao = NoteDao.getInstance(context);
        dao.save(note);
        if (!commit) {
            return null;
        }
        try {
            String answer = NetworkUtils.post(ApiUrls.getSaveNoteUrl(), ApiUrls.buildParams(
                    new String[]{"uid", "note"}, new String[]{ApiUrls.getUid(context), JsonHelper.getInstance().toJson(note)}));
            TData<?> result = JsonHelper.getInstance().fromJson(answer, TData.class);
            if (result.getResult() != 1) {
                return new SaveResult(note.getCid(), false, result.getErrorMsg());
            }
            note.setEditStatus(0);
            dao.save(note);
            NoteCacheManager.getInstance(context).removeTask(NoteDao.TASK_COMMIT, note.getCid());
            return new SaveResult(note.getCid(), true, null);
        } catch (Exception e) {
            return new SaveResult(note.getCid(), false, null);
        }
    }

    @Override
    protected void onPostExecute(SaveResult result) {
        if (fragment.isFinishing()) {
            return;
        }
        fragment.syncNoteReminders();
        if (result != null) {
            fragment.sendRedPacketAttachments();
            fragment.committingCid = result.getCid();
            EventBus.getDefault().post(result);
        }
    }
}
