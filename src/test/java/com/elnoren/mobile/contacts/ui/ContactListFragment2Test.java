/*
 * Drives ContactListFragment2, the follow list, under Robolectric against the data of ServerRule's
 * server, a Gson JsonObject that each test edits before or after signing in. The open helper
 * builds the fragment from intent extras and waits until the expected names are shown. The names,
 * row and tap helpers then read, find and click rows among the list's visible children, and drag
 * feeds raw touch sequences for pulls and swipes. Each test signs in first, since what the list
 * loads depends on the signed-in user. It then checks the fragment's fields, the intents started,
 * toasts and dialogs, and what is left in the server data.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.event.PersonGroupRefreshEvent;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.server.ReplacementServer;
import com.fanzhou.common.ImageItem;
import com.hyphenate.chat.EMMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactListFragment2Test {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Signs the teacher in, who follows the student and the guest; the student follows the teacher. */
    private void teacherFollowsTwo() throws Exception {
        // User 1001 is the teacher signed in below. Adding 1003 to its friends before signing in
        // and opening means the first load already returns both follows.
        user("1001").getAsJsonArray("friends").add("1003");
        server.signIn("teacher");
    }

    /**
     * Looks a user up by its id string in the users array of the server data. Tests change the
     * result to alter a user's friends or rights.
     */
    private JsonObject user(String id) {
        return ReplacementServer.find(server.server.data.getAsJsonArray("users"), "id", id);
    }

    private ContactListFragment2 open(Intent extras, String... names) throws Exception {
        ContactListFragment2 fragment = ServerRule.open(ContactListFragment2.class, extras);
        // Waits until the shown names are the expected set in any order, checked as equal size
        // plus containsAll. With no names expected this holds at once, before any load, so a
        // caller expecting an empty list must wait for something else as well.
        ServerRule.waitUntil(() -> names(fragment).size() == names.length && names(fragment).containsAll(java.util.Arrays.asList(names)));
        return fragment;
    }

    /**
     * The isfollower extra picks the list: 1 shows whom the user follows and 0 shows who follows
     * the user, as the titles checked below show.
     */
    private static Intent follows(int isFollower) {
        return new Intent().putExtra("isfollower", isFollower);
    }

    /** The persons' names in the rows shown, in order. */
    static List<String> names(ContactListFragment2 fragment) {
        List<String> names = new ArrayList<>();
        ListView list = fragment.personListView;
        // Runs 100 ms of main-looper work first, so posted adapter updates and layout land before
        // the children are read. Only rows laid out as children are seen, not the adapter's whole
        // data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Group rows and any other non-person children are skipped, so the result holds person
            // names only.
            if (list.getChildAt(i) instanceof FriendItemView) {
                names.add(((FriendItemView) list.getChildAt(i)).personInfo.getName());
            }
        }
        return names;
    }

    static View row(ContactListFragment2 fragment, String name) {
        ListView list = fragment.personListView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // && binds tighter than ||, so each instanceof pairs with its own cast. A person row
            // matches on its person's name, a group row on its department info name.
            if (child instanceof FriendItemView && ((FriendItemView) child).personInfo.getName().equals(name)
                    || child instanceof DeptItemView && ((DeptItemView) child).getDepartmentInfo().getName().equals(name)) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void tap(ContactListFragment2 fragment, String name) {
        View row = row(fragment, name);
        // getPositionForView gives the adapter position, headers included, which is what the item
        // click listener receives; the id is passed as 0.
        fragment.personListView.performItemClick(row, fragment.personListView.getPositionForView(row), 0);
    }

    /**
     * Sends a down, two moves and an up, 10 ms apart, going through the halfway point to the end.
     * A vertical drag from near the top acts as a pull to refresh; a mostly horizontal one across
     * a row acts as a swipe.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Intent started(ContactListFragment2 fragment) {
        // Takes the next intent the host started without asking for a result and removes it from
        // the shadow's queue, so successive calls see successive launches.
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    @Test
    public void theAttentionListShowsTheFollowedPersonsAndTheGroupsFromTheServerAndKeepsThem() throws Exception {
        teacherFollowsTwo();
        ContactListFragment2 fragment = open(follows(1), "李同学", "赵访客");
        // The groups arrive apart from the persons, so their count is awaited on its own before
        // the first group's name is checked.
        ServerRule.waitUntil(() -> fragment.departmentList.size() == 2);
        assertEquals("我关注的(2人)", fragment.titleView.getText().toString());
        assertEquals("同事", fragment.departmentList.get(0).getName());
        // The two followed persons are also held by ContactDao, read back with 1, the same value
        // as the isfollower extra used here.
        assertEquals(2, ContactDao.getInstance(fragment.getActivity()).getPersons(1).size());
        assertEquals(View.GONE, fragment.noDataTipView.getVisibility());
    }

    @Test
    public void theFollowerListShowsWhoFollowsTheUserAndAnEmptyListItsTip() throws Exception {
        server.signIn("teacher");
        ContactListFragment2 fragment = open(follows(0), "李同学");
        assertEquals("关注我的(1人)", fragment.titleView.getText().toString());

        // Signing in as the guest and opening a new fragment gives the guest's follower list,
        // which the server data leaves empty.
        server.signIn("guest");
        ContactListFragment2 guest = open(follows(0));
        // open returns at once for an empty list, so the first finished load is awaited before the
        // tip is checked.
        ServerRule.waitUntil(() -> guest.hasLoadedOnce);
        assertEquals(View.VISIBLE, guest.noDataTipView.getVisibility());
        assertEquals("快去发挥人格魅力让别人关注你吧", guest.noDataTipView.getText().toString());
    }

    @Test
    public void aPullFromTheTopReloadsTheListFromTheServer() throws Exception {
        server.signIn("teacher");
        ContactListFragment2 fragment = open(follows(1), "李同学");
        // The server gains a follow after the list is shown. The list only shows it after the pull
        // below.
        user("1001").getAsJsonArray("friends").add("1003");
        // A downward drag from y 10 to 400 at the list's top starts the reload.
        drag(fragment.personListView, 100, 10, 100, 400);
        ServerRule.waitUntil(() -> names(fragment).size() == 2);
        assertEquals("我关注的(2人)", fragment.titleView.getText().toString());
    }

    @Test
    public void theSearchScreenFiltersByNameOrPinyinAndHandsThePickBack() throws Exception {
        teacherFollowsTwo();
        // choiceModel turns taps into picks. The guest is picked here, before the search opens.
        ContactListFragment2 list = open(follows(1).putExtra("choiceModel", true), "李同学", "赵访客");
        tap(list, "赵访客");
        // The search bar starts the search screen for a result. Its intent is read back to build
        // that screen with the same extras, the pick so far included.
        list.searchBar.performClick();
        ShadowActivity.IntentForResult request = shadowOf(list.getActivity()).getNextStartedActivityForResult();
        assertEquals(AttentionMemberSearchActivity.class.getName(), request.intent.getComponent().getClassName());

        AttentionMemberSearchActivity search = Robolectric.buildActivity(AttentionMemberSearchActivity.class,
                request.intent).setup().get();
        // The search screen hosts its own ContactListFragment2 in search_content, which filters as
        // the text changes.
        ContactListFragment2 found = (ContactListFragment2) search.getSupportFragmentManager().findFragmentById(R.id.search_content);
        ((EditText) search.findViewById(R.id.et_search)).setText("zhao");
        // Latin letters are matched against the pinyin of each name, which leaves only the guest.
        ServerRule.waitUntil(() -> names(found).equals(Collections.singletonList("赵访客")));
        ((EditText) search.findViewById(R.id.et_search)).setText("李");
        ServerRule.waitUntil(() -> names(found).equals(Collections.singletonList("李同学")));
        tap(found, "李同学");
        // The count is 2: the guest picked in the list plus the student picked here.
        assertEquals("确定(2)", search.getRightButton().getText().toString());

        // Back in the search screen finishes it with result code 11 and its picks. The result is
        // then handed to the list by hand, since Robolectric does not deliver it between the two
        // activities.
        search.onBackPressed();
        assertEquals(11, shadowOf(search).getResultCode());
        shadowOf(list.getActivity()).receiveResult(request.intent, 11, shadowOf(search).getResultIntent());
        ServerRule.waitUntil(() -> "确定(2)".equals(list.rightButton.getText().toString()));
        // The merged picks keep the list's own pick first and append the student, 1002, at index
        // 1.
        assertEquals("1002", list.selectedPersons.get(1).getUid());
    }

    @Test
    public void theTitleOpensTheSortsAndARankSortOrdersByThatCount() throws Exception {
        teacherFollowsTwo();
        ContactListFragment2 fragment = open(follows(1), "李同学", "赵访客");
        // Clicking the title opens the sort popup, whose choices are in lvUnit.
        fragment.titleView.performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sorts = (ListView) popup.getContentView().findViewById(R.id.lvUnit);
        // Position 3 is the usage rank. The guest, with 300, comes before the student, and each
        // row's description gives its rank and count.
        sorts.performItemClick(null, 3, 3);
        ServerRule.waitUntil(() -> names(fragment).equals(java.util.Arrays.asList("赵访客", "李同学")));
        assertEquals("使用量排行", fragment.titleView.getText().toString());
        assertEquals("第1名，使用量：300", fragment.personList.get(0).getShowDesc());

        // Mode 6 ranks by reading time and puts the student first.
        fragment.switchGroupMode(6);
        ServerRule.waitUntil(() -> names(fragment).equals(java.util.Arrays.asList("李同学", "赵访客")));
        assertEquals("第1名，阅读时长：40分钟", fragment.personList.get(0).getShowDesc());

        // Mode 1 goes back to the plain list. The letter bar gets L and Z for the two persons, and
        // the rank descriptions are cleared to null.
        fragment.switchGroupMode(1);
        com.elnoren.mobile.contacts.widget.LetterBar letters = fragment.getView().findViewById(R.id.vg_letter_bar);
        ServerRule.waitUntil(() -> letters.getChildCount() == 2);
        assertEquals("L", ((com.elnoren.mobile.contacts.widget.LetterView) letters.getChildAt(0)).getLetter());
        assertEquals("Z", ((com.elnoren.mobile.contacts.widget.LetterView) letters.getChildAt(1)).getLetter());
        assertEquals(null, fragment.personList.get(0).getShowDesc());
    }

    @Test
    public void inChooseModeTheTappedPersonsStartAChatOnConfirmAndSelectAllTakesAll() throws Exception {
        teacherFollowsTwo();
        // MODE_CREATE_CHAT makes the confirm button start a chat with the picks.
        ContactListFragment2 fragment = open(follows(1).putExtra("choiceModel", true)
                .putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_CREATE_CHAT), "李同学", "赵访客");
        assertEquals("确定", fragment.rightButton.getText().toString());
        tap(fragment, "赵访客");
        assertEquals("确定(1)", fragment.rightButton.getText().toString());
        fragment.rightButton.performClick();
        // The chat creation screen is started for a result with the picks wrapped in a
        // SelPersonInfo. Only the guest was picked, so its first entry is 1003.
        Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(CreateChatOrAddMemberActivity.class.getName(), chat.getComponent().getClassName());
        SelPersonInfo picked = chat.getParcelableExtra("selPersonInfo");
        assertEquals("1003", picked.list_person.get(0).getUid());

        // Select all, with one person already picked, gives 2 and not 3. A second click clears
        // every pick.
        fragment.selectAllBox.performClick();
        assertEquals(2, fragment.selectedPersons.size());
        assertEquals("确定(2)", fragment.rightButton.getText().toString());
        fragment.selectAllBox.performClick();
        assertTrue(fragment.selectedPersons.isEmpty());
    }

    @Test
    public void aTapDoesWhatTheModeSays() throws Exception {
        teacherFollowsTwo();
        // Gives the guest the rights value under which the collection mode below answers a tap
        // with a toast instead of opening the collection.
        user("1003").addProperty("rights", "8");
        ContactListFragment2 fragment = open(follows(1), "李同学", "赵访客");
        // With no mode, a tap opens the person's profile, passing the uid.
        tap(fragment, "李同学");
        Intent profile = started(fragment);
        assertEquals(LoginInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("uid"));

        // Each mode needs its own fragment, opened on a new host with the mode extra.
        fragment = open(follows(1).putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_FRIEND_NOTE), "李同学", "赵访客");
        tap(fragment, "李同学");
        assertEquals("李同学的笔记", started(fragment).getStringExtra("title"));

        fragment = open(follows(1).putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_FRIEND_COLLECTION), "李同学", "赵访客");
        tap(fragment, "赵访客");
        assertEquals("该好友收藏不公开哦，请查看其他好友的收藏吧", ShadowToast.getTextOfLatestToast());
        tap(fragment, "李同学");
        // A public collection opens a container whose fragment extra names the collection screen.
        assertEquals("com.elnoren.mobile.resource.ui.FriendCollectionActivity", started(fragment).getStringExtra("fragment"));

        // MODE_CHAT starts the chat with the person, sets RESULT_OK and finishes the host, so
        // control goes back to whatever opened the list.
        fragment = open(follows(1).putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_CHAT), "李同学", "赵访客");
        tap(fragment, "李同学");
        Intent chat = started(fragment);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", ((ContactPersonInfo) chat.getParcelableExtra("personInfo")).getUid());
        assertEquals(Activity.RESULT_OK, shadowOf(fragment.getActivity()).getResultCode());
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void forwardingAsksFirstThenStartsTheChatWithThePerson() throws Exception {
        server.signIn("teacher");
        // An empty attachment list still asks for confirmation in a dialog before the chat
        // creation screen is started with the person.
        ContactListFragment2 fragment = open(follows(1).putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_FORWARD)
                .putParcelableArrayListExtra("attachmentList", new ArrayList<>()), "李同学");
        tap(fragment, "李同学");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(CreateChatOrAddMemberActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", ((SelPersonInfo) chat.getParcelableExtra("selPersonInfo")).list_person.get(0).getUid());

        // One attachment shows the send dialog: the two pictures picked in it go along with the text.
        ContactListFragment2 single = open(follows(1).putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_FORWARD)
                .putParcelableArrayListExtra("attachmentList", new ArrayList<>(Collections.singletonList(new Attachment()))), "李同学");
        // With one attachment, the tap opens attachmentDialog, which can add pictures from an
        // album.
        tap(single, "李同学");
        single.attachmentDialog.findViewById(R.id.btn_add_image).performClick();
        ShadowActivity host = shadowOf(single.getActivity());
        Intent album = host.getNextStartedActivityForResult().intent;
        // Temp files back the image paths, so each picked path points at a file that exists.
        ArrayList<ImageItem> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            pictures.add(new ImageItem());
            pictures.get(i).setImagePath(File.createTempFile("picked", ".png").getPath());
        }
        // The album result returns the two ImageItem objects under selectedBmp. After it, the
        // dialog's image row has three children.
        host.receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectedBmp", pictures));
        assertEquals(3, ((ViewGroup) single.attachmentDialog.findViewById(R.id.ll_images)).getChildCount());
        ((EditText) single.attachmentDialog.findViewById(R.id.et_input)).setText("看这两张");
        single.attachmentDialog.findViewById(R.id.btn_ok).performClick();
        ArrayList<ChatMessageBody> bodies = host.getNextStartedActivityForResult().intent
                .getParcelableArrayListExtra("chatMessageBodyList");
        // Three message bodies go to the chat creation screen, the last of type IMAGE.
        assertEquals(3, bodies.size());
        assertEquals(EMMessage.Type.IMAGE, bodies.get(2).getType());
    }

    @Test
    public void aGroupOpensEditsAndIsDeletedOnTheServer() throws Exception {
        server.signIn("teacher");
        ContactListFragment2 fragment = open(follows(1), "李同学");
        ServerRule.waitUntil(() -> fragment.departmentList.size() == 2);
        // Called only for its looper idling, so the group rows are laid out before row() looks for
        // them.
        names(fragment);
        // Tapping a group opens its members for a result, passing the group as a parcel.
        tap(fragment, "同事");
        Intent members = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(DepartmentMembersFragment.class.getName(), members.getStringExtra("fragment"));
        assertEquals("同事", ((PersonGroup) members.getParcelableExtra("personGroup")).getName());

        ((DeptItemView) row(fragment, "新分组")).editView.performClick();
        // The edit button of the second group starts an editor with that group, id 302.
        assertEquals(302, ((PersonGroup) started(fragment).getParcelableExtra("personGroup")).getId());
        ((DeptItemView) row(fragment, "新分组")).deleteView.performClick();
        // Delete removes the group from the list and from the server's personGroups.
        ServerRule.waitUntil(() -> fragment.departmentList.size() == 1);
        assertNull(ReplacementServer.find(server.server.data.getAsJsonArray("personGroups"), "id", "302"));
    }

    @Test
    public void aSwipedPersonIsUnfollowedMovedOrAskedToBeAFriend() throws Exception {
        teacherFollowsTwo();
        ContactListFragment2 fragment = open(follows(1), "李同学", "赵访客");
        View row = row(fragment, "赵访客");
        // A drag from x 300 to 100 that moves only 2 px down, inside the guest's row, is a
        // leftward swipe that shows that row's actions.
        drag(fragment.personListView, 300, row.getTop() + 10, 100, row.getTop() + 12);
        assertEquals(View.VISIBLE, row.findViewById(R.id.swipe_actions).getVisibility());
        // Move opens the screen for choosing another group.
        row.findViewById(R.id.tvMove).performClick();
        assertEquals(MovePersonToPersonGroupActivity.class.getName(), started(fragment).getComponent().getClassName());
        // Validate starts a friend request, passing the guest's uid.
        row.findViewById(R.id.tv_validate).performClick();
        Intent validate = started(fragment);
        assertEquals(ValidateFriendActivity.class.getName(), validate.getComponent().getClassName());
        assertEquals("1003", validate.getStringExtra("uid"));

        // The row is looked up again before delete is clicked. Delete unfollows on the server,
        // dropping 1003 from the teacher's friends, and removes the row.
        row(fragment, "赵访客").findViewById(R.id.tvDel).performClick();
        ServerRule.waitUntil(() -> names(fragment).equals(Collections.singletonList("李同学")));
        assertFalse(ReplacementServer.has(user("1001").getAsJsonArray("friends"), "1003"));
    }

    @Test
    public void aGroupChangeEventShowsTheGroupsKept() throws Exception {
        server.signIn("teacher");
        ContactListFragment2 fragment = open(follows(1), "李同学");
        ServerRule.waitUntil(() -> fragment.departmentList.size() == 2);
        // Stores a single group locally, unlike the two groups loaded from the server.
        ContactDao.getInstance(fragment.getActivity()).savePersonGroups(
                Collections.singletonList(new PersonGroup(7, "家人", 0)));
        // The checks follow the post with no wait, so the fragment must reload its groups from the
        // stored ones during the post call itself.
        EventBus.getDefault().post(new PersonGroupRefreshEvent());
        assertEquals("家人", fragment.departmentList.get(0).getName());
        assertEquals(1, fragment.departmentList.size());
    }
}
