/*
 * Tests the dynamics tab of a person's profile: a mixed list of that person's topics and notes,
 * loaded page by page with a trailing footer item. Each helper works from the adapter. rows()
 * leaves out the footer, row() scrolls each position into layout to find a title, and click()
 * presses a child view of that row. Actions such as praise, delete, follow, hide and add friend
 * are checked in the row labels and in the server's tables, or in the local databases for local
 * actions. A last test starts with the server stopped and points the app at a new one to check the
 * reload path.
 */
package com.elnoren.mobile.login.personalInfo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The dynamics tab of the person's profile (uid), once its first page is shown. */
    private BasicInfoFragment open(String uid) throws Exception {
        // The profile host is built with only a uid extra. The wait holds until the child fragment
        // exists, has a view and has at least one row, so callers get a loaded first page.
        FragmentActivity activity = Robolectric.buildActivity(LoginInfoActivity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        PersonInfoFragment profile = (PersonInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ServerRule.waitUntil(() -> profile.basicInfoFragment != null && profile.basicInfoFragment.getView() != null
                && rows(profile.basicInfoFragment) > 0);
        return profile.basicInfoFragment;
    }

    private static RecyclerView list(BasicInfoFragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.rvAction);
    }

    private static int rows(BasicInfoFragment fragment) {
        // One adapter item is the footer at the end, which is why scrolling to index rows()
        // reaches it and why it is not counted.
        return fragment.adapter.getItemCount() - 1;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row whose title is given, laid out; null when the list has none. */
    private static View row(BasicInfoFragment fragment, String title) {
        RecyclerView list = list(fragment);
        for (int i = 0; i < rows(fragment); i++) {
            // Each position is scrolled to and the main looper idled, so the holder is laid out
            // before it is read. Rows still not laid out are skipped, and null comes back when no
            // title matches.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.equals(text(holder.itemView, R.id.tvTitle))) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static void click(BasicInfoFragment fragment, String title, int id) {
        // A title that is not in the list makes row() return null, and this throws.
        row(fragment, title).findViewById(id).performClick();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    private JsonObject stored(String table, String field, String value) {
        return ReplacementServer.find(server.server.table(table), field, value);
    }

    /**
     * Builds a server note owned by 1002 with the given cid and update time, so extra notes can be
     * added to that person's feed.
     */
    private static JsonObject note(String cid, long time) {
        JsonObject note = new JsonObject();
        note.addProperty("cid", cid);
        note.addProperty("title", "笔记" + cid);
        note.addProperty("content", "");
        note.addProperty("createrId", "1002");
        note.addProperty("notebookCid", "b2");
        note.addProperty("openedState", 1);
        note.addProperty("updateTime", time);
        return note;
    }

    @Test
    public void thePersonsNotesAndTopicsComePageByPageWithoutRepeats() throws Exception {
        // Fifteen notes x1 to x15 are added, and then a second record with cid x15 and a later
        // time, so the paging has a repeated cid to deal with.
        JsonArray notes = server.server.table("notes");
        for (int i = 1; i <= 15; i++) {
            notes.add(note("x" + i, 1765000000000L + i));
        }
        notes.add(note("x15", 1765000000015L));
        server.signIn("teacher");
        BasicInfoFragment fragment = open("1002");
        // The first page shows 19 rows. One of the person's notes, titled as a private diary, is
        // not among them.
        assertEquals(19, rows(fragment));
        assertEquals("读《中庸》", text(list(fragment).findViewHolderForAdapterPosition(0).itemView, R.id.tvTitle));
        assertNull(row(fragment, "私人日记"));
        // The flower data loads on its own, so it is waited for apart from the rows.
        ServerRule.waitUntil(() -> fragment.userFlowers.size() == 1);

        // Scrolling to the footer asks for more. The list stops at 25 rows, and the footer then
        // says there is nothing more.
        list(fragment).scrollToPosition(rows(fragment));
        ServerRule.waitUntil(() -> rows(fragment) == 25);
        assertEquals("没有更多了", fragment.loadMoreView.getText().toString());
    }

    @Test
    public void aRowOpensAtItsLastReplyAndItsPartsReplyAndOpenTheSource() throws Exception {
        server.signIn("teacher");
        BasicInfoFragment fragment = open("1002");
        ShadowActivity activity = shadowOf(fragment.getActivity());
        // A topic row opens TopicBodyActivity with args from=3, while clicking a note row starts
        // nothing.
        row(fragment, "第1次外拍").performClick();
        Intent topic = activity.getNextStartedActivity();
        assertEquals(TopicBodyActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(3, topic.getBundleExtra("args").getInt("from"));
        row(fragment, "读《中庸》").performClick();
        assertNull(activity.getNextStartedActivity());

        // A note's reply control opens ShowNoteActivity in edit mode. The source control opens
        // ShareNoteListActivity for a note and a FragmentContainerActivity page for a topic.
        click(fragment, "读《中庸》", R.id.tvReply);
        Intent reply = activity.getNextStartedActivity();
        assertEquals(ShowNoteActivity.class.getName(), reply.getComponent().getClassName());
        assertTrue(reply.getBooleanExtra("edit", false));

        click(fragment, "读《中庸》", R.id.tvSource);
        assertEquals(ShareNoteListActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
        click(fragment, "第1次外拍", R.id.tvSource);
        Intent group = activity.getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), group.getComponent().getClassName());
    }

    @Test
    public void praiseAndItsCancelAreSentAndCounted() throws Exception {
        server.signIn("teacher");
        BasicInfoFragment fragment = open("1002");
        // Praise toggles on the server. The label flips between praised-with-count and the plain
        // count, and the teacher's id 1001 is added to praisedBy.
        click(fragment, "第1次外拍", R.id.tvPraise);
        ServerRule.waitUntil(() -> "已赞 1".equals(text(row(fragment, "第1次外拍"), R.id.tvPraise)));
        assertTrue(ReplacementServer.has(stored("topics", "id", "1").getAsJsonArray("praisedBy"), "1001"));
        click(fragment, "第1次外拍", R.id.tvPraise);
        ServerRule.waitUntil(() -> "赞 0".equals(text(row(fragment, "第1次外拍"), R.id.tvPraise)));

        click(fragment, "读《中庸》", R.id.tvPraise);
        ServerRule.waitUntil(() -> "已赞 1".equals(text(row(fragment, "读《中庸》"), R.id.tvPraise)));
        assertTrue(ReplacementServer.has(stored("notes", "cid", "n11").getAsJsonArray("praisedBy"), "1001"));

        // Topic 3 is deleted on the server first, so its praise fails with a content-missing toast
        // and the label stays at zero.
        server.server.table("topics").remove(stored("topics", "id", "3"));
        click(fragment, "第3次外拍", R.id.tvPraise);
        ServerRule.waitUntil(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("赞 0", text(row(fragment, "第3次外拍"), R.id.tvPraise));
    }

    @Test
    public void ownTopicsAreDeletedOnTheServerAndOwnNotesHere() throws Exception {
        server.signIn("teacher");
        BasicInfoFragment fragment = open("1001");
        // The teacher's own profile is opened. A topic is deleted through the server
        // asynchronously, hence the wait, and it disappears from the server table.
        int before = rows(fragment);
        click(fragment, "加入小组群聊", R.id.tvDelete);
        confirm();
        ServerRule.waitUntil(() -> rows(fragment) == before - 1);
        assertNull(stored("topics", "id", "12"));

        // A note is deleted at once with no wait. A delete task for note n10 is queued in
        // NoteDao's tasks table.
        click(fragment, "第四章 积分", R.id.tvDelete);
        confirm();
        assertEquals(before - 2, rows(fragment));
        assertEquals(1, NoteDao.getInstance(fragment.getActivity()).getReadableDatabase()
                .rawQuery("SELECT * FROM tasks WHERE type = 'type_delete_note' AND cid = 'n10'", null).getCount());

        // Topic 11 is removed on the server beforehand, so its delete fails with a toast and the
        // row count stays at two less than at the start.
        server.server.table("topics").remove(stored("topics", "id", "11"));
        click(fragment, "器材清单", R.id.tvDelete);
        confirm();
        ServerRule.waitUntil(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 2, rows(fragment));
    }

    @Test
    public void groupsAndAuthorsAreFollowedOrHiddenOnTheServer() throws Exception {
        server.signIn("teacher");
        BasicInfoFragment fragment = open("1002");
        JsonObject teacher = stored("users", "id", "1001");
        // Following the group from one row hides the follow control on the other row of group 201,
        // and the server adds 1001 to the group's followers.
        click(fragment, "第1次外拍", R.id.tvAttention);
        ServerRule.waitUntil(() -> row(fragment, "第3次外拍").findViewById(R.id.tvAttention).getVisibility() == View.GONE);
        assertTrue(ReplacementServer.has(stored("groups", "id", "201").getAsJsonArray("followers"), "1001"));

        // The more control with a confirmation unfollows the group, and the follow control shows
        // again on that group's rows.
        click(fragment, "第1次外拍", R.id.tvMore);
        confirm();
        ServerRule.waitUntil(() -> row(fragment, "第3次外拍").findViewById(R.id.tvAttention).getVisibility() == View.VISIBLE);
        assertFalse(ReplacementServer.has(stored("groups", "id", "201").getAsJsonArray("followers"), "1001"));

        // Following a note's author marks 1002 as special attention locally and adds 1002 to the
        // teacher's topSign on the server.
        click(fragment, "读《中庸》", R.id.tvAttention);
        ServerRule.waitUntil(() -> ContactDao.getInstance(fragment.getActivity()).isSpecialAttention("1002"));
        assertTrue(ReplacementServer.has(teacher.getAsJsonArray("topSign"), "1002"));

        // Hiding a group records 201 in closedCircles, and hiding an author records 1002 in
        // blocked; each shows its own toast. Both waits check for 10 rows.
        click(fragment, "第1次外拍", R.id.tvHide);
        confirm();
        ServerRule.waitUntil(() -> "已不再显示该小组的动态".equals(ShadowToast.getTextOfLatestToast()) && rows(fragment) == 10);
        assertTrue(ReplacementServer.has(teacher.getAsJsonArray("closedCircles"), "201"));
        click(fragment, "读《中庸》", R.id.tvHide);
        confirm();
        ServerRule.waitUntil(() -> "已不再显示Ta的动态".equals(ShadowToast.getTextOfLatestToast()) && rows(fragment) == 10);
        assertTrue(ReplacementServer.has(teacher.getAsJsonArray("blocked"), "1002"));

        // Add friend starts an activity for result with request code 65059, passing the author's
        // uid.
        click(fragment, "读《中庸》", R.id.tvAddFriend);
        ShadowActivity.IntentForResult request = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(65059, request.requestCode);
        assertEquals("1002", request.intent.getStringExtra("uid"));
    }

    @Test
    public void aFailedLoadOffersToLoadAgainAndTheTopBarGoesBack() throws Exception {
        server.signIn("teacher");
        // The server is stopped before anything loads, so the fragment's first request fails.
        server.server.stop();
        UserProfile user = new UserProfile();
        user.setPuid("5002");
        // The fragment is hosted directly with a UserProfile whose puid is set, plus the top-bar
        // title extras, without going through the profile screen.
        BasicInfoFragment fragment = ServerRule.open(BasicInfoFragment.class, new Intent().putExtra("user", user)
                .putExtra("isShowTopBar", true).putExtra("activityTitle", "李同学的动态"));
        FragmentActivity activity = fragment.getActivity();
        View reload = activity.findViewById(R.id.reload);
        ServerRule.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals("李同学的动态", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // A second server is started, and the API base URL is pointed at it before reload is
        // clicked. That server is stopped in finally even when an assertion fails.
        ReplacementServer again = ReplacementServer.start(0);
        try {
            ApiUrls.setBaseUrl(again.baseUrl());
            reload.performClick();
            ServerRule.waitUntil(() -> rows(fragment) == 10);
            assertEquals(View.GONE, reload.getVisibility());
        } finally {
            again.stop();
        }
        // The top bar's left button finishes the host.
        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }
}
