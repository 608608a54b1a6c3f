/*
 * Drives HtmlEditorFragment inside a FragmentContainerActivity, signed in as a teacher against the
 * test server. Robolectric's ShadowWebView plays the web page's part: each test reads the last
 * JavaScript the fragment evaluated and answers its callback through pageAnswers. Saved posts are
 * checked in the server's editorCards table and uploads in its uploads table. Every helper relies
 * on the controller and fragment fields that open sets, so each test calls open before anything
 * else. The helpers locate toolbar buttons by label, answer the next activity started for result,
 * and press back on the title field.
 */
package com.elnoren.mobile.editor.html;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.ui.NoteSelectFragment;
import com.elnoren.mobile.notify.bean.EditorDiscussionResult;
import com.elnoren.mobile.notify.ui.TopicDiscussionActivity;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.elnoren.mobile.resource.ChapterListFragment;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.server.ReplacementServer;
import com.fanzhou.common.JsonHelper;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlEditorFragmentTest {
    /**
     * The tools list is a real JSON array here, while the first test passes tools as a string
     * holding an array, so both forms of conf are exercised.
     */
    private static final String ALL_TOOLS = "{\"tools\":[\"work\",\"cloud\",\"mySpace\",\"note\",\"image\",\"camera\","
            + "\"chapter\",\"qa\",\"audio\",\"bbs\",\"video\",\"resourceLibrary\"]}";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by open and read by every helper. Calling open again replaces both, as the last test
     * does when it reopens the editor.
     */
    private ActivityController<FragmentContainerActivity> controller;
    private HtmlEditorFragment fragment;

    /**
     * The params extra is built by concatenation, so cardId and knowledgeId must not contain
     * quotes. A cardId of 0 makes a new post, which the server stores as card 502 in the first
     * test. Idling 100 ms lets the work posted during start-up run before the fragment is looked
     * up.
     */
    private HtmlEditorFragment open(String cardId, String knowledgeId, String conf) throws Exception {
        server.signIn("teacher");
        Intent intent = new Intent().putExtra("fragment", HtmlEditorFragment.class.getName())
                .putExtra("params", "{\"cardid\":\"" + cardId + "\",\"knowledgeid\":\"" + knowledgeId
                        + "\",\"courseid\":\"201\"}")
                .putExtra("conf", conf);
        controller = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        fragment = (HtmlEditorFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        return fragment;
    }

    private ShadowWebView web() {
        return shadowOf(fragment.webContainer.getWebView());
    }

    /**
     * String.valueOf turns a missing script into the text null, so wait conditions can call
     * startsWith before anything has been evaluated.
     */
    private String js() {
        return String.valueOf(web().getLastEvaluatedJavascript());
    }

    /** Answers the page's last evaluated call, as the page would. */
    private void pageAnswers(String value) {
        web().getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    /**
     * Follows a fixed view path from the toolbar fragment's root: the first child of the second
     * child of its first child is the row of tool buttons. Buttons are matched by their label
     * text, and an absent label fails the test with an AssertionError that names it.
     */
    private void tool(int label) {
        LinearLayout row = (LinearLayout) ((ViewGroup) ((ViewGroup) ((ViewGroup) fragment.toolbarFragment.getView())
                .getChildAt(0)).getChildAt(1)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((Button) row.getChildAt(i)).getText().toString().equals(fragment.getString(label))) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tool " + fragment.getString(label));
    }

    /**
     * Takes the next activity started for result and returns RESULT_OK with the given data on that
     * same intent, so the result goes back to the matching request. The request is returned so
     * callers can check its target.
     */
    private Intent answer(Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, data);
        return request.intent;
    }

    private JsonObject card(String id) {
        return ReplacementServer.find(server.server.table("editorCards"), "id", id);
    }

    /**
     * Writes three bytes to a file in the app's cache directory, replacing any earlier file of
     * that name, and returns it for use as a picked video.
     */
    private static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }

    /**
     * A full key press is a down event followed by an up event, so both are dispatched from the
     * title field.
     */
    private void pressBack() {
        fragment.titleEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        fragment.titleEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aNewPostIsSubmittedWithTheDefaultTitle() throws Exception {
        open("0", "601", "{\"tools\":\"[\\\"audio\\\",\\\"x\\\",\\\"image\\\"]\"}");
        LinearLayout row = (LinearLayout) ((ViewGroup) ((ViewGroup) ((ViewGroup) fragment.toolbarFragment.getView())
                .getChildAt(0)).getChildAt(1)).getChildAt(0);
        // Only audio and image become buttons, in the order given in conf; the unknown name x
        // yields none.
        assertEquals(2, row.getChildCount());
        assertEquals("语音", ((Button) row.getChildAt(0)).getText().toString());
        assertEquals("相册", ((Button) row.getChildAt(1)).getText().toString());
        assertTrue(web().getLastLoadedUrl().endsWith("editor/page"));

        // Submitting disables the button and asks the page for its content with getContent(); the
        // page's reply is what gets sent to the server.
        fragment.submitButton.performClick();
        assertFalse(fragment.submitButton.isClickable());
        assertEquals("getContent()", web().getLastEvaluatedJavascript());
        pageAnswers("{\"content\":\"<p>画图</p>\",\"attachments\":\"[]\"}");
        ServerRule.waitUntil(() -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject card = card("502");
        // No title was typed, so the server receives the default title.
        assertEquals("未设置标题", card.get("name").getAsString());
        assertEquals("<p>画图</p>", card.get("content").getAsString());
        assertEquals("601", card.get("knowledgeid").getAsString());
    }

    @Test
    public void aStoredPostLoadsItsTitleAndIsChanged() throws Exception {
        open("501", "601", ALL_TOOLS);
        // Card 501 already exists, so its stored title is fetched and shown, and submitting is
        // allowed once it has loaded.
        ServerRule.waitUntil(() -> fragment.titleEdit.getText().length() > 0);
        assertEquals("第一章讨论：函数的性质", fragment.titleEdit.getText().toString());
        assertTrue(fragment.submitButton.isClickable());
        fragment.titleEdit.setText("函数的单调性");
        fragment.submitButton.performClick();
        pageAnswers("{\"content\":\"<p>增减</p>\",\"attachments\":\"[]\"}");
        ServerRule.waitUntil(() -> controller.get().isFinishing());
        assertEquals("函数的单调性", card("501").get("name").getAsString());
        // The table still holds a single card, so saving an existing post updates it instead of
        // adding another.
        assertEquals(1, server.server.table("editorCards").size());
    }

    @Test
    public void aPostMissingOnTheServerShowsItsErrorsAndCanBeSubmittedAgain() throws Exception {
        // Card 9 is absent, so loading shows a not-found toast and leaves submit disabled; the
        // test then submits twice by direct clicks.
        open("9", "999", ALL_TOOLS);
        ServerRule.waitUntil(() -> "没有找到内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fragment.submitButton.isClickable());
        fragment.titleEdit.setText("新标题");
        fragment.submitButton.performClick();
        // A null reply from the page gives a read-failure toast. A reply without attachments is
        // still sent, and the server's missing-topic error comes back as a toast while the button
        // re-enables and the activity stays open.
        pageAnswers("null");
        assertEquals("内容读取失败", ShadowToast.getTextOfLatestToast());
        fragment.submitButton.performClick();
        pageAnswers("{\"content\":\"x\"}");
        ServerRule.waitUntil(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fragment.submitButton.isClickable());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void eachPickerInsertsWhatItReturnsIntoThePage() throws Exception {
        open("0", "601", ALL_TOOLS);
        // The work tool has no native picker; it only asks the page to open that tool.
        tool(R.string.attach_test);
        assertEquals("openTool(\"work\")", web().getLastEvaluatedJavascript());

        tool(R.string.attach_note);
        Note note = JsonHelper.getInstance().fromJson("{\"cid\":\"n1\",\"title\":\"第一章 函数\"}", Note.class);
        Intent request = answer(new Intent().putParcelableArrayListExtra("listSelectedNote",
                new ArrayList<Note>(Arrays.asList(note))));
        assertEquals(NoteSelectFragment.class.getName(), request.getStringExtra("fragment"));
        assertTrue(web().getLastEvaluatedJavascript().startsWith("insertNotes([{\"attachmentType\":2"));

        // The cloud tool first shows a popup, and the view tagged 0 in it leads to the cloud disk
        // activity, whose chosen files are inserted with name, size and URL as objectid.
        tool(R.string.attach_yun_pan);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewWithTag(0).performClick();
        ForwardCloudFile cloudFile = new ForwardCloudFile();
        cloudFile.setName("讲义.pdf");
        cloudFile.setSize(12);
        cloudFile.setUrl("http://files/1");
        Bundle chosen = new Bundle();
        chosen.putParcelableArrayList("selectedCloudList", new ArrayList<ForwardCloudFile>(Arrays.asList(cloudFile)));
        assertEquals(CloudDisk1Activity.class.getName(), answer(new Intent().putExtra("data", chosen))
                .getComponent().getClassName());
        assertEquals("insertCloudFiles([{\"name\":\"讲义.pdf\",\"size\":12,\"objectid\":\"http://files/1\"}])",
                web().getLastEvaluatedJavascript());

        // The chapter tool is answered twice: without a course in the returned bundle the chapters
        // are inserted as cloud files, and with one they are inserted as a course.
        tool(R.string.attach_select_chapter);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Bundle noCourse = new Bundle();
        noCourse.putSerializable("chapterList", new ArrayList<String>(Arrays.asList("1.1")));
        request = answer(new Intent().putExtra("data", noCourse));
        assertEquals(ChapterListFragment.class.getName(), request.getStringExtra("fragment"));
        assertEquals(1, request.getIntExtra("mode", 0));
        assertTrue(web().getLastEvaluatedJavascript().startsWith("insertCloudFiles"));
        tool(R.string.attach_select_chapter);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Bundle withCourse = new Bundle(noCourse);
        withCourse.putParcelable("course", new Course());
        answer(new Intent().putExtra("data", withCourse));
        assertEquals("insertCourse({\"chapterList\":[\"1.1\"],\"chaptertype\":1,\"chapterMap\":{},\"chapterRootList\":[]})",
                web().getLastEvaluatedJavascript());

        // An attachment picked from the QA viewer comes back unchanged in insertAttachments.
        tool(R.string.attach_qa);
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(31);
        request = answer(new Intent().putParcelableArrayListExtra("attachmentList",
                new ArrayList<Attachment>(Arrays.asList(attachment))));
        assertTrue(((WebViewerParams) request.getSerializableExtra("webViewerParams")).getUrl().contains("type=16"));
        assertEquals("insertAttachments([{\"attachmentType\":31}])", web().getLastEvaluatedJavascript());

        tool(R.string.attach_topic);
        assertEquals(TopicDiscussionActivity.class.getName(),
                answer(new Intent().putExtra("EDResult", new EditorDiscussionResult())).getComponent().getClassName());
        assertEquals("insertDiscussion({})", web().getLastEvaluatedJavascript());

        // The resource library answers through a value extra whose info field is itself a JSON
        // string; each entry is inserted under att_dababase with attachmentType 32.
        tool(R.string.attach_resoure_ku);
        request = answer(new Intent().putExtra("value",
                "{\"info\":\"[{\\\"dataSize\\\":5,\\\"dataName\\\":\\\"a.doc\\\",\\\"dataType\\\":\\\"doc\\\",\\\"objectid\\\":\\\"o1\\\"}]\"}"));
        assertEquals(WebAppViewerActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("insertResourceLibrary([{\"attachmentType\":32,\"att_dababase\":{\"dataSize\":5,\"dataName\":\"a.doc\","
                + "\"dataType\":\"doc\",\"objectid\":\"o1\"}}])", web().getLastEvaluatedJavascript());

        tool(R.string.attach_dy);
        Resource resource = JsonHelper.getInstance().fromJson("{\"cataid\":\"100000001\",\"key\":\"k1\"}", Resource.class);
        Bundle picked = new Bundle();
        picked.putParcelableArrayList("selectedResource", new ArrayList<Resource>(Arrays.asList(resource)));
        assertEquals(ResourceSelectorFragment.class.getName(),
                answer(new Intent().putExtra("data", picked)).getStringExtra("fragment"));
        assertTrue(web().getLastEvaluatedJavascript().startsWith("insertResources([{\"attachmentType\":6"));
    }

    @Test
    public void photosRecordingsAndVideosAreUploadedOnceAndInserted() throws Exception {
        // Storage is reported as mounted before the editor opens and the camera tool is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open("0", "601", ALL_TOOLS);
        tool(R.string.attach_take_pic);
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera app writes the photo here, so the test creates an empty photoFile before
        // returning RESULT_OK.
        fragment.photoFile.getParentFile().mkdirs();
        new FileOutputStream(fragment.photoFile).close();
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ServerRule.waitUntil(() -> js().startsWith("insertImages([\"http"));
        // Each upload adds a row: the photo the first, the recording the second and the video the
        // third, hence 3 at the end.
        assertEquals(1, server.server.table("uploads").size());

        tool(R.string.attach_voice);
        ServerRule.waitUntil(() -> fragment.getChildFragmentManager().findFragmentByTag("voice") != null);
        View panel = fragment.toolbarFragment.getView().findViewById(R.id.fl_footer_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        LinearLayout buttons = (LinearLayout) ((LinearLayout) fragment.getChildFragmentManager()
                .findFragmentByTag("voice").getView()).getChildAt(1);
        // The voice fragment's second child holds its buttons. The first starts recording; the
        // second stops it, which uploads the clip, inserts it and hides the footer panel.
        buttons.getChildAt(0).performClick();
        assertTrue(fragment.toolbarFragment.recording);
        buttons.getChildAt(1).performClick();
        ServerRule.waitUntil(() -> js().startsWith("insertVoice({\"attachmentType\":26"));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(fragment.toolbarFragment.recording);

        tool(R.string.attach_video);
        answer(new Intent().setData(Uri.fromFile(file("clip.mp4"))));
        // While the video uploads, UPLOADTASKSTATE stays true and the note tool is refused with a
        // toast, starting no activity.
        assertTrue((Boolean) MessageIdStore.get(controller.get(), "UPLOADTASKSTATE", false));
        tool(R.string.attach_note);
        assertEquals("视频上传中,请稍后...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        ServerRule.waitUntil(() -> js().startsWith("insertAttachments([{\"attachmentType\":29"));
        assertEquals(3, server.server.table("uploads").size());
    }

    @Test
    public void thePagesMenuAndToolsCallBackIntoThePage() throws Exception {
        open("0", "601", ALL_TOOLS);
        ((JsBridge.PageClient) web().getJavascriptInterface("editorClient"))
                .showMenu("[{\"menu\":\"清空\",\"option\":\"clearAll\"}]");
        // Idling runs the work showMenu posted, so the popup exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_menu);
        // The page sent one item but the list shows two. Only position 0 runs the page's option,
        // and position 1 evaluates nothing.
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 1);
        assertNull(web().getLastEvaluatedJavascript());
        menu.performItemClick(null, 0, 0);
        assertEquals("clearAll()", web().getLastEvaluatedJavascript());

        // a web tool's answer, handed on by the host, calls the page's callback with its args
        fragment.onActivityResult(20565, Activity.RESULT_OK,
                new Intent().putExtra("Vaule", "{\"callbackName\":\"done\",\"args\":{\"ok\":1}}"));
        // The args object is passed as the callback's only argument.
        assertEquals("done({\"ok\":1})", js());
    }

    @Test
    public void leavingKeepsThePageForNextTimeUnlessUploadingOrRecording() throws Exception {
        open("0", "601", ALL_TOOLS);
        // With an upload marked as running, back and submit are both refused and no script is
        // evaluated; the flag is cleared afterwards so the rest of the test can go on.
        MessageIdStore.put(controller.get(), "UPLOADTASKSTATE", true);
        pressBack();
        fragment.submitButton.performClick();
        assertEquals("视频上传中,请稍后...", ShadowToast.getTextOfLatestToast());
        assertNull(web().getLastEvaluatedJavascript());
        MessageIdStore.put(controller.get(), "UPLOADTASKSTATE", false);

        tool(R.string.attach_voice);
        shadowOf(Looper.getMainLooper()).idle();
        ((LinearLayout) ((LinearLayout) fragment.getChildFragmentManager().findFragmentByTag("voice").getView())
                .getChildAt(1)).getChildAt(0).performClick();
        // Back while recording evaluates nothing until the dialog's OK button is pressed. Then the
        // page's local data is requested and kept, the activity finishes and the voice fragment is
        // removed.
        pressBack();
        assertNull(web().getLastEvaluatedJavascript());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("getLocalData()", web().getLastEvaluatedJavascript());
        pageAnswers("{\"content\":\"<p>草稿</p>\",\"attachments\":\"[]\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(controller.get().isFinishing());
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("voice"));

        // Reopening the editor and signalling onReady hands the kept draft back to the page
        // through setLocalData, so a draft survives the activity that wrote it.
        open("0", "601", ALL_TOOLS);
        ((JsBridge.PageClient) web().getJavascriptInterface("editorClient")).onReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("setLocalData({\"content\":\"<p>草稿</p>\",\"attachments\":\"[]\"})",
                web().getLastEvaluatedJavascript());
    }
}
