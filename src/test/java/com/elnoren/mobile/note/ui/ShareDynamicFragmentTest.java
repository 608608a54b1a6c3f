/*
 * Robolectric tests drive ShareDynamicFragment, the feed of notes and group topics, against the
 * fake server held by ServerRule. The tests seed or read that server's notes, topics, users,
 * groups and forwardHistory tables. Each test signs in and opens the fragment through open and
 * loaded, which wait for the first load to finish. It then finds rows by key with item and row and
 * taps views inside them with click. Server work finishes off the test thread, so results are
 * polled with ServerRule.waitUntil and then checked both in the fragment's dynamicList and rows
 * and in the server tables.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import org.greenrobot.eventbus.EventBus;
import com.fanzhou.common.JsonHelper;
import com.elnoren.mobile.note.event.RefreshNotesEvent;
import com.elnoren.mobile.note.event.NoteOpenedEvent;
import com.elnoren.mobile.note.event.NoteDeletedEvent;
import com.elnoren.mobile.note.event.NewNoteEvent;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.main.Model.TabEvent;
import com.elnoren.mobile.group.ui.TopicOpenedEvent;
import com.elnoren.mobile.group.Topic;
import android.net.ConnectivityManager;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.contacts.ui.AddPersonGroupMemberActivity;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDynamicFragmentTest {
    /**
     * Gives each test its own fake server; tests reach its tables through server.server and must
     * call signIn before opening a screen.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Extras become the fragment's arguments. Tests that expect a failed or offline load call
     * ServerRule.open directly and poll their own condition, because the state that loaded waits
     * for may not arrive there.
     */
    private ShareDynamicFragment open(Intent extras) throws Exception {
        return loaded(ServerRule.open(ShareDynamicFragment.class, extras));
    }

    private static ShareDynamicFragment loaded(ShareDynamicFragment fragment) throws Exception {
        // The fragment counts as loaded only when the spinner is hidden and hasLoadedOnce is set.
        // Waiting on the spinner alone could return before any load has run.
        ServerRule.waitUntil(() -> fragment.loadingView.getVisibility() == View.GONE && fragment.hasLoadedOnce);
        return fragment;
    }

    /** The feed's row of the note (cid) or topic ("t" + id). */
    private static DynamicDataInfo item(ShareDynamicFragment fragment, String key) {
        for (DynamicDataInfo di : fragment.dynamicList) {
            // Type 2 rows are notes keyed by cid. Any other type is read as a topic and keyed "t"
            // plus its id, so "t10" matches topic 10 and "n2" the note whose cid is n2. No match
            // gives null, which the tests use to assert that a row is gone.
            if (key.equals(di.getType() == 2 ? di.getNote().getCid() : "t" + di.getTopic().getId())) {
                return di;
            }
        }
        return null;
    }

    /** The row view of the item, laid out by the list. */
    private static View row(ShareDynamicFragment fragment, String key) {
        // ListView positions count header views before the data, so the position is the list index
        // plus the header count. For example, index 3 with one header is position 4.
        int position = fragment.dynamicList.indexOf(item(fragment, key)) + fragment.listView.getHeaderViewsCount();
        fragment.listView.setSelection(position);
        // setSelection only asks for a scroll. Idling the main looper lets layout run, so the row
        // exists as a child before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt indexes visible children only, so the first visible position is subtracted.
        // For example, position 12 with position 10 first on screen is child 2.
        return fragment.listView.getChildAt(position - fragment.listView.getFirstVisiblePosition());
    }

    /**
     * Clicks the real view inside the laid-out row, so the click handlers set up for that row run.
     */
    private static void click(ShareDynamicFragment fragment, String key, int viewId) {
        row(fragment, key).findViewById(viewId).performClick();
    }

    /**
     * Tests edit the returned object to change what the server serves before opening, and later
     * read its arrays to see what requests stored.
     */
    private JsonObject stored(String table, String field, String value) {
        return ReplacementServer.find(server.server.table(table), field, value);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theDynamicsTabShowsFriendsNotesAndGroupTopicsPageByPage() throws Exception {
        server.signIn("teacher");
        // Opens the home activity on the feed tab, so the fragment is found by its tag in that
        // activity instead of being opened alone.
        FragmentWithHomeBottomActivity activity = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class,
                new Intent().putExtra("tabTag", "tabDynamic")).setup().get();
        ShareDynamicFragment fragment = loaded((ShareDynamicFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tabDynamic"));
        // The first page holds 20 rows with n11 on top. n3 and n4 must be left out of the feed
        // while n5 is shown.
        assertEquals(20, fragment.dynamicList.size());
        assertEquals("n11", fragment.dynamicList.get(0).getNote().getCid());
        assertNull(item(fragment, "n3"));
        assertNull(item(fragment, "n4"));
        assertTrue(item(fragment, "n5") != null);
        assertEquals("读《中庸》", text(row(fragment, "n11"), R.id.tvTitle));
        // 李同学, whom the user follows on the server, is offered no 加好友 once the follows are loaded.
        ServerRule.waitUntil(() -> row(fragment, "n2").findViewById(R.id.tvAddFriend).getVisibility() == View.GONE);

        // Selecting the second-to-last position reaches the end of the list and asks for the next
        // page. Exactly one row comes back, topic 11, and the loading-more state must be cleared
        // afterwards.
        fragment.listView.setSelection(fragment.listView.getCount() - 2);
        ServerRule.waitUntil(() -> fragment.dynamicList.size() == 21);
        assertEquals("t11", "t" + fragment.dynamicList.get(20).getTopic().getId());
        assertFalse(fragment.listView.isLoadingMore());
        // The flower label is polled because it may be filled in after the rows appear. n10
        // expects a count of 2 and n11 an empty label.
        ServerRule.waitUntil(() -> "❀2".equals(text(row(fragment, "n10"), R.id.tvFlower)));
        assertEquals("", text(row(fragment, "n11"), R.id.tvFlower));

        fragment.noteListTitleBar.btnGroupManage.performClick();
        // The button's fragment transaction only runs once the looper idles, after which the
        // content frame holds FriendGroupFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FriendGroupFragment);
    }

    @Test
    public void theChosenNoteGroupFiltersTheFeedAndIsKeptForNextTime() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        // Waits until group 302 is in the contact DAO, so the selector dialog has its items before
        // index 2 is chosen.
        ServerRule.waitUntil(() -> fragment.contactDao.getPersonGroup("302") != null);
        fragment.noteListTitleBar.layoutGroupSelector.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // After the choice the feed reloads to 11 rows, each created by 1001, the id the server
        // records for the signed-in user elsewhere in these tests.
        ServerRule.waitUntil(() -> fragment.dynamicList.size() == 11);
        for (DynamicDataInfo di : fragment.dynamicList) {
            assertEquals("1001", di.getCreateId());
        }

        // A fresh fragment opened with no extras starts with the same choice: the same title text,
        // shareType 21 and 11 rows. This shows the choice outlives the fragment that made it.
        ShareDynamicFragment again = open(new Intent());
        assertEquals("我的", again.noteListTitleBar.tvSelectedGroup.getText().toString());
        assertEquals(21, again.shareType);
        assertEquals(11, again.dynamicList.size());

        again.noteListTitleBar.layoutGroupSelector.performClick();
        // Item 4 is a group with no members, so the feed shows the empty tip carrying a clickable
        // PersonGroupSpan.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        TextView tip = (TextView) again.getView().findViewById(R.id.tvNoDataTip);
        ServerRule.waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("该分组还没有好友，点击添加", tip.getText().toString());
        android.text.Spanned text = (android.text.Spanned) tip.getText();
        // Calls the span's onClick directly to stand in for a tap on the link. The add-member
        // screen must be started for result with the extra key "falg" set to 101.
        text.getSpans(0, text.length(), PersonGroupSpan.class)[0].onClick(tip);
        Intent add = shadowOf(again.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(AddPersonGroupMemberActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(101, add.getIntExtra("falg", 0));
    }

    @Test
    public void aRowOpensItsNoteOrTopicAndItsSource() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        FragmentActivity activity = fragment.getActivity();
        View note = row(fragment, "n2");
        // A note row opens ShowNoteActivity with the note's cid as noteId.
        fragment.listView.performItemClick(note, fragment.listView.getPositionForView(note), 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNoteActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n2", opened.getStringExtra("noteId"));

        View topic = row(fragment, "t10");
        fragment.listView.performItemClick(topic, fragment.listView.getPositionForView(topic), 0);
        // A topic row is started for result with requestTopicBody, so the fragment can handle what
        // the topic screen returns. The topic id goes in the "args" bundle.
        org.robolectric.shadows.ShadowActivity.IntentForResult body = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDynamicFragment.requestTopicBody, body.requestCode);
        assertEquals(10, body.intent.getBundleExtra("args").getInt("topicId"));

        // A topic's source opens the group's topic list in a container screen, named by the class
        // string, with groupId 201.
        click(fragment, "t10", R.id.tvSource);
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elnoren.mobile.group.branch.ResourceTopicListFragment", group.getStringExtra("fragment"));
        assertEquals("201", group.getStringExtra("groupId"));

        // A note's source opens ShareNoteListActivity. The test builds that activity from the same
        // intent and checks its title, and checks that all 5 of its rows belong to notebook nb2.
        click(fragment, "n2", R.id.tvSource);
        Intent notebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareNoteListActivity.class.getName(), notebook.getComponent().getClassName());
        FragmentActivity list = Robolectric.buildActivity(ShareNoteListActivity.class, notebook).setup().get();
        ShareDynamicFragment notes = loaded((ShareDynamicFragment) list.getSupportFragmentManager()
                .findFragmentById(android.R.id.content));
        assertEquals("读书笔记", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(5, notes.dynamicList.size());
        for (DynamicDataInfo di : notes.dynamicList) {
            assertEquals("nb2", di.getNote().getNotebookCid());
        }
    }

    @Test
    public void praiseCountsAtOnceAndATapAgainTakesItBack() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        click(fragment, "n2", R.id.tvPraise);
        // The label changes at once, before the server answers.
        assertEquals("已赞 1", text(row(fragment, "n2"), R.id.tvPraise));
        JsonArray praisedBy = stored("notes", "cid", "n2").getAsJsonArray("praisedBy");
        // praisedBy is taken from the stored row once and then polled. The test waits for the
        // server to record the praise and for the note's in-flight flag to clear before the next
        // tap, which undoes the praise.
        ServerRule.waitUntil(() -> praisedBy.size() == 1 && !item(fragment, "n2").getNote().isPraiseing());

        click(fragment, "n2", R.id.tvPraise);
        assertEquals("赞 0", text(row(fragment, "n2"), R.id.tvPraise));
        ServerRule.waitUntil(() -> praisedBy.size() == 0);

        // Topics keep their praises in the topics table; the signed-in id 1001 must appear there.
        click(fragment, "t10", R.id.tvPraise);
        ServerRule.waitUntil(() -> ReplacementServer.has(stored("topics", "id", "10").getAsJsonArray("praisedBy"), "1001"));
    }

    @Test
    public void aPraiseTheServerRefusesShowsTheOldStateAgain() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        CountDownLatch answer = new CountDownLatch(1);
        // Replaces the praise route with a handler that blocks on the latch for up to 10 seconds
        // and then fails. This keeps the request open long enough to assert the early label, and
        // counting down releases the refusal.
        server.server.route("note/praise", request -> {
            answer.await(10, TimeUnit.SECONDS);
            return ReplacementServer.fail("内容不存在");
        });
        click(fragment, "n2", R.id.tvPraise);
        assertEquals("已赞 1", text(row(fragment, "n2"), R.id.tvPraise));
        answer.countDown();
        // Once the refusal is handled, the in-flight flag clears and the label goes back to 0.
        ServerRule.waitUntil(() -> !item(fragment, "n2").getNote().isPraiseing());
        assertEquals("赞 0", text(row(fragment, "n2"), R.id.tvPraise));
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the editor was opened in the share-contacts scene and returns the first
     * attachment it was given.
     */
    private static Attachment shared(Intent intent) {
        assertEquals(CreateNoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ContactsModes.SCENE_SHARE_CONTACTS, intent.getIntExtra(ContactsModes.INTENT_KEY_SCENE, 0));
        return intent.<Attachment>getParcelableArrayListExtra("listAttachment").get(0);
    }

    @Test
    public void forwardingANoteOrTopicOpensTheEditorWithItAttachedAfterAConfirmWhenNeeded() throws Exception {
        server.signIn("teacher");
        // A title of 60 copies of one character. The forwarded attachment must carry only its
        // first 45, so 60 becomes 45.
        String longTitle = new String(new char[60]).replace("\0", "函");
        stored("notes", "cid", "n1").addProperty("title", longTitle);
        // Group 201 is marked isCheck 1. After this, forwarding topic 10 waits for a confirm
        // dialog, as forwarding n5 does.
        stored("groups", "id", "201").addProperty("isCheck", 1);
        ShareDynamicFragment fragment = open(new Intent());
        Activity activity = fragment.getActivity();

        click(fragment, "n1", R.id.tvForward);
        AttNote note = shared(nextStarted(activity)).getAtt_note();
        assertEquals(longTitle.substring(0, 45), note.getTitle());
        assertEquals("函数的定义与性质", note.getContentTxt());
        assertEquals("files/n1.png", note.getImages().get(0));

        click(fragment, "n5", R.id.tvForward);
        // Nothing is started until the dialog's OK button is pressed; only then does the editor
        // open with the note attached.
        assertNull(nextStarted(activity));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("给老师的读书报告", shared(nextStarted(activity)).getAtt_note().getTitle());

        click(fragment, "t10", R.id.tvForward);
        assertNull(nextStarted(activity));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Attachment topic = shared(nextStarted(activity));
        // A topic is attached as TYPE_TOPIC with the topic itself, not as a note.
        assertEquals(Attachment.TYPE_TOPIC, topic.getAttachmentType());
        assertEquals(10, topic.getAtt_topic().getId());
    }

    @Test
    public void deletingOwnTopicAsksThenRemovesItOnTheServer() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        click(fragment, "t12", R.id.tvDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // After OK the topic disappears from the feed once the server has deleted it, and a toast
        // reports the deletion.
        ServerRule.waitUntil(() -> item(fragment, "t12") == null);
        assertNull(stored("topics", "id", "12"));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoteDeletedHereLeavesTheServerWithTheNextSync() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        click(fragment, "n10", R.id.tvDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // A note leaves the feed at once but stays on the server. Only the sync that
        // refreshFragment runs removes it there, checked once the sync label reports completion.
        assertNull(item(fragment, "n10"));
        assertTrue(stored("notes", "cid", "n10") != null);

        fragment.refreshFragment();
        ServerRule.waitUntil(() -> "同步完毕".equals(fragment.syncText.getText().toString()));
        assertNull(stored("notes", "cid", "n10"));
    }

    @Test
    public void manyUnsyncedNotesShowTheBannerWhoseTapSyncsThem() throws Exception {
        server.signIn("teacher");
        // Deleting 21 notes with cids x0 to x20, which the server does not hold, leaves 21 changes
        // for the banner to count.
        for (int i = 0; i < 21; i++) {
            Note gone = new Note();
            gone.setCid("x" + i);
            NoteDao.getInstance(RuntimeEnvironment.getApplication()).deleteNote(gone);
        }
        ShareDynamicFragment fragment = open(new Intent());
        ServerRule.waitUntil(() -> fragment.syncHeaderView.getVisibility() == View.VISIBLE);
        assertEquals("您有21条笔记未同步，点击同步", fragment.syncText.getText().toString());

        // Tapping the banner shows the syncing text at once. For these notes the test expects the
        // failure text and then the banner hidden.
        fragment.syncHeaderView.performClick();
        assertEquals("正在同步......", fragment.syncText.getText().toString());
        ServerRule.waitUntil(() -> "同步失败，请稍后重试".equals(fragment.syncText.getText().toString()));
        ServerRule.waitUntil(() -> fragment.syncHeaderView.getVisibility() == View.GONE);
    }

    @Test
    public void theMoreMenuHidesAnAuthorsNotesOrAGroupsTopics() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        click(fragment, "n2", R.id.tvMore);
        // Shielding n2's author (1002) removes that author's other notes too, such as n7, and
        // records 1002 in the user's blocked list. No note row by 1002 may remain.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llShield).performClick();
        ServerRule.waitUntil(() -> item(fragment, "n7") == null);
        assertTrue(ReplacementServer.has(stored("users", "id", "1001").getAsJsonArray("blocked"), "1002"));
        for (DynamicDataInfo di : fragment.dynamicList) {
            assertFalse(di.getType() == 2 && "1002".equals(di.getCreateId()));
        }

        click(fragment, "t9", R.id.tvMore);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // For a topic row the menu shows the group wording. Shielding hides every topic of group
        // 201, including t10, records 201 in closedCircles, and leaves 4 rows.
        assertEquals("不显示小组的动态", text(menu, R.id.tvShield));
        menu.findViewById(R.id.llShield).performClick();
        ServerRule.waitUntil(() -> item(fragment, "t10") == null);
        assertTrue(ReplacementServer.has(stored("users", "id", "1001").getAsJsonArray("closedCircles"), "201"));
        assertEquals(4, fragment.dynamicList.size());
    }

    @Test
    public void followingAGroupOrAnAuthorIsKeptOnTheServer() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        click(fragment, "t9", R.id.tvAttention);
        // t9 and t10 share group 201, so following from t9 must update t10's circle as well and
        // hide t10's follow button.
        ServerRule.waitUntil(() -> item(fragment, "t10").getCircle().getAttention() == 1);
        assertTrue(ReplacementServer.has(stored("groups", "id", "201").getAsJsonArray("followers"), "1001"));
        assertEquals(View.GONE, row(fragment, "t10").findViewById(R.id.tvAttention).getVisibility());

        click(fragment, "n2", R.id.tvAttention);
        // Following a note's author marks 1002 as special attention in the contact DAO and adds
        // 1002 to the server's topSign list.
        ServerRule.waitUntil(() -> fragment.contactDao.isSpecialAttention("1002"));
        assertTrue(ReplacementServer.has(stored("users", "id", "1001").getAsJsonArray("topSign"), "1002"));
    }

    @Test
    public void addingAGroupTopicsAuthorAsFriendOpensTheRequestForTheirUid() throws Exception {
        server.signIn("teacher");
        // Without a friends list, n2 is not in the feed, yet a topic by the same author still
        // offers add-friend. That request is started for result with code 65059 and the author's
        // uid.
        stored("users", "id", "1001").remove("friends");
        ShareDynamicFragment fragment = open(new Intent());
        assertNull(item(fragment, "n2"));
        click(fragment, "t9", R.id.tvAddFriend);
        org.robolectric.shadows.ShadowActivity.IntentForResult request =
                shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(65059, request.requestCode);
        assertEquals("1002", request.intent.getStringExtra("uid"));
    }

    @Test
    public void theNewButtonWritesANoteOrATopicInTheLastGroupForwardedTo() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        Activity activity = fragment.getActivity();
        // With no stored choice, the new button opens the note editor with request code 62226.
        activity.findViewById(R.id.btnRight).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult note = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(62226, note.requestCode);
        assertEquals(CreateNoteActivity.class.getName(), note.intent.getComponent().getClassName());

        // Storing 2 under newDynamicTypeKey makes the button create a topic instead. The test
        // waits for syncRunning to clear before reading the started intent, which must carry group
        // 204.
        MessageIdStore.put(activity, ShareDynamicFragment.newDynamicTypeKey, 2);
        activity.findViewById(R.id.btnRight).performClick();
        ServerRule.waitUntil(() -> !fragment.syncRunning);
        org.robolectric.shadows.ShadowActivity.IntentForResult topic = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDynamicFragment.requestCreateTopic, topic.requestCode);
        Group group = topic.intent.getBundleExtra("args").getParcelable("groupInfo");
        assertEquals("204", group.getId());
    }

    @Test
    public void aNewTopicGoesToTheRecentGroupTheForwardRecordAlreadyCarries() throws Exception {
        server.signIn("teacher");
        JsonObject record = server.server.table("forwardHistory").get(0).getAsJsonObject();
        // Moves the record's "json" string, parsed, into a "group" object. The topic must still go
        // to group 204 with the record in this form.
        record.add("group", JsonParser.parseString(record.remove("json").getAsString()));
        ShareDynamicFragment fragment = open(new Intent());
        Activity activity = fragment.getActivity();
        MessageIdStore.put(activity, ShareDynamicFragment.newDynamicTypeKey, 2);
        activity.findViewById(R.id.btnRight).performClick();
        ServerRule.waitUntil(() -> !fragment.syncRunning);
        org.robolectric.shadows.ShadowActivity.IntentForResult topic = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDynamicFragment.requestCreateTopic, topic.requestCode);
        Group group = topic.intent.getBundleExtra("args").getParcelable("groupInfo");
        assertEquals("204", group.getId());
    }

    @Test
    public void aPersonsListShowsTheirNotesAndTopicsWithTheRepliesToMeOnTheOwnList() throws Exception {
        server.signIn("teacher");
        // The user's own list (fuid 1001, tag note) has 4 rows. The child at index 3 is a TextView
        // whose replies count of 2 is polled. The notice bar is hidden there.
        ShareDynamicFragment own = open(new Intent().putExtra("fuid", "1001").putExtra("tag", "note"));
        assertEquals(4, own.dynamicList.size());
        View replies = own.listView.getChildAt(3);
        ServerRule.waitUntil(() -> "回复我的（2）".equals(((TextView) replies).getText().toString()));
        assertFalse(own.listView.getChildAt(1).findViewById(R.id.noteNoticeBar).isShown());

        // Another person's list shows 10 rows without n3, titles itself with the name passed as
        // aboutUserName, and shows the notice bar. Tapping the title opens that person's profile
        // with uid 1002.
        ShareDynamicFragment other = open(new Intent().putExtra("fuid", "1002").putExtra("tag", "note_topic")
                .putExtra("aboutUserName", "李同学"));
        assertEquals(10, other.dynamicList.size());
        assertNull(item(other, "n3"));
        TextView title = (TextView) other.getView().findViewById(R.id.tvTitle);
        assertEquals("李同学的笔记", title.getText().toString());
        assertTrue(other.listView.getChildAt(1).findViewById(R.id.noteNoticeBar).isShown());
        title.performClick();
        Intent profile = shadowOf(other.getActivity()).getNextStartedActivity();
        assertEquals("1002", profile.getStringExtra("uid"));
    }

    @Test
    public void aSearchHidesTheTitleAndListsWhatMatches() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent().putExtra("kw", "论语"));
        // A keyword hides the title bar and lists only matching rows; here only n2 matches.
        assertEquals(View.GONE, fragment.noteListTitleBar.getVisibility());
        assertEquals(1, fragment.dynamicList.size());
        assertEquals("n2", fragment.dynamicList.get(0).getNote().getCid());
    }

    @Test
    public void eventsFromOtherScreensUpdateTheRows() throws Exception {
        server.signIn("teacher");
        ShareDynamicFragment fragment = open(new Intent());
        EventBus bus = EventBus.getDefault();
        // The delete event removes the row at once, without a server call.
        bus.post(new NoteDeletedEvent("n2"));
        assertNull(item(fragment, "n2"));

        // The opened topic's counts are copied onto row t10 as soon as the event is posted.
        Topic read = JsonHelper.getInstance().fromJson("{id: 10, praise_count: 5, replyCount: 7, isPraise: 1}", Topic.class);
        bus.post(new TopicOpenedEvent(read));
        assertEquals("已赞 5", text(row(fragment, "t10"), R.id.tvPraise));
        assertEquals("评论 7", text(row(fragment, "t10"), R.id.tvReply));

        // The server gains a praise before the note is reported opened. The count is polled
        // because the fragment only learns it from the server.
        stored("notes", "cid", "n7").getAsJsonArray("praisedBy").add("1003");
        bus.post(new NoteOpenedEvent(item(fragment, "n7").getNote(), true));
        ServerRule.waitUntil(() -> item(fragment, "n7").getNote().getPraise_count() == 1);

        NoteInfo written = JsonHelper.getInstance().fromJson("{cid: 'new1', title: '新笔记', createrId: '1001', openedState: 1}",
                NoteInfo.class);
        // A new note event puts the note at the top of the feed straight away.
        bus.post(new NewNoteEvent(written, true));
        assertEquals("new1", fragment.dynamicList.get(0).getNote().getCid());

        fragment.listView.setSelection(15);
        // The tab event scrolls back to the top, so the first visible position lands within the
        // headers.
        bus.post(new TabEvent(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(fragment.listView.getFirstVisiblePosition() < fragment.listView.getHeaderViewsCount());

        // After n9's updateTime is raised, a refresh reloads the first page of 20 rows with n9 on
        // top.
        stored("notes", "cid", "n9").addProperty("updateTime", 1766000000000L);
        bus.post(new RefreshNotesEvent());
        ServerRule.waitUntil(() -> fragment.dynamicList.size() == 20 && "n9".equals(fragment.dynamicList.get(0).getNote().getCid()));
    }

    @Test
    public void offlineTheFeedShowsThePagesLoadedBefore() throws Exception {
        server.signIn("teacher");
        // The first open stores the pages that the offline open below then shows: 20 rows, n11
        // first, spinner hidden.
        open(new Intent());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ShareDynamicFragment cached = ServerRule.open(ShareDynamicFragment.class, new Intent());
        ServerRule.waitUntil(() -> cached.dynamicList.size() == 20);
        assertEquals("n11", cached.dynamicList.get(0).getNote().getCid());
        assertEquals(View.GONE, cached.loadingView.getVisibility());

        // A student account, whose feed was not opened earlier in this test, gets the reload view
        // and no rows when offline.
        server.signIn("student");
        ShareDynamicFragment none = ServerRule.open(ShareDynamicFragment.class, new Intent());
        ServerRule.waitUntil(() -> none.reloadView.getVisibility() == View.VISIBLE);
        assertTrue(none.dynamicList.isEmpty());
    }

    @Test
    public void aFailedLoadOffersAReloadAndSaysWhy() throws Exception {
        server.signIn("teacher");
        // With the server stopped, the load fails: the spinner hides, the reload view shows, and a
        // toast gives the reason.
        server.server.stop();
        ShareDynamicFragment fragment = ServerRule.open(ShareDynamicFragment.class, new Intent());
        ServerRule.waitUntil(() -> fragment.reloadView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void farDownTheBackToTopButtonShowsAndTakesTheListUp() throws Exception {
        server.signIn("teacher");
        // Adds 25 copies of n1 with cids m0 to m24 and rising updateTime, so the feed has enough
        // rows for several pages.
        for (int i = 0; i < 25; i++) {
            JsonObject more = stored("notes", "cid", "n1").deepCopy();
            more.addProperty("cid", "m" + i);
            more.addProperty("updateTime", 1765800000000L + i);
            server.server.table("notes").add(more);
        }
        ShareDynamicFragment fragment = open(new Intent());
        fragment.listView.setSelection(fragment.listView.getCount() - 2);
        // The second page brings the list to 40 rows, and the back-to-top button is still hidden
        // there.
        ServerRule.waitUntil(() -> fragment.dynamicList.size() == 40);
        assertEquals(View.GONE, fragment.backTopView.getVisibility());
        fragment.listView.setSelection(fragment.listView.getCount() - 2);
        // Waits for loadedCount to reach 46 after the third scroll to the end. The next scroll
        // there then shows the button.
        ServerRule.waitUntil(() -> fragment.loadedCount == 46);
        fragment.listView.setSelection(fragment.listView.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, fragment.backTopView.getVisibility());
        // Tapping the button hides it and scrolls the list up to within the first 10 positions.
        fragment.backTopView.performClick();
        assertEquals(View.GONE, fragment.backTopView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(fragment.listView.getFirstVisiblePosition() <= 10);
    }
}
