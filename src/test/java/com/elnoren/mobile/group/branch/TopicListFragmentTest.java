/*
 * Tests the topic list inside group 201's home page, reached through
 * ResourceTopicListFragmentTest. Adapter positions hold the folders first and then the topics, and
 * row() turns a topic id into a bound row view by that rule. topic() reads the fragment's model
 * and stored() reads the server's JSON, so each action can be checked on both sides. started()
 * takes the activity's next launched intent, which lets one test check several clicks in turn.
 * Covered are paging on scroll, the clicks of a row, the mark and remove actions with their
 * permission check, copying, and opening and deleting a folder.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ui.TopicDetailActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The topic list of group 201's home page. */
    private static TopicListFragment open() throws Exception {
        // The null second argument is passed as ResourceTopicListFragmentTest.open takes it; only
        // the topic list half is returned.
        return ResourceTopicListFragmentTest.open("201", null).topicListFragment;
    }

    /** The row of the topic, laid out by the list. */
    private static View row(TopicListFragment list, int topicId) throws Exception {
        // The search starts at the first topic position, just past the folders. With one folder
        // the topic at index 0 is at adapter position 1. An id that is not in the loaded topics
        // runs topics.get past the end and throws.
        int position = list.folders.size();
        while (list.topics.get(position - list.folders.size()).getId() != topicId) {
            position++;
        }
        final int at = position;
        // A RecyclerView binds holders only for laid-out positions, so the row is scrolled to
        // first and then waited for until findViewHolderForAdapterPosition stops returning null.
        list.recyclerView.scrollToPosition(at);
        ServerRule.waitUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(at) != null);
        return list.recyclerView.findViewHolderForAdapterPosition(at).itemView;
    }

    /**
     * A null result means the topic is no longer in the list, which the removal test waits for.
     */
    private static Topic topic(TopicListFragment list, int id) {
        for (Topic topic : list.topics) {
            if (topic.getId() == id) {
                return topic;
            }
        }
        return null;
    }

    /**
     * Looks the record up in the server's in-memory table, with the numeric id matched as its
     * string form.
     */
    private JsonObject stored(String table, int id) {
        return ReplacementServer.find(server.server.data.getAsJsonArray(table), "id", String.valueOf(id));
    }

    /**
     * Robolectric's getNextStartedActivity takes the intent off its queue, so each call sees the
     * next launch and returns null when nothing was started.
     */
    private static Intent started(TopicListFragment list) {
        return shadowOf(list.getActivity()).getNextStartedActivity();
    }

    @Test
    public void foldersComeFirstAndTopicsLoadPageByPageAsTheListIsScrolled() throws Exception {
        server.signIn("student");
        TopicListFragment list = open();
        // The first page has one folder and eight topics, newest id 12 first.
        assertEquals(1, list.folders.size());
        assertEquals(8, list.topics.size());
        assertEquals(12, list.topics.get(0).getId());
        // Scrolling to the last adapter item triggers the next page. The list grows to 11 topics
        // ending with id 1, while the folder count stays at one, so only topics are paged.
        list.recyclerView.smoothScrollToPosition(list.adapter.getItemCount() - 1);
        ServerRule.waitUntil(() -> list.topics.size() == 11);
        assertEquals(1, list.topics.get(10).getId());
        assertEquals(1, list.folders.size());
    }

    @Test
    public void rowsOpenTheTopicItsPeopleAndItsAttachment() throws Exception {
        server.signIn("student");
        TopicListFragment list = open();
        View row = row(list, 10);
        row.performClick();
        Intent detail = started(list);
        assertEquals(FragmentContainerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(TopicDetailActivity.class.getName(), detail.getStringExtra("fragment"));
        assertEquals("10", detail.getStringExtra("topicId"));

        // The creator and last-reply names each open a profile, for users 1001 and 1002 here.
        row.findViewById(R.id.tv_creator).performClick();
        Intent author = started(list);
        assertEquals(LoginInfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("1001", author.getStringExtra("uid"));
        row.findViewById(R.id.tv_last_reply).performClick();
        assertEquals("1002", started(list).getStringExtra("uid"));

        // Topic 10 starts with two new replies. Clicking the tip hides it, opens the detail with
        // toNewReplies set, and clears the count in the model.
        TextView tip = (TextView) row.findViewById(R.id.tv_tip);
        assertEquals("2条新回复", tip.getText().toString());
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(started(list).getBooleanExtra("toNewReplies", false));
        assertEquals(0, topic(list, 10).getNewReplyCount());

        // The first child of topic 12's attachment area is its group-chat attachment, which opens
        // the chat for group g201.
        View chat = ((android.view.ViewGroup) row(list, 12).findViewById(R.id.attachment_layout)).getChildAt(0);
        assertEquals("群聊：摄影兴趣小组", ((TextView) chat).getText().toString());
        chat.performClick();
        Intent chatting = started(list);
        assertEquals(ChattingActivity.class.getName(), chatting.getComponent().getClassName());
        assertEquals("g201", chatting.getStringExtra("imGroupName"));
    }

    @Test
    public void aGroupOpenedAboveTheTabsOpensItsTopicsFromTheTipAndTheRow() throws Exception {
        server.signIn("student");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupNavigator.openGroup(caller, "201", null, "小组");
        // The intent that openGroup starts is redirected to FragmentWithHomeBottomActivity and
        // built there, so the group page runs inside that host instead of the default one.
        Intent intent = shadowOf(caller).getNextStartedActivity().setClass(caller, FragmentWithHomeBottomActivity.class);
        FragmentWithHomeBottomActivity launcher = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class, intent).setup().get();
        ResourceTopicListFragment group = (ResourceTopicListFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ResourceTopicListFragmentTest.waitForTopics(group);
        TopicListFragment list = group.topicListFragment;

        row(list, 10).findViewById(R.id.tv_tip).performClick();
        Intent fromTip = started(list);
        // The null guard turns a missing launch into a failed assertion instead of a
        // NullPointerException.
        assertEquals(FragmentContainerActivity.class.getName(), fromTip == null ? null : fromTip.getComponent().getClassName());
        assertEquals(TopicDetailActivity.class.getName(), fromTip.getStringExtra("fragment"));
        row(list, 9).performClick();
        Intent fromRow = started(list);
        assertEquals(TopicDetailActivity.class.getName(), fromRow == null ? null : fromRow.getStringExtra("fragment"));
        assertEquals("9", fromRow.getStringExtra("topicId"));
    }

    @Test
    public void theActionBarMarksAndRemovesATopic() throws Exception {
        server.signIn("student");
        TopicListFragment list = open();
        // row() is called again after each step, because a change to the list can rebind or
        // replace the holder that was found before.
        row(list, 9).findViewById(R.id.tv_more).performClick();
        View actions = row(list, 9).findViewById(R.id.ll_actions);
        assertEquals(View.VISIBLE, actions.getVisibility());

        // Marking is toggled on the server. The model's mark turns 1 and the flag shows, and the
        // server lists 1002 in markedBy; a second click brings the mark back to 0.
        row(list, 9).findViewById(R.id.btn_mark).performClick();
        ServerRule.waitUntil(() -> topic(list, 9).getMark() == 1);
        assertEquals(View.VISIBLE, row(list, 9).findViewById(R.id.tv_mark_flag).getVisibility());
        assertTrue(ReplacementServer.has(stored("topics", 9).getAsJsonArray("markedBy"), "1002"));
        row(list, 9).findViewById(R.id.btn_mark).performClick();
        ServerRule.waitUntil(() -> topic(list, 9).getMark() == 0);

        // Removal goes through a confirmation dialog. After OK the topic leaves both the list and
        // the server table.
        row(list, 9).findViewById(R.id.btn_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> topic(list, 9) == null);
        assertNull(stored("topics", 9));
    }

    @Test
    public void onlyItsAuthorOrTheOwnerMayRemoveATopic() throws Exception {
        server.signIn("student");
        TopicListFragment list = open();
        row(list, 10).findViewById(R.id.tv_more).performClick();
        row(list, 10).findViewById(R.id.btn_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> "只有话题作者和小组管理员可以删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topic(list, 10) != null && stored("topics", 10) != null);
    }

    @Test
    public void aLongPressCopiesTheTopic() throws Exception {
        server.signIn("student");
        TopicListFragment list = open();
        // performLongClick returns true only when a listener handled it. The clipboard then holds
        // the title and the body, joined by a newline.
        assertTrue(row(list, 8).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) list.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第8次外拍\n第8次外拍的照片和心得", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFolderOpensItsTopicsOnAPageOfItsOwn() throws Exception {
        server.signIn("student");
        TopicListFragment list = open();
        // Position 0 is the folder. Its click starts an intent, and that intent is used to build
        // the page it opens.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, started(list)).setup().get();
        TopicListFragment folder = (TopicListFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The folder's page lists only topic 11 and shows no folders of its own.
        ServerRule.waitUntil(() -> folder.topics.size() == 1);
        assertEquals(11, folder.topics.get(0).getId());
        assertEquals(0, folder.folders.size());
    }

    @Test
    public void theOwnerDeletesAFolderAndItsTopicsMoveToTheGroup() throws Exception {
        server.signIn("student");
        TopicListFragment member = open();
        // For a member the long press on the folder is not handled, so no delete dialog appears.
        assertFalse(member.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick());

        // Signing in again as the teacher, the owner, and opening a fresh list makes the same long
        // press offer the delete.
        server.signIn("teacher");
        TopicListFragment list = open();
        assertTrue(list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // After the folder is deleted, its topic 11 has folderId 0 on the server, which puts it
        // back at the group's top level.
        ServerRule.waitUntil(() -> list.folders.isEmpty());
        assertNull(stored("topicFolders", 1));
        assertEquals(0, stored("topics", 11).get("folderId").getAsInt());
    }
}
