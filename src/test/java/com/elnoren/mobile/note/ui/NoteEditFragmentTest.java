/*
 * Robolectric tests drive the note editor inside CreateNoteActivity against the in-process server
 * supplied by ServerRule, then check what lands in the local NoteDao tables and in the server's
 * tables. Each test signs in and calls open(), which sets the shared controller field, so open
 * must run before any other helper. The helpers type text, capture activities started for a result
 * and send a RESULT_OK reply back. finishAndWait clears a static click time in CommonUtils by
 * reflection, presses the done button and blocks until the activity is finishing.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteCacheManager;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.reminder.activity.AddRemindActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.util.RemindHelper;
import com.elnoren.server.ReplacementServer;
import com.fanzhou.common.JsonHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteEditFragmentTest {
    /**
     * A JUnit rule, so each test method gets a fresh ServerRule; tests use it for sign-in, for the
     * server's tables and for waitUntil.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Replaced on every open(); nextRequest, answer and finishAndWait always act on the most
     * recently opened activity, including after a test reopens one.
     */
    private ActivityController<CreateNoteActivity> controller;

    /**
     * The 400 ms idle of the main looper lets work the fragment posts on creation run before the
     * test inspects it, such as launching the camera or restoring a draft.
     */
    private NoteEditFragment open(Intent extras) throws Exception {
        controller = Robolectric.buildActivity(CreateNoteActivity.class, extras).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The editor is looked up as the fragment in the activity's android.R.id.content
        // container.
        return (NoteEditFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static NoteDao dao() {
        return NoteDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The body is typed into the first child of contentView, which must be an EditText or the cast
     * throws.
     */
    private static void write(NoteEditFragment fragment, String title, String body) {
        fragment.titleEdit.setText(title);
        ((EditText) fragment.contentView.getChildAt(0)).setText(body);
    }

    /**
     * Returns the row whose field equals value, or null when there is none; the delete test waits
     * for that null.
     */
    private static JsonObject stored(ServerRule server, String table, String field, String value) {
        return ReplacementServer.find(server.server.table(table), field, value);
    }

    /**
     * Gives null when nothing else was started for a result, which the camera test relies on.
     */
    private ShadowActivity.IntentForResult nextRequest() {
        return shadowOf(controller.get()).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult request, Intent data) {
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /**
     * The static field is zeroed with setLong(null, 0), the null receiver being allowed because
     * the field is static, so this click does not depend on any earlier click time stored there.
     */
    private void finishAndWait(NoteEditFragment fragment) throws Exception {
        Field lastClick = CommonUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        fragment.rightButton.performClick();
        ServerRule.waitUntil(() -> controller.get().isFinishing());
    }

    @Test
    public void writesANoteAndPublishesIt() throws Exception {
        server.signIn("teacher");
        NoteEditFragment fragment = open(new Intent());
        assertEquals("完成", fragment.rightButton.getText().toString());
        // An empty editor leaves the done button unclickable.
        assertFalse(fragment.rightButton.isClickable());
        // A body with an empty title is enough to enable the button.
        write(fragment, "", "只有正文");
        assertTrue(fragment.rightButton.isClickable());
        // The title typed here is 36 characters, three repeats of a 12-character phrase, and the
        // edit keeps only the first 32.
        fragment.titleEdit.setText("一个超过三十二个字的标题一个超过三十二个字的标题一个超过三十二个字的标题");
        assertEquals(32, fragment.titleEdit.getText().length());
        write(fragment, "周末计划", "去图书馆");
        assertTrue(fragment.rightButton.isClickable());
        finishAndWait(fragment);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // A published note is stored locally with status 0, and its cid is used to find the
        // matching server row.
        List<Note> notes = dao().getNotesByStatus(0);
        assertEquals(1, notes.size());
        JsonObject note = stored(server, "notes", "cid", notes.get(0).getCid());
        assertEquals("周末计划", note.get("title").getAsString());
        assertEquals("去图书馆", note.get("content").getAsString());
        assertEquals("1001", note.get("createrId").getAsString());
    }

    @Test
    public void theAutoSavedDraftComesBackAndAnEmptyNoteGoesOnBack() throws Exception {
        server.signIn("teacher");
        NoteEditFragment fragment = open(new Intent());
        write(fragment, "草稿", "未写完");
        // Zeroing lastEditTime and running AutoSaveTimerTask directly saves a draft without
        // waiting for a timer.
        fragment.lastEditTime = 0;
        new AutoSaveTimerTask(fragment).run();
        // Drafts are kept locally with status 5.
        ServerRule.waitUntil(() -> dao().getNotesByStatus(5).size() == 1);
        // The server's notes table still holds exactly 12 rows, so saving the draft added no row
        // there.
        assertEquals(0, server.server.table("notes").size() - 12);
        // Destroying the first activity makes the next open() build a new one that must restore
        // the draft from storage.
        controller.pause().stop().destroy();

        NoteEditFragment again = open(new Intent());
        assertEquals("草稿", again.titleEdit.getText().toString());
        assertEquals("未写完", ((EditText) again.contentView.getChildAt(0)).getText().toString());
        // Clearing both fields and pressing back finishes at once, with no dialog, and the
        // status-5 draft is removed.
        write(again, "", "");
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertTrue(dao().getNotesByStatus(5).isEmpty());
    }

    @Test
    public void backWithTextAsksBeforeThrowingTheNoteAway() throws Exception {
        server.signIn("teacher");
        NoteEditFragment fragment = open(new Intent());
        // A title alone counts as content, so back shows a confirm dialog first and the activity
        // finishes only after its OK button is pressed.
        write(fragment, "不要了", "");
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theCameraActionOpensTheCameraOnceAndThePhotoJoinsTheBody() throws Exception {
        server.signIn("teacher");
        // External storage is reported as mounted before opening, since the camera action is
        // tested with a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The "camera" action extra makes the editor start an image-capture request by itself.
        NoteEditFragment fragment = open(new Intent().putExtra("action", "camera"));
        ShadowActivity.IntentForResult camera = nextRequest();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A pause and resume must not start a second capture request.
        controller.pause().resume();
        assertNull(nextRequest());

        // The reply carries no data; the photo is taken from fragment.takePhotoFile, and its path
        // shows up as an img src in the content view, which now has two children.
        answer(camera, new Intent());
        assertEquals(2, fragment.contentView.getChildCount());
        assertTrue(fragment.contentView.toString().contains("<img src=\"" + fragment.takePhotoFile.getPath()));
        assertTrue(fragment.rightButton.isClickable());
    }

    @Test
    public void aReminderFromThePanelIsStoredWithTheNote() throws Exception {
        server.signIn("teacher");
        NoteEditFragment fragment = open(new Intent());
        write(fragment, "开会", "");
        // The operation button shows the footer panel, which holds the attachment grid.
        fragment.operationButton.performClick();
        ServerRule.waitUntil(() -> fragment.footerPanel.getVisibility() == View.VISIBLE);
        GridView grid = (GridView) fragment.footerFragment.getView();
        int remind = 0;
        // Finds the grid position of the reminder entry in NoteAttachPanelFragment.ITEMS; if the
        // entry were absent the loop would run past the array and throw.
        while (NoteAttachPanelFragment.ITEMS[remind] != R.string.attach_remind) {
            remind++;
        }
        grid.performItemClick(null, remind, remind);
        ShadowActivity.IntentForResult request = nextRequest();
        assertEquals(AddRemindActivity.class.getName(), request.intent.getComponent().getClassName());
        RemindBean bean = JsonHelper.getInstance().fromJson("{\"remindContent\":\"三点开会\",\"creatTime\":\"1700\"}",
                RemindBean.class);
        // The reminder comes back under the "reminder" extra and becomes one attachment before the
        // note is finished.
        answer(request, new Intent().putExtra("reminder", bean));
        assertEquals(1, fragment.attachmentSource.getAttachments().size());

        finishAndWait(fragment);
        // After finishing, RemindHelper holds one reminder with id 1, and the saved note's first
        // attachment has type 27.
        List<RemindBean> reminds = RemindHelper.getReminds(controller.get());
        assertEquals(1, reminds.size());
        assertEquals(1, reminds.get(0).getId());
        Note note = dao().getNotesByStatus(0).get(0);
        assertEquals(27, note.getAttachment().get(0).getAttachmentType());
    }

    @Test
    public void aRecordingIsUploadedAndAttached() throws Exception {
        server.signIn("teacher");
        NoteEditFragment fragment = open(new Intent());
        fragment.voiceButton.performClick();
        ServerRule.waitUntil(() -> fragment.footerPanel.getVisibility() == View.VISIBLE);
        Fragment recorder = fragment.getChildFragmentManager().findFragmentByTag("voice");
        // The recorder's root layout keeps its buttons in its second child; clicking the first
        // button and then the second yields an uploaded recording.
        LinearLayout buttons = (LinearLayout) ((LinearLayout) recorder.getView()).getChildAt(1);
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(1).performClick();
        ServerRule.waitUntil(() -> !fragment.attachmentSource.isEmpty());
        // The recording becomes an attachment of type 26, an upload of kind "media" is stored for
        // user 1001, the "voice" fragment is removed and the panel is hidden again.
        assertEquals(26, fragment.attachmentSource.getAttachments().get(0).getAttachmentType());
        assertEquals("media", stored(server, "uploads", "uid", "1001").get("kind").getAsString());
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("voice"));
        assertEquals(View.GONE, fragment.footerPanel.getVisibility());
    }

    @Test
    public void theChosenNotebookIsWhereTheNoteGoes() throws Exception {
        server.signIn("teacher");
        NoteBook book = JsonHelper.getInstance().fromJson("{\"cid\":\"nb1\",\"name\":\"课堂笔记\"}", NoteBook.class);
        NoteBookDao.getInstance(RuntimeEnvironment.getApplication()).save(book);
        NoteEditFragment fragment = open(new Intent());
        // Without a chosen notebook the subtitle shows the root folder name.
        assertEquals("根目录", fragment.subtitleTextView.getText().toString());
        // The subtitle only gets its click listener some time after opening, so the test waits for
        // it before clicking.
        ServerRule.waitUntil(() -> fragment.subtitleTextView.hasOnClickListeners());
        fragment.subtitleTextView.performClick();
        ShadowActivity.IntentForResult request = nextRequest();
        assertEquals(NoteBookChooser.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<NoteBook> chosen = new ArrayList<NoteBook>();
        chosen.add(book);
        // The chooser returns its choice as a parcelable list under "selectedNotebooks"; the
        // subtitle then shows the book's name, and the finished note is stored on the server with
        // notebookCid "nb1".
        answer(request, new Intent().putParcelableArrayListExtra("selectedNotebooks", chosen));
        assertEquals("课堂笔记", fragment.subtitleTextView.getText().toString());

        write(fragment, "极限", "");
        finishAndWait(fragment);
        assertEquals("nb1", stored(server, "notes", "title", "极限").get("notebookCid").getAsString());
    }

    @Test
    public void offlineTheFinishedNoteWaitsForTheNextSync() throws Exception {
        server.signIn("teacher");
        NoteEditFragment fragment = open(new Intent());
        write(fragment, "离线", "");
        // Stopping the server before finishing makes publishing fail, which shows a poor-network
        // toast.
        server.server.stop();
        finishAndWait(fragment);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您当前网络状态不佳"));
        // A one-element array serves as a mutable holder that both the anonymous listener and the
        // lambda can reach.
        final Integer[] count = new Integer[1];
        NoteCacheManager.getInstance(controller.get()).queryUnsyncedCount(new com.fanzhou.task.TaskListenerAdapter() {
            @Override
            public void onPostExecute(Object result) {
                count[0] = (Integer) result;
            }
        });
        ServerRule.waitUntil(() -> count[0] != null);
        // The offline note counts as one unsynced note and is kept locally with status 1.
        assertEquals(1, (int) count[0]);
        assertEquals(1, dao().getNotesByStatus(1).size());
    }

    @Test
    public void aSyncedNoteIsSharedOrDeleted() throws Exception {
        server.signIn("teacher");
        NoteEditFragment fresh = open(new Intent());
        // Sharing a new, unsaved note starts no activity and shows the loading view.
        controller.get().findViewById(R.id.iv_share).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(View.VISIBLE, fresh.loadingView.getVisibility());
        controller.pause().stop().destroy();

        Note note = JsonHelper.getInstance().fromJson("{\"cid\":\"n6\",\"title\":\"第二章 极限\"}", Note.class);
        dao().save(note);
        dao().getWritableDatabase().delete("tasks", null, null);
        // Opening with a stored note shows its title in titleText.
        NoteEditFragment fragment = open(new Intent().putExtra("note", note));
        assertEquals("第二章 极限", fragment.titleText.getText().toString());
        controller.get().findViewById(R.id.iv_share).performClick();
        Intent forward = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        SourceData source = forward.getParcelableExtra("sourceData");
        // The share URL built for the note contains its cid, n6.
        assertEquals("http://share.example/share/note/n6/note_detail", source.getNoteInfo().getShareUrl());

        // Deleting after confirmation finishes the activity and removes the note locally at once;
        // the server row disappears only after startSync.
        controller.get().findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(controller.get().isFinishing());
        assertNull(dao().getNote("n6"));
        NoteCacheManager.getInstance(controller.get()).startSync();
        ServerRule.waitUntil(() -> stored(server, "notes", "cid", "n6") == null);
    }

    @Test
    public void theRedPacketsOfAFinishedNoteAreTiedToIt() throws Exception {
        server.signIn("teacher");
        // An attachment of type 19 holding a red packet with id rp1 is enough content to enable
        // the done button without any text.
        Attachment packet = JsonHelper.getInstance().fromJson(
                "{\"attachmentType\":19,\"att_red_packet\":{\"id\":\"rp1\"}}", Attachment.class);
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        list.add(packet);
        NoteEditFragment fragment = open(new Intent().putParcelableArrayListExtra("listAttachment", list));
        assertTrue(fragment.rightButton.isClickable());
        finishAndWait(fragment);
        String cid = dao().getNotesByStatus(0).get(0).getCid();
        // After the note is saved, the server's red packet row gets an "attachs" string whose sid
        // is the new note's cid.
        ServerRule.waitUntil(() -> stored(server, "redPackets", "id", "rp1").has("attachs"));
        JsonElement attachs = stored(server, "redPackets", "id", "rp1").get("attachs");
        assertTrue(attachs.getAsString().contains("\"sid\":\"" + cid + "\""));
    }

    @Test
    public void inTheLauncherTheKeyboardSwapsTheBottomBars() throws Exception {
        server.signIn("teacher");
        // The launcher-style activity is told by class name which fragment to host, and the loop
        // then picks the NoteEditFragment out of its fragment manager.
        Intent intent = new Intent().putExtra("fragment", NoteEditFragment.class.getName());
        FragmentWithHomeBottomActivity home = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class, intent)
                .setup().get();
        NoteEditFragment fragment = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoteEditFragment) {
                fragment = (NoteEditFragment) f;
            }
        }
        assertNotNull(fragment);
        ServerRule.waitUntil(() -> true);
        assertTrue(home.isBottomBarShown());
        // While the keyboard is shown, the home activity's bottom bar is hidden and the editor's
        // own bottom bar is visible; when the keyboard hides, the two swap back.
        fragment.onKeyboardShow();
        final NoteEditFragment f = fragment;
        ServerRule.waitUntil(() -> !home.isBottomBarShown());
        assertEquals(View.VISIBLE, f.bottomBar.getVisibility());
        fragment.onKeyboardHiden();
        ServerRule.waitUntil(home::isBottomBarShown);
        assertEquals(View.GONE, f.bottomBar.getVisibility());
    }
}
