package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteEditFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private ActivityController<CreateNoteActivity> controller;

    private NoteEditFragment open(Intent extras) throws Exception {
        controller = Robolectric.buildActivity(CreateNoteActivity.class, extras).setup();
        NoteEditFragment fragment = (NoteEditFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ServerRule.waitUntil(() -> fragment.editMode);
        return fragment;
    }

    private static NoteDao dao() {
        return NoteDao.getInstance(RuntimeEnvironment.getApplication());
    }

    private static EditText body(NoteEditFragment fragment) {
        return (EditText) fragment.contentView.getChildAt(0);
    }

    @Test
    public void writesANoteAndPublishesIt() throws Exception {
        server.signIn("teacher");
        NoteEditFragment fragment = open(new Intent());
        assertEquals("完成", fragment.rightButton.getText().toString());
        assertTrue(!fragment.rightButton.isClickable());
        fragment.titleEdit.setText("周末计划");
        body(fragment).setText("去图书馆");
        fragment.updateSaveButtonState();
        assertTrue(fragment.rightButton.isClickable());
        fragment.rightButton.performClick();
        ServerRule.waitUntil(() -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        List<Note> notes = dao().getNotesByStatus(0);
        assertEquals(1, notes.size());
        JsonObject stored = ReplacementServer.find(server.server.table("notes"), "cid", notes.get(0).getCid());
        assertNotNull(stored);
        assertEquals("周末计划", stored.get("title").getAsString());
        assertEquals("去图书馆", stored.get("content").getAsString());
        assertEquals("1001", stored.get("createrId").getAsString());
    }
}
