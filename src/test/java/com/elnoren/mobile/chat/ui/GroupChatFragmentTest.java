/*
 * Tests GroupChatFragment, the list of the signed-in student's group chats, in three uses:
 * browsing and searching, picking a group in select mode, and forwarding message bodies passed in
 * the intent. open() makes the fragment load from the server and waits for three groups. tap()
 * either clicks a row or calls the long-click listener directly. Effects are checked on the
 * fragment's list, on the host activity's result intent and on the server's group and message
 * data.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonElement;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupChatFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private GroupChatFragment open(Intent args) throws Exception {
        server.signIn("student");
        // loadFromServer is static, so it is set before the fragment is created and stays set for
        // later tests.
        GroupChatFragment.loadFromServer = true;
        GroupChatFragment fragment = ServerRule.open(GroupChatFragment.class, args);
        ServerRule.waitUntil(() -> fragment.conversations.size() == 3);
        return fragment;
    }

    /**
     * The row number is used as child index, position and id alike, so this assumes there are no
     * header rows and that the list is scrolled to its top. A long tap calls the listener directly
     * instead of simulating a press.
     */
    private static void tap(GroupChatFragment fragment, int row, boolean longTap) {
        ListView list = fragment.listView;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (longTap) {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        } else {
            list.performItemClick(list.getChildAt(row), row, row);
        }
    }

    @Test
    public void listsTheUsersGroupChatsAndFindsThemByName() throws Exception {
        GroupChatFragment fragment = open(new Intent());
        assertEquals("我的群聊(3)", fragment.titleBar.titleView.getText().toString());
        ((TextView) fragment.getView().findViewById(R.id.search_bar)).setText("教研");
        ServerRule.waitUntil(() -> fragment.conversations.size() == 1);
        assertEquals("教研组", fragment.conversations.get(0).getTitle());
    }

    @Test
    public void aMemberLeavesAGroupOnceConfirmed() throws Exception {
        GroupChatFragment fragment = open(new Intent());
        assertEquals("g101", fragment.conversations.get(1).getId());
        // A long tap on g101 asks whether to leave the group. OK removes it from the list and
        // removes 1002 from the group's members on the server.
        tap(fragment, 1, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> fragment.conversations.size() == 2);
        assertFalse(ReplacementServer.has(ReplacementServer.find(server.server.data.getAsJsonArray("imGroups"), "id", "g101")
                .getAsJsonArray("members"), "1002"));
    }

    @Test
    public void inSelectModeAGroupOpensItsMemberPickerWhoseDoneEndsThePick() throws Exception {
        GroupChatFragment fragment = open(new Intent().putExtra("selectMode", true));
        tap(fragment, 0, false);
        Activity activity = fragment.getActivity();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChatMemberSelectFragment.class.getName(), picker.getStringExtra("fragment"));
        assertEquals("g100", picker.getStringExtra("imGroupName"));
        // Feeding RESULT_OK with done=1 back from the picker finishes the host activity, and the
        // same extra comes back in its result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("done", 1));
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("done", 0));
    }

    @Test
    public void messagesForwardedToAMutedGroupAreRefused() throws Exception {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        body.setMessageBody(new EMTextMessageBody("通知一下"));
        ArrayList<ChatMessageBody> bodies = new ArrayList<>();
        bodies.add(body);
        GroupChatFragment fragment = open(new Intent().putParcelableArrayListExtra("chatMessageBodyList", bodies));
        // Tapping the third group sends the forwarded text there. The activity still finishes, but
        // with the toast below and nothing stored.
        tap(fragment, 2, false);
        ServerRule.waitUntil(() -> fragment.getActivity().isFinishing());
        assertEquals("该群聊已禁言", ShadowToast.getTextOfLatestToast());
        // No stored message may carry the forwarded text.
        for (JsonElement e : server.server.data.getAsJsonArray("imMessages")) {
            assertFalse(e.getAsJsonObject().get("text").getAsString().equals("通知一下"));
        }
    }
}
