/*
 * Robolectric tests for a group's chat-room tab. Each test signs a user in through the ServerRule,
 * opens group 201's home page, switches its pager to the third tab, and then drives the fragment's
 * views. The checks cover the message list, the input box, the emoticon and attach panels, and the
 * chat-room store behind ChatManager. sendAs posts messages from another uid through the same
 * manager the fragment reads, so history can be seeded before the tab opens and live messages can
 * be injected while it is open. Checks that depend on background work poll with
 * ServerRule.waitUntil before reading state.
 */
package com.elnoren.mobile.group.branch;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.refresh.PullToRefreshListView;
import com.ndk.cxim.CXIMMessage;
import com.ndk.cxim.manager.CXIMChatRoomManager;
import com.ndk.cxim.messageBody.CXIMTextMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupChatRoomFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Room id the tests send to and load from; the tests expect group 201's chat-room tab to read
     * and write this room.
     */
    private static final String ROOM = "9201";

    /**
     * Looked up on every call from the ChatManager singleton for the application context, so the
     * test and the fragment use one chat-room manager.
     */
    private static CXIMChatRoomManager rooms() {
        return ChatManager.getInstance(RuntimeEnvironment.getApplication()).getChatRoomManager();
    }

    /** A text message sent to the room by another member. */
    private static void sendAs(String uid, String text) {
        rooms().joinChatRoom(ROOM, uid);
        CXIMMessage message = new CXIMMessage();
        message.setSendUid(uid);
        message.setRecvUid(ROOM);
        CXIMTextMessageBody body = new CXIMTextMessageBody();
        body.setTextContent(text);
        message.addBody(body);
        rooms().sendMessage(message, true);
    }

    /** The group's chat room tab, shown. */
    private static GroupChatRoomFragment openChatRoom() throws Exception {
        // open() waits until the topics load, so pagerAdapter is set before item 2 is asked for.
        ResourceTopicListFragment group = ResourceTopicListFragmentTest.open("201", null);
        group.viewPager.setCurrentItem(2);
        // The cast assumes the adapter's third item, index 2, is the chat-room fragment made
        // visible by the line above.
        return (GroupChatRoomFragment) group.pagerAdapter.getItem(2);
    }

    private static ListView list(GroupChatRoomFragment room) {
        // The list id finds the pull-to-refresh wrapper; the rows live in its inner ListView.
        return ((PullToRefreshListView) room.getView().findViewById(R.id.lv_group_chatroom)).getRefreshableView();
    }

    private static String row(GroupChatRoomFragment room, int position) {
        ListView list = list(room);
        // Builds a row without a recycled view, so any position can be read even if it is scrolled
        // off screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void aMemberJoinsTheRoomAndSendsText() throws Exception {
        server.signIn("student");
        GroupChatRoomFragment room = openChatRoom();
        room.inputEditText.setText("大家好");
        assertEquals(View.VISIBLE, room.sendButton.getVisibility());
        room.sendButton.performClick();
        // The count is read without waiting: the sent text must be in the list as soon as the
        // click returns, and the input must already be cleared.
        assertEquals(1, list(room).getAdapter().getCount());
        assertEquals("大家好", row(room, 0));
        assertEquals("", room.inputEditText.getText().toString());
        // The store is polled, loading up to 60 messages from "0", until exactly one arrives; its
        // sender must be the signed-in student, uid "1002".
        ServerRule.waitUntil(() -> rooms().loadChatRoomMessage(ROOM, 60, "0").size() == 1);
        assertEquals("1002", rooms().loadChatRoomMessage(ROOM, 60, "0").get(0).getSendUid());
    }

    @Test
    public void historyComesByPagesOfSixtyAndLiveMessagesFollow() throws Exception {
        // All 70 messages are sent before the tab opens, so they reach it only as history.
        for (int i = 1; i <= 70; i++) {
            sendAs("1001", "消息" + i);
        }
        server.signIn("student");
        GroupChatRoomFragment room = openChatRoom();
        // The first page holds the newest 60 of 70; the oldest 10 are left out, so row 0 is 消息11.
        ServerRule.waitUntil(() -> list(room).getAdapter().getCount() == 60);
        assertEquals("消息11", row(room, 0));
        // The stored value for the room tracks the newest message: 70 here and 71 after the live
        // message below.
        assertEquals("70", MessageIdStore.get(room.getActivity(), ROOM, "0"));
        assertTrue(room.isHasNewMessage());

        View pull = room.getView().findViewById(R.id.lv_group_chatroom);
        long now = SystemClock.uptimeMillis();
        // 200dp converted to pixels so the drag is the same length at any screen density.
        float distance = 200 * pull.getResources().getDisplayMetrics().density;
        // A down, two moves and an up, starting at y=5, form a downward pull that should make the
        // list load the earlier page.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, distance / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, distance, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 10, distance, 0));
        // 60 + the remaining 10 = 70, with the oldest message now at the top.
        ServerRule.waitUntil(() -> list(room).getAdapter().getCount() == 70);
        assertEquals("消息1", row(room, 0));

        sendAs("1001", "新消息");
        // A live message is appended after the history, at index 70.
        ServerRule.waitUntil(() -> list(room).getAdapter().getCount() == 71);
        assertEquals("新消息", row(room, 70));
        assertEquals("71", MessageIdStore.get(room.getActivity(), ROOM, "0"));
    }

    @Test
    public void theEmoticonPanelPutsEmoticonsInTheTextAndTheAttachPanelAnswers() throws Exception {
        server.signIn("student");
        GroupChatRoomFragment room = openChatRoom();
        // Opens the emoticon panel; idle() lets the panel's posted work run before the grid is
        // looked up inside the container.
        room.getView().findViewById(R.id.smile_msg).performClick();
        ServerRule.idle();
        GridView emoticons = (GridView) room.getView().findViewById(R.id.fl_group_chatroom_container)
                .findViewById(R.id.emoticon_grid);
        // Item 0 inserts its token. Item 4 is then expected to remove the whole token, which
        // leaves the input empty.
        emoticons.performItemClick(null, 0, 0);
        assertEquals("[微笑]", room.inputEditText.getText().toString());
        emoticons.performItemClick(null, 4, 4);
        assertEquals("", room.inputEditText.getText().toString());

        // Switching to the attach panel and tapping take-picture only shows a toast here.
        room.getView().findViewById(R.id.img_msg).performClick();
        ServerRule.idle();
        room.getView().findViewById(R.id.tv_attach_take_pic).performClick();
        assertEquals("拍照", ShadowToast.getTextOfLatestToast());

        // Tapping the emoticon button again must bring the grid back on screen.
        room.getView().findViewById(R.id.smile_msg).performClick();
        ServerRule.idle();
        assertTrue(room.getView().findViewById(R.id.emoticon_grid).isShown());
    }
}
