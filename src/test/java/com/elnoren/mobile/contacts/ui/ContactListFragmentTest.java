/*
 * Drives ContactListFragment, the member list of group 201, under Robolectric against the data of
 * ServerRule's server. groupOfMany adds users to that group before it is opened. open waits for a
 * given number of displayed contacts and for the loading view to hide, and tap clicks a visible
 * person row by name and returns it. The tests cover paging, pull to reload, keyword search,
 * picking and its results, forwarding, following from a row, and a failed load with a retry.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Adds n members (成员1...) to group 201, which holds the teacher and the student. */
    private void groupOfMany(int n) {
        JsonArray users = server.server.data.getAsJsonArray("users");
        JsonArray members = ReplacementServer.find(server.server.data.getAsJsonArray("groups"), "id", "201")
                .getAsJsonArray("members");
        // Ids are built by string concatenation: member 1 gets id 21 and puid 61, member 12 gets
        // id 212. Each i gives a distinct string, and the follow check further down relies on
        // member 1 being 21.
        for (int i = 1; i <= n; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", "2" + i);
            user.addProperty("puid", "6" + i);
            user.addProperty("realName", "成员" + i);
            user.addProperty("unitId", "1");
            users.add(user);
            // Each new user is also listed in group 201's members, so the group grows by n.
            members.add("2" + i);
        }
    }

    private ContactListFragment open(Intent extras, int shown) throws Exception {
        // The caller's extras are merged into a fresh intent that always names group 201.
        ContactListFragment fragment = ServerRule.open(ContactListFragment.class,
                new Intent().putExtras(extras).putExtra("groupId", "201"));
        // Both the count and the hidden loading view must hold, so a page of the expected size has
        // finished loading rather than just started.
        ServerRule.waitUntil(() -> fragment.displayedContacts.size() == shown && fragment.loadingView.getVisibility() == View.GONE);
        return fragment;
    }

    private static ListView list(ContactListFragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.listView);
    }

    private static FriendItemView tap(ContactListFragment fragment, String name) {
        ListView list = list(fragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof FriendItemView && ((FriendItemView) row).personInfo.getName().equals(name)) {
                // Child index i counts from the first visible row, so the adapter position adds
                // getFirstVisiblePosition.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                return (FriendItemView) row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static Button confirm(ContactListFragment fragment) {
        return (Button) fragment.getView().findViewById(R.id.btnRight);
    }

    @Test
    public void theMembersLoadFortyAPageWithTheirFlowersAndAPullReloadsTheFirstPage() throws Exception {
        server.signIn("teacher");
        // The 45 new members plus the teacher and the student make 47, more than the first page of
        // 40.
        groupOfMany(45);
        ContactListFragment fragment = open(new Intent(), 40);
        assertEquals("成员列表", ((android.widget.TextView) fragment.getView().findViewById(R.id.tvTitle)).getText().toString());
        // Flower counts arrive after the members, so they are awaited on their own.
        ServerRule.waitUntil(() -> fragment.displayedContacts.get(0).getUserFlowerData() != null);
        assertEquals(2, fragment.displayedContacts.get(0).getUserFlowerData().getFlower());

        // Selecting position 40 scrolls to the end of the first page, which loads the other 7.
        list(fragment).setSelection(40);
        ServerRule.waitUntil(() -> fragment.displayedContacts.size() == 47);
        // Index 46 is the last of the 47 entries, the 45th member added.
        assertEquals("成员45", fragment.displayedContacts.get(46).getName());

        long t = SystemClock.uptimeMillis();
        ListView list = list(fragment);
        // Back at the top, a raw downward drag from y 5 to 400 pulls to reload.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
        // The reload replaces both lists with the first page again, 40 entries each, headed by the
        // teacher.
        ServerRule.waitUntil(() -> fragment.displayedContacts.size() == 40 && fragment.groupMembers.size() == 40);
        assertEquals("王老师", fragment.displayedContacts.get(0).getName());
    }

    @Test
    public void aKeywordSearchesTheGroupAndTheSearchBarOpensTheSearchWithThePick() throws Exception {
        server.signIn("teacher");
        // kw turns the list into a search over the group: there is one match, and the top section
        // is hidden.
        ContactListFragment found = open(new Intent().putExtra("kw", "同学"), 1);
        assertEquals("李同学", found.displayedContacts.get(0).getName());
        assertEquals(View.GONE, found.getView().findViewById(R.id.top).getVisibility());

        ContactListFragment fragment = open(new Intent().putExtra("choiceModel", true), 2);
        tap(fragment, "李同学");
        // The first child is the row that opens the member search. It is clicked directly, not
        // through the item listener.
        list(fragment).getChildAt(0).performClick();
        Intent search = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(GroupMemberSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search receives the pick count and the picked items, one of each.
        assertEquals(1, search.getIntExtra("selCount", 0));
        assertEquals(1, search.getParcelableArrayListExtra("selectedItems").size());
    }

    @Test
    public void pickedMembersReturnOnConfirmAsPersonsOrMentionsAndOnBackWithCodeEleven() throws Exception {
        server.signIn("teacher");
        ContactListFragment fragment = open(new Intent().putExtra("choiceModel", true), 2);
        // Before any pick, the button shows no count.
        assertEquals("确定", confirm(fragment).getText().toString());
        FriendItemView row = tap(fragment, "李同学");
        assertTrue(row.checkBox.isChecked());
        assertEquals("确定(1)", confirm(fragment).getText().toString());
        // Confirm finishes with RESULT_OK and returns the picks as ContactPersonInfo under
        // selectedItems.
        confirm(fragment).performClick();
        ShadowActivity host = shadowOf(fragment.getActivity());
        assertEquals(Activity.RESULT_OK, host.getResultCode());
        List<ContactPersonInfo> picked = host.getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("1002", picked.get(0).getUid());

        // isFromAtTo returns the picks as a serializable atToList instead.
        fragment = open(new Intent().putExtra("choiceModel", true).putExtra("isFromAtTo", true), 2);
        tap(fragment, "王老师");
        confirm(fragment).performClick();
        List<AtToInfo> mentioned = (List<AtToInfo>) shadowOf(fragment.getActivity()).getResultIntent().getSerializableExtra("atToList");
        assertEquals(1, mentioned.size());

        fragment = open(new Intent().putExtra("choiceModel", true), 2);
        // Select all picks both members. Back then returns code 11 along with them, so the pick is
        // kept.
        fragment.getView().findViewById(R.id.btnAllSel).performClick();
        assertEquals("确定(2)", confirm(fragment).getText().toString());
        fragment.getActivity().onBackPressed();
        assertEquals(11, shadowOf(fragment.getActivity()).getResultCode());
        assertEquals(2, shadowOf(fragment.getActivity()).getResultIntent().getParcelableArrayListExtra("selectedItems").size());
    }

    @Test
    public void forwardingAMemberSendsTheAttachmentWithTheMessageTyped() throws Exception {
        server.signIn("teacher");
        ArrayList<Attachment> attachments = new ArrayList<>();
        // An attachment that carries a topic.
        Attachment topic = new Attachment();
        topic.setAtt_topic(new Topic());
        attachments.add(topic);
        // This fragment reads the forward mode from KEY_PAGE_TYPE, not KEY_MODE.
        ContactListFragment fragment = open(new Intent().putExtra(ContactsModes.KEY_PAGE_TYPE, ContactsModes.MODE_FORWARD)
                .putParcelableArrayListExtra("attachmentList", attachments), 2);
        tap(fragment, "李同学");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("看看这个");
        // Confirm starts the chat creation screen for a result with the member and the message
        // bodies; the first body is a text body holding the typed words.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(CreateChatOrAddMemberActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", ((SelPersonInfo) chat.getParcelableExtra("selPersonInfo")).list_person.get(0).getUid());
        ArrayList<ChatMessageBody> bodies = chat.getParcelableArrayListExtra("chatMessageBodyList");
        assertEquals("看看这个", ((EMTextMessageBody) bodies.get(0).getMessageBody()).getMessage());

        // With no attachments the dialog still appears, and its confirm still starts a screen.
        fragment = open(new Intent().putExtra(ContactsModes.KEY_PAGE_TYPE, ContactsModes.MODE_FORWARD)
                .putParcelableArrayListExtra("attachmentList", new ArrayList<Attachment>()), 2);
        tap(fragment, "王老师");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertNotNull(shadowOf(fragment.getActivity()).getNextStartedActivityForResult());
    }

    @Test
    public void aTapOpensTheProfileAndTheFollowButtonFollows() throws Exception {
        server.signIn("teacher");
        // One added member, a user the teacher does not follow, makes three rows.
        groupOfMany(1);
        ContactListFragment fragment = open(new Intent(), 3);
        FriendItemView student = tap(fragment, "李同学");
        // The profile is started for a result with request code 66.
        ShadowActivity.IntentForResult profile = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(LoginInfoActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals(66, profile.requestCode);

        FriendItemView stranger = tap(fragment, "成员1");
        // The second profile launch is taken off the queue, so the next check sees only the friend
        // request.
        shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        // The follow button appears on the stranger's row once its follow state is known, while
        // the third child's button stays hidden.
        ServerRule.waitUntil(() -> stranger.rightView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ((FriendItemView) list(fragment).getChildAt(2)).rightView.getVisibility());
        // The student is followed on the server, though the follow list was never opened here.
        assertEquals(View.GONE, student.rightView.getVisibility());
        // Following starts a friend request for uid 21, the first added member. Running it writes
        // 21 into the teacher's friends on the server and then hides the button.
        stranger.rightView.performClick();
        ShadowActivity.IntentForResult validate = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(ValidateFriendActivity.class.getName(), validate.intent.getComponent().getClassName());
        assertEquals("21", validate.intent.getStringExtra("uid"));
        ServerRule.runForResult(fragment.getActivity(), validate);
        assertTrue(ReplacementServer.has(ReplacementServer.find(server.server.table("users"), "id", "1001")
                .getAsJsonArray("friends"), "21"));
        ServerRule.waitUntil(() -> stranger.rightView.getVisibility() == View.GONE);
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetries() throws Exception {
        server.signIn("teacher");
        // Removing group 201 from the server makes the load fail, so open waits for zero contacts.
        JsonObject group = ReplacementServer.find(server.server.data.getAsJsonArray("groups"), "id", "201");
        server.server.data.getAsJsonArray("groups").remove(group);
        ContactListFragment fragment = open(new Intent(), 0);
        assertEquals("小组不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.reloadView.getVisibility());

        // Once the group is put back, pressing reload loads both members.
        server.server.data.getAsJsonArray("groups").add(group);
        fragment.reloadView.performClick();
        ServerRule.waitUntil(() -> fragment.displayedContacts.size() == 2);
    }
}
