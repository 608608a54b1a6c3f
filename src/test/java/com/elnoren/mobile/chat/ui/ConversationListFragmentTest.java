/*
 * Robolectric tests for the messages tab. Each test signs in and builds the bottom-tab activity on
 * the message tab, then waits for the conversation list. It then drives row buttons, menus, search
 * and pull-to-refresh, checking both the fragment's conversations and the replacement server's
 * JSON data. open() stores the activity controller in a field so that close() can pause, stop and
 * destroy the activity after each test. row() and titles() read fragment.conversations, and
 * rowView() scrolls the list so a row's view exists before its buttons are clicked. Server-side
 * effects are checked through message(), which looks up rows in the imMessages table.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupWindow;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Holds the activity built by open() so close() can tear it down. It stays null when a test
     * never opens one, which is why close() checks for null.
     */
    private org.robolectric.android.controller.ActivityController<FragmentWithHomeBottomActivity> controller;
    private FragmentWithHomeBottomActivity activity;

    /** Screens of one test stop listening for events before the next. */
    @org.junit.After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Most tests wait for the student's chat with the row title shown here.
     */
    private ConversationListFragment open(String account) throws Exception {
        return open(account, "王老师");
    }

    /** The messages tab, once its rows show the title (the persons' names have loaded). */
    private ConversationListFragment open(String account, String title) throws Exception {
        server.signIn(account);
        // setup() takes the activity through its start-up lifecycle, so the tab fragment is
        // attached and can be found by its tag.
        controller = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class,
                new Intent().putExtra("tabTag", "tabMessage")).setup();
        activity = controller.get();
        final ConversationListFragment fragment = (ConversationListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tabMessage");
        // Waits for both conditions: the loading view gone and the title present. Rows can show
        // before the persons' names have loaded.
        ServerRule.waitUntil(() -> fragment.loadingView.getVisibility() == View.GONE && titles(fragment).contains(title));
        // After that, the main looper runs in 50 ms steps for one more second, so loads still
        // queued after the first result get a chance to finish before the test asserts.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return fragment;
    }

    static List<String> titles(ConversationListFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (ConversationInfo info : fragment.conversations) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    /**
     * Returns null when no conversation has the id. Tests use this to check that a row was removed
     * or hidden.
     */
    static ConversationInfo row(ConversationListFragment fragment, String id) {
        for (ConversationInfo info : fragment.conversations) {
            if (id.equals(info.getId())) {
                return info;
            }
        }
        return null;
    }

    /** The row's view, laid out by the list. */
    static View rowView(ConversationListFragment fragment, String id) {
        ListView list = fragment.listView;
        // List positions count header views first, so the data index is shifted by the header
        // count before the row is selected.
        int position = fragment.conversations.indexOf(row(fragment, id)) + list.getHeaderViewsCount();
        // Selecting the position scrolls it into view. After the looper runs, the child index is
        // the position minus the first visible position.
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private JsonObject message(String id) {
        return ReplacementServer.find(server.server.data.getAsJsonArray("imMessages"), "id", id);
    }

    @Test
    public void theMessagesTabListsTheUsersChatsWithNamesAndUnreadCounts() throws Exception {
        // Checks group and person rows together. The group row carries its course's class id, and
        // the person row carries its unread count and last message text. The row's badge view must
        // show the same count.
        ConversationListFragment fragment = open("student");
        assertEquals("高一(2)班", fragment.conversations.get(0).getTitle());
        assertEquals(11, row(fragment, "g100").getType());
        assertEquals("301", row(fragment, "g100").getChatCourseInfo().getClassid());
        assertEquals("王老师", row(fragment, "1001").getTitle());
        assertEquals(1, row(fragment, "1001").getUnReadCount());
        assertEquals("明天上课别迟到", row(fragment, "1001").getContent());
        assertEquals(2, row(fragment, "g101").getType());
        assertNotNull(row(fragment, "notice"));
        TextView badge = (TextView) rowView(fragment, "1001").findViewById(R.id.tv_unread_count);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void theNoticesRowOpensTheNoticeListAboveTheTab() throws Exception {
        ConversationListFragment fragment = open("student");
        View notices = rowView(fragment, "notice");
        // Clicking the notices row replaces content_frame with the notice list inside this
        // activity and adds one back-stack entry.
        fragment.listView.performItemClick(notices, fragment.listView.getPositionForView(notices), 0);
        // Fragment transactions are committed later, so pending ones are run now, before the
        // fragment in content_frame is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NoticeListFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deleteRemovesTheChatForTheUserOnly() throws Exception {
        ConversationListFragment fragment = open("student");
        // Delete drops conversation 1003 from the list. The server keeps message m1, since
        // message() must still find it, and records 1002 in its deletedBy list.
        rowView(fragment, "1003").findViewById(R.id.tvDelete).performClick();
        ServerRule.waitUntil(() -> row(fragment, "1003") == null);
        assertTrue(ReplacementServer.has(message("m1").getAsJsonArray("deletedBy"), "1002"));
    }

    @Test
    public void markReadClearsTheBadgeAndTheStoredUnread() throws Exception {
        ConversationListFragment fragment = open("student");
        // Mark read must clear both the row's count and the 1002 entry in m3's unreadBy list on
        // the server.
        rowView(fragment, "1001").findViewById(R.id.tvMarkRead).performClick();
        ServerRule.waitUntil(() -> row(fragment, "1001").getUnReadCount() == 0);
        assertFalse(ReplacementServer.has(message("m3").getAsJsonArray("unreadBy"), "1002"));
    }

    @Test
    public void hideKeepsTheRowOutOfTheList() throws Exception {
        ConversationListFragment fragment = open("student");
        // Hide takes the row out at once, with no wait. A full reload, shown finished by
        // lastRefreshTime growing, must not bring it back.
        rowView(fragment, "1003").findViewById(R.id.tvHide).performClick();
        assertNull(row(fragment, "1003"));
        long before = fragment.lastRefreshTime;
        fragment.reloadConversations();
        ServerRule.waitUntil(() -> fragment.lastRefreshTime > before);
        assertNull(row(fragment, "1003"));

        // The notices row, hidden, shows again once a new notice comes.
        ServerRule.waitUntil(() -> row(fragment, "notice").getUnReadCount() > 0);
        rowView(fragment, "notice").findViewById(R.id.tvHide).performClick();
        assertNull(row(fragment, "notice"));
        // Appends a copy of the first notice under a new id while holding the server data's
        // monitor.
        synchronized (server.server.data) {
            JsonObject notice = server.server.table("notices").get(0).getAsJsonObject().deepCopy();
            notice.addProperty("id", 99);
            server.server.table("notices").add(notice);
        }
        // Refreshing the unread count is what lets the tab pick up the new notice and show the
        // notices row again.
        new com.elnoren.mobile.chat.manager.MessageManager(activity).refreshUnreadCount();
        ServerRule.waitUntil(() -> row(fragment, "notice") != null);
    }

    @Test
    public void aRowMovedIntoTheFolderLeavesTheListUntilTheFolderIsDeleted() throws Exception {
        ConversationListFragment fragment = open("student");
        // Move opens the folder picker for a result. The test builds that picker itself, taps its
        // first folder and hands the picker's result back to the tab.
        rowView(fragment, "notice").findViewById(R.id.tvMove).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConversationFolderPickFragment.class.getName(), pick.getStringExtra("fragment"));
        FragmentContainerActivity picker = Robolectric.buildActivity(FragmentContainerActivity.class, pick).setup().get();
        ListView folders = (ListView) picker.findViewById(android.R.id.content).findViewById(android.R.id.list) == null
                ? (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0) : null;
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // After the move, the folder row appears and the notices row leaves the list.
        ServerRule.waitUntil(() -> row(fragment, "SYSTEM_MSG_FOLDER") != null);
        assertNull(row(fragment, "notice"));

        // Deleting the folder row needs the dialog's OK, and afterwards the notices row is back in
        // the list.
        rowView(fragment, "SYSTEM_MSG_FOLDER").findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> row(fragment, "notice") != null);
        assertNull(row(fragment, "SYSTEM_MSG_FOLDER"));
    }

    @Test
    public void theMoreMenuOpensTheSortOfThePinnedRows() throws Exception {
        ConversationListFragment fragment = open("student");
        List<ConversationInfo> pinned = new ArrayList<>();
        pinned.add(row(fragment, "g101"));
        // Saving a top sort order that holds g101 pins it. After the reload, its getTop() becomes
        // 0 and it is listed first.
        com.elnoren.mobile.chat.manager.ConversationManager.getInstance(activity).saveTopSortOrder(pinned);
        fragment.reloadConversations();
        ServerRule.waitUntil(() -> row(fragment, "g101").getTop() == 0);
        assertEquals("g101", fragment.conversations.get(0).getId());

        fragment.rightButton.performClick();
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup items = (android.view.ViewGroup) menu.getContentView();
        // The last item of the more menu opens the pinned-row sort screen, and only the one pinned
        // row is passed to it.
        items.getChildAt(items.getChildCount() - 1).performClick();
        Intent sort = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationTopSortFragment.class.getName(), sort.getStringExtra("fragment"));
        List<ConversationInfo> rows = sort.getParcelableArrayListExtra("listSortConversation");
        assertEquals(1, rows.size());
        assertEquals("g101", rows.get(0).getId());
    }

    @Test
    public void aSearchWithNoChatFindsPersonsOnTheServer() throws Exception {
        // The guest account's list is awaited by a title it is expected to show.
        ConversationListFragment fragment = open("guest", "李同学");
        fragment.searchBar.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The search bar only starts SearchActivity. The test builds that activity from the
        // started intent and takes its results fragment from search_content.
        com.elnoren.mobile.search.ui.SearchActivity search = Robolectric.buildActivity(
                com.elnoren.mobile.search.ui.SearchActivity.class, intent).setup().get();
        ConversationListFragment results = (ConversationListFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.search_content);
        ((TextView) search.findViewById(R.id.et_search)).setText("王");
        // Typing into the search field starts the search. Person 1001 must show with its name and
        // type 13 in the first row, and 1002 must not match.
        ServerRule.waitUntil(() -> row(results, "1001") != null);
        assertEquals("王老师", row(results, "1001").getTitle());
        assertEquals(13, results.conversations.get(0).getType());
        assertNull(row(results, "1002"));
    }

    @Test
    public void tappingTheMessagesTabAgainGoesToTheNextUnreadChatThatIsNotMuted() throws Exception {
        ConversationListFragment fragment = open("student");
        // Both chats are marked read, each with a wait for its count to drop to 0.
        rowView(fragment, "g100").findViewById(R.id.tvMarkRead).performClick();
        ServerRule.waitUntil(() -> row(fragment, "g100").getUnReadCount() == 0);
        rowView(fragment, "1001").findViewById(R.id.tvMarkRead).performClick();
        ServerRule.waitUntil(() -> row(fragment, "1001").getUnReadCount() == 0);
        // With the list back at the top, tapping the message tab again must select the notices
        // row, measured in list positions that include headers.
        fragment.listView.setSelection(0);
        activity.findViewById(R.id.bottom_bar).findViewWithTag("tabMessage").performClick();
        ServerRule.idle();
        int notice = fragment.conversations.indexOf(row(fragment, "notice")) + fragment.listView.getHeaderViewsCount();
        assertEquals(notice, fragment.listView.getSelectedItemPosition());
    }

    @Test
    public void aChangedChatShowsAfterTheUpdateEventAndAfterPullToRefresh() throws Exception {
        ConversationListFragment fragment = open("student");
        // Changing m1's text on the server shows in the list once a ConversationUpdateEvent is
        // posted.
        message("m1").addProperty("text", "改到周日");
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.elnoren.mobile.chat.event.ConversationUpdateEvent());
        ServerRule.waitUntil(() -> "改到周日".equals(row(fragment, "1003").getContent()));

        message("m1").addProperty("text", "不去了");
        ListView list = fragment.listView;
        long t = android.os.SystemClock.uptimeMillis();
        // A pull-down is simulated: a down at y 5, moves in 40 px steps from 20 to 300, then an up
        // at 300. The refresh it starts must show the second change of text.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 20; y <= 300; y += 40) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
        ServerRule.waitUntil(() -> "不去了".equals(row(fragment, "1003").getContent()));
    }
}
