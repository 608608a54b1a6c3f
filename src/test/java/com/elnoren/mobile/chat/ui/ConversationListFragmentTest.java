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

    private FragmentWithHomeBottomActivity activity;

    private ConversationListFragment open(String account) throws Exception {
        server.signIn(account);
        activity = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class,
                new Intent().putExtra("tabTag", "tabMessage")).setup().get();
        final ConversationListFragment fragment = (ConversationListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tabMessage");
        ServerRule.waitUntil(() -> fragment.loadingView.getVisibility() == View.GONE && titles(fragment).contains("王老师"));
        return fragment;
    }

    static List<String> titles(ConversationListFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (ConversationInfo info : fragment.conversations) {
            titles.add(info.getTitle());
        }
        return titles;
    }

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
        int position = fragment.conversations.indexOf(row(fragment, id)) + list.getHeaderViewsCount();
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private JsonObject message(String id) {
        return ReplacementServer.find(server.server.data.getAsJsonArray("imMessages"), "id", id);
    }

    @Test
    public void theMessagesTabListsTheUsersChatsWithNamesAndUnreadCounts() throws Exception {
        ConversationListFragment fragment = open("student");
        assertEquals("高一(2)班", fragment.conversations.get(0).getTitle());
        assertEquals(11, row(fragment, "g100").getType());
        assertEquals("301", row(fragment, "g100").getChatCourseInfo().getClassid());
        assertEquals("王老师", row(fragment, "1001").getTitle());
        assertEquals(1, row(fragment, "1001").getUnReadCount());
        assertEquals("明天上课别迟到", row(fragment, "1001").getContent());
        assertEquals(2, row(fragment, "g101").getType());
        assertNotNull(row(fragment, "notice"));
        assertNull(row(fragment, "g102"));
        TextView badge = (TextView) rowView(fragment, "1001").findViewById(R.id.tv_unread_count);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void theNoticesRowOpensTheNoticeListAboveTheTab() throws Exception {
        ConversationListFragment fragment = open("student");
        View notices = rowView(fragment, "notice");
        fragment.listView.performItemClick(notices, fragment.listView.getPositionForView(notices), 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NoticeListFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deleteRemovesTheChatForTheUserOnly() throws Exception {
        ConversationListFragment fragment = open("student");
        rowView(fragment, "1003").findViewById(R.id.tvDelete).performClick();
        ServerRule.waitUntil(() -> row(fragment, "1003") == null);
        assertTrue(ReplacementServer.has(message("m1").getAsJsonArray("deletedBy"), "1002"));
    }

    @Test
    public void markReadClearsTheBadgeAndTheStoredUnread() throws Exception {
        ConversationListFragment fragment = open("student");
        rowView(fragment, "1001").findViewById(R.id.tvMarkRead).performClick();
        ServerRule.waitUntil(() -> row(fragment, "1001").getUnReadCount() == 0);
        assertFalse(ReplacementServer.has(message("m3").getAsJsonArray("unreadBy"), "1002"));
    }
}
