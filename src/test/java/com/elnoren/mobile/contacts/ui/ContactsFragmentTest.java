/*
 * Drives the contacts screens under Robolectric against the data of ServerRule's server. It covers
 * the contacts tab in the home activity and ContactsFragment in its org, my contacts, department,
 * keyword, picking, forwarding and chat uses. open builds a host activity around the fragment
 * named in its intent, synced pulls to sync until exact rows show, and department opens one stored
 * department found through DepartmentDao. names, rowOf, tap and longPress work on the list's
 * visible children, and confirm presses OK in the latest dialog. Many tests sync first, because
 * the keyword and department screens read what the sync stored.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.chat.ui.GroupChatFragment;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.dao.DepartmentDao;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private JsonObject row(String table, String id) {
        // Looks a row up by id in any table of the server data, such as users or departments. It
        // gives null once the row is gone, which the deletions below check.
        return ReplacementServer.find(server.server.data.getAsJsonArray(table), "id", id);
    }

    private ContactsFragment open(Class<? extends Activity> host, Intent extras) {
        // The fragment extra names the class the host shows. The cast below requires the host to
        // be a FragmentContainerActivity, and the fragment is taken from android.R.id.content.
        Intent intent = new Intent().putExtras(extras).putExtra("fragment", ContactsFragment.class.getName());
        Activity activity = Robolectric.buildActivity(host, intent).setup().get();
        return (ContactsFragment) ((FragmentContainerActivity) activity).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /** The organization's contacts (listMode 0) or the user's own (1), synced by a pull. */
    private ContactsFragment synced(int listMode, String... rows) throws Exception {
        ContactsFragment fragment = open(FragmentContainerActivity.class, new Intent()
                .putExtra("showDeptList", true).putExtra(ContactsModes.KEY_LIST_MODE, listMode));
        // setRefreshing starts a pull, which syncs. The wait then needs the exact rows in order.
        fragment.personList.setRefreshing();
        ServerRule.waitUntil(() -> names(fragment).equals(Arrays.asList(rows)));
        return fragment;
    }

    private ContactsFragment department(String id, Intent extras) throws Exception {
        ContactsDepartmentInfo dept = null;
        // Ids starting with d are searched with true, others such as c1 with false. The loop keeps
        // the last entry whose id matches and leaves null when none does.
        for (ContactsDepartmentInfo d : DepartmentDao.getInstance(RuntimeEnvironment.getApplication()).search("", id.startsWith("d"))) {
            dept = d.getId().equals(id) ? d : dept;
        }
        // The department goes as a parcel to a ContactsPersonActivity host, alongside whatever
        // extras the caller gave.
        return open(ContactsPersonActivity.class, extras.putExtra("dept", dept).putExtra("showDeptList", true));
    }

    /** The names of the department and person rows shown, in order. */
    static List<String> names(ContactsFragment fragment) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> names = new ArrayList<>();
        // Starting at the header count skips the header children, which holds while the list is at
        // its top. Department rows give their shown text, counts included; person rows give their
        // names.
        for (int i = fragment.personList.getHeaderViewsCount(); i < fragment.personList.getChildCount(); i++) {
            View child = fragment.personList.getChildAt(i);
            if (child instanceof DeptItemView) {
                names.add(((DeptItemView) child).nameText.getText().toString());
            } else if (child instanceof FriendItemView) {
                names.add(((FriendItemView) child).personInfo.getName());
            }
        }
        return names;
    }

    private static View rowOf(ContactsFragment fragment, String name) {
        for (int i = 0; i < fragment.personList.getChildCount(); i++) {
            View child = fragment.personList.getChildAt(i);
            // && binds tighter than ||, so each instanceof pairs with its own cast; a department
            // row matches on its shown text, counts included.
            if (child instanceof FriendItemView && ((FriendItemView) child).personInfo.getName().equals(name)
                    || child instanceof DeptItemView && ((DeptItemView) child).nameText.getText().toString().equals(name)) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static View tap(ContactsFragment fragment, String name) {
        View row = rowOf(fragment, name);
        // The adapter position, headers included, is what the item click listener receives.
        fragment.personList.performItemClick(row, fragment.personList.getPositionForView(row), 0);
        return row;
    }

    private static void longPress(ContactsFragment fragment, String name) {
        View row = rowOf(fragment, name);
        int position = fragment.personList.getPositionForView(row);
        // Calls the long-click listener directly rather than simulating a press, with the adapter
        // position and id 0.
        fragment.personList.getOnItemLongClickListener().onItemLongClick(fragment.personList, row, position, 0);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    private static Intent nextStarted(Activity activity) {
        // Pops the next plain launch from the activity's queue, so successive calls see successive
        // launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theContactsTabSyncsOnItsFirstRunAndEachRowOpensWhatItNames() throws Exception {
        server.signIn("teacher");
        // tabTag selects the contacts tab, which is then fetched back by the same tag.
        FragmentWithHomeBottomActivity home = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class,
                new Intent().putExtra("tabTag", "tabContacts")).setup().get();
        DeptContactsFragment tab = (DeptContactsFragment) home.getSupportFragmentManager().findFragmentByTag("tabContacts");
        // The org row shows once the first sync is done.
        ServerRule.waitUntil(() -> tab.orgContactsView.getVisibility() == View.VISIBLE);
        assertEquals("联系人", tab.titleText.getText().toString());
        // After the sync, the stored persons count 1 when asked with true and 2 when asked with
        // false.
        assertEquals(1, ContactManager.getInstance(home).countPersons(true));
        assertEquals(2, ContactManager.getInstance(home).countPersons(false));

        ViewGroupRows rows = new ViewGroupRows(tab);
        rows.click("组织通讯录");
        // Each click starts one screen, and nextStarted takes the launches in order, so each check
        // reads the launch just made.
        Intent org = nextStarted(home);
        assertEquals(ContactsFragment.class.getName(), org.getStringExtra("fragment"));
        // Org contacts pass list mode 0, and my contacts pass LIST_MODE_MY_CONTACTS.
        assertEquals(0, org.getIntExtra(ContactsModes.KEY_LIST_MODE, 0));
        rows.click("我的联系人");
        assertEquals(ContactsModes.LIST_MODE_MY_CONTACTS, nextStarted(home).getIntExtra(ContactsModes.KEY_LIST_MODE, 0));
        rows.click("我关注的");
        Intent attention = nextStarted(home);
        assertEquals(ContactListFragment2.class.getName(), attention.getStringExtra("fragment"));
        // The default of -1 shows that the extra was set. The two follow rows open
        // ContactListFragment2 with isfollower 1 and 0.
        assertEquals(1, attention.getIntExtra("isfollower", -1));
        rows.click("关注我的");
        assertEquals(0, nextStarted(home).getIntExtra("isfollower", -1));
        rows.click("我的群聊");
        assertEquals(GroupChatFragment.class.getName(), nextStarted(home).getStringExtra("fragment"));
        rows.click("手机通讯录");
        assertEquals(SystemContactsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        rows.click("选择群组");
        assertEquals(SelGroupReceiverActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        tab.searchBarView.performClick();
        Intent search = nextStarted(home);
        assertEquals(AllPersonSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search bar opens the all-person search with showContacts set.
        assertTrue(search.getBooleanExtra("showContacts", false));
    }

    /** The header rows of the contacts home. */
    private static class ViewGroupRows {
        /**
         * The contacts tab whose header rows are searched.
         */
        final DeptContactsFragment tab;

        ViewGroupRows(DeptContactsFragment tab) {
            this.tab = tab;
        }

        void click(String name) {
            // Looks among the siblings of orgContactsView, in its parent, for a DeptItemView whose
            // department info has the name, and clicks it. It throws if there is none.
            android.view.ViewGroup header = (android.view.ViewGroup) tab.orgContactsView.getParent();
            for (int i = 0; i < header.getChildCount(); i++) {
                if (header.getChildAt(i) instanceof DeptItemView
                        && ((DeptItemView) header.getChildAt(i)).getDepartmentInfo().getName().equals(name)) {
                    header.getChildAt(i).performClick();
                    return;
                }
            }
            throw new AssertionError("no row " + name);
        }
    }

    @Test
    public void theOrganizationShowsItsTopDepartmentsAndColleaguesAndADepartmentItsPersonsFromTheServer() throws Exception {
        server.signIn("teacher");
        // The teacher's org view shows the top departments with member counts and one colleague.
        ContactsFragment org = synced(0, "教务处(1)", "高一年级(1)", "李同学");
        assertEquals("组织通讯录", org.titleText.getText().toString());
        tap(org, "教务处(1)");
        // A department row starts ContactsPersonActivity for a result, and that intent is reused
        // to build the department screen.
        Intent open = shadowOf(org.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(ContactsPersonActivity.class.getName(), open.getComponent().getClassName());

        ContactsFragment dept = open(ContactsPersonActivity.class, open);
        // Inside, a sub department and the teacher are listed under the department's title.
        ServerRule.waitUntil(() -> names(dept).equals(Arrays.asList("语文教研组(2)", "王老师")));
        assertEquals("教务处", dept.titleText.getText().toString());
        tap(dept, "王老师");
        Intent profile = nextStarted(dept.getActivity());
        assertEquals(LoginInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1001", profile.getStringExtra("uid"));

        // The student sees the same departments without counts, and the right button is shown.
        server.signIn("student");
        ContactsFragment student = synced(0, "教务处", "高一年级", "王老师");
        assertEquals(View.VISIBLE, student.rightButton.getVisibility());
    }

    @Test
    public void myContactsShowMyGroupsAndContactsAndInviteThoseWithoutTheApp() throws Exception {
        server.signIn("teacher");
        ContactsFragment mine = synced(ContactsModes.LIST_MODE_MY_CONTACTS, "备课小组(2)", "张家长", "赵访客");
        assertEquals("我的联系人", mine.titleText.getText().toString());
        // Long-pressing a contact and confirming sends an invite, and the server records the
        // contact's phone.
        longPress(mine, "张家长");
        confirm();
        ServerRule.waitUntil(() -> "已发送邀请".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject invite = server.server.data.getAsJsonArray("invites").get(0).getAsJsonObject();
        assertEquals("13800000001", invite.get("phone").getAsString());

        // Item 1 of the right button's menu opens BuildPersonActivity.
        mine.rightButton.performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        menu.performItemClick(null, 1, 1);
        assertEquals(BuildPersonActivity.class.getName(), nextStarted(mine.getActivity()).getComponent().getClassName());
    }

    @Test
    public void aGroupIMadeLosesAMemberHasOneFollowedAndThenIsDeleted() throws Exception {
        server.signIn("teacher");
        ContactsFragment mine = synced(ContactsModes.LIST_MODE_MY_CONTACTS, "备课小组(2)", "张家长", "赵访客");
        // c1 is a group of my contacts, found with false in department().
        ContactsFragment group = department("c1", new Intent());
        ServerRule.waitUntil(() -> names(group).equals(Arrays.asList("李同学", "赵访客")));
        // After the long press, the row's delete is clicked and confirmed. The member then leaves
        // the group on the server, leaving one.
        longPress(group, "李同学");
        ((FriendItemView) rowOf(group, "李同学")).findViewById(R.id.tvDel).performClick();
        confirm();
        ServerRule.waitUntil(() -> names(group).equals(Arrays.asList("赵访客")));
        assertEquals(1, row("departments", "c1").getAsJsonArray("members").size());
        longPress(group, "赵访客");
        rowOf(group, "赵访客").findViewById(R.id.tv_validate).performClick();
        // The friend request starts with request code 3, and running it adds 1003 to the teacher's
        // friends.
        ShadowActivity.IntentForResult validate = shadowOf(group.getActivity()).getNextStartedActivityForResult();
        assertEquals(ValidateFriendActivity.class.getName(), validate.intent.getComponent().getClassName());
        assertEquals(3, validate.requestCode);
        ServerRule.runForResult(group.getActivity(), validate);
        assertTrue(ReplacementServer.has(row("users", "1001").getAsJsonArray("friends"), "1003"));

        ((DeptItemView) rowOf(mine, "备课小组(2)")).editView.performClick();
        // Edit starts BuildDeptActivity with group c1.
        Intent edit = nextStarted(mine.getActivity());
        assertEquals(BuildDeptActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("c1", ((ContactsDepartmentInfo) edit.getParcelableExtra("dept")).getId());
        ((DeptItemView) rowOf(mine, "备课小组(2)")).deleteView.performClick();
        // The confirmed delete removes the row, the server's department and every stored
        // department queried with false.
        confirm();
        ServerRule.waitUntil(() -> names(mine).equals(Arrays.asList("张家长", "赵访客")));
        assertEquals("删除部门成功", ShadowToast.getTextOfLatestToast());
        assertNull(row("departments", "c1"));
        assertTrue(DepartmentDao.getInstance(mine.getActivity()).queryAll(false).isEmpty());
    }

    @Test
    public void quittingADepartmentSendsMyIdAndTheServersRefusalIsShown() throws Exception {
        server.signIn("teacher");
        ContactsFragment org = synced(0, "教务处(1)", "高一年级(1)", "李同学");
        // Long-pressing a department and confirming quits it: the teacher's id leaves d1's members
        // and the row goes.
        longPress(org, "教务处(1)");
        confirm();
        ServerRule.waitUntil(() -> names(org).equals(Arrays.asList("高一年级(1)", "李同学")));
        assertEquals("退出部门成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, row("departments", "d1").getAsJsonArray("members").size());

        // The server refuses to let the teacher quit the second department. Its message is shown
        // in a toast and the rows stay.
        longPress(org, "高一年级(1)");
        confirm();
        ServerRule.waitUntil(() -> "不在该部门".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("高一年级(1)", "李同学"), names(org));
    }

    @Test
    public void aKeywordSearchesTheStoredContactsAndSaysWhenNothingMatches() throws Exception {
        server.signIn("teacher");
        synced(0, "教务处(1)", "高一年级(1)", "李同学");
        // A kw host searches what the sync stored, both departments and persons.
        ContactsFragment found = open(FragmentContainerActivity.class, new Intent().putExtra("kw", "语文"));
        ServerRule.waitUntil(() -> names(found).equals(Arrays.asList("语文教研组(2)")));
        ContactsFragment person = open(FragmentContainerActivity.class, new Intent().putExtra("kw", "赵"));
        ServerRule.waitUntil(() -> names(person).equals(Arrays.asList("赵访客")));
        // No match shows its toast at once, so it is checked without waiting.
        open(FragmentContainerActivity.class, new Intent().putExtra("kw", "无此人"));
        assertEquals("抱歉，没找到相应的结果", ShadowToast.getTextOfLatestToast());

        // Picking in the search screen, whose button confirms as the list's title bar is hidden.
        AllPersonSearchActivity search = Robolectric.buildActivity(AllPersonSearchActivity.class,
                new Intent().putExtra("choiceModel", true)).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.et_search)).setText("赵");
        // The search screen hosts a ContactsFragment in search_content.
        ContactsFragment picking = (ContactsFragment) search.getSupportFragmentManager().findFragmentById(R.id.search_content);
        ServerRule.waitUntil(() -> names(picking).equals(Arrays.asList("赵访客")));
        tap(picking, "赵访客");
        // The count shows on the search screen's own button. Pressing it returns RESULT_OK with
        // the guest, 1003.
        android.widget.Button button = search.findViewById(R.id.btn_search_right);
        assertEquals("确定(1)", button.getText().toString());
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        ArrayList<ContactPersonInfo> picked = shadowOf(search).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("1003", picked.get(0).getUid());
    }

    @Test
    public void pickingReturnsThePersonsChosenAndBackHandsThePickToTheListBelow() throws Exception {
        server.signIn("teacher");
        synced(0, "教务处(1)", "高一年级(1)", "李同学");
        // d2 is found with true, and in choice mode the select-all box is shown.
        ContactsFragment pick = department("d2", new Intent().putExtra("choiceModel", true));
        ServerRule.waitUntil(() -> names(pick).equals(Arrays.asList("李同学", "王老师")));
        assertEquals(View.VISIBLE, pick.selectAllCheckBox.getVisibility());
        tap(pick, "李同学");
        assertEquals("确定(1)", pick.rightButton.getText().toString());
        pick.rightButton.performClick();
        ShadowActivity host = shadowOf(pick.getActivity());
        assertEquals(Activity.RESULT_OK, host.getResultCode());
        ArrayList<ContactPersonInfo> picked = host.getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("1002", picked.get(0).getUid());

        // Two department screens are stacked, d1 below and d2 above.
        ContactsFragment below = department("d1", new Intent().putExtra("choiceModel", true));
        ContactsFragment above = department("d2", new Intent().putExtra("choiceModel", true));
        ServerRule.waitUntil(() -> names(above).size() == 2);
        tap(above, "王老师");
        // Back on the upper screen after a pick returns RESULT_SELECTED with the picks. Handing
        // that result to the lower fragment as request 2 carries the teacher over, so its count
        // reads 1.
        above.getActivity().onBackPressed();
        assertEquals(ContactsFragment.RESULT_SELECTED, shadowOf(above.getActivity()).getResultCode());
        below.onActivityResult(2, ContactsFragment.RESULT_SELECTED, shadowOf(above.getActivity()).getResultIntent());
        assertEquals("确定(1)", below.rightButton.getText().toString());
        // In choice mode, tapping the sub department row raises the count to 2.
        tap(below, "语文教研组(2)");
        assertEquals("确定(2)", below.rightButton.getText().toString());
    }

    @Test
    public void aTapForwardsTheAttachmentOrStartsTheChatAsTheListWasOpenedFor() throws Exception {
        server.signIn("teacher");
        synced(0, "教务处(1)", "高一年级(1)", "李同学");
        ArrayList<Attachment> attachments = new ArrayList<>(Arrays.asList(new Attachment()));
        // SOURCE_FORWARD_MESSAGE with one attachment: a tap asks for a message, and confirm starts
        // the chat creation screen with the person and one message body.
        ContactsFragment forward = department("d2", new Intent().putExtra(ContactsModes.KEY_SOURCE_TYPE,
                ContactsModes.SOURCE_FORWARD_MESSAGE).putParcelableArrayListExtra("attachmentList", attachments));
        ServerRule.waitUntil(() -> names(forward).size() == 2);
        tap(forward, "李同学");
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("看看");
        confirm();
        Intent chat = shadowOf(forward.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(CreateChatOrAddMemberActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", ((SelPersonInfo) chat.getParcelableExtra("selPersonInfo")).list_person.get(0).getUid());
        assertEquals(1, chat.getParcelableArrayListExtra("chatMessageBodyList").size());

        // SOURCE_CHAT starts the chat at once and finishes the host.
        ContactsFragment start = department("d2", new Intent().putExtra(ContactsModes.KEY_SOURCE_TYPE, ContactsModes.SOURCE_CHAT));
        ServerRule.waitUntil(() -> names(start).size() == 2);
        tap(start, "王老师");
        assertEquals(ChattingActivity.class.getName(), nextStarted(start.getActivity()).getComponent().getClassName());
        assertTrue(start.getActivity().isFinishing());
    }

    @Test
    public void aRankSortOrdersTheColleaguesByTheCountChosen() throws Exception {
        // The new colleague is a copy of the guest user with its own id and name and unitId 1; the
        // sync below shows it among the teacher's org colleagues.
        JsonObject colleague = row("users", "1003").deepCopy();
        colleague.addProperty("id", "1004");
        colleague.addProperty("realName", "钱老师");
        colleague.addProperty("unitId", "1");
        server.server.data.getAsJsonArray("users").add(colleague);
        server.signIn("teacher");
        ContactsFragment org = synced(0, "教务处(1)", "高一年级(1)", "李同学", "钱老师");
        org.rightButton.performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        // Item 0 of the menu opens the sort popup, whose item 2 ranks by usage. Departments stay
        // first, and the copy ranks above the student with 300.
        menu.performItemClick(null, 0, 0);
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) sorts.getContentView().findViewById(R.id.lvUnit)).performItemClick(null, 2, 2);
        ServerRule.waitUntil(() -> names(org).equals(Arrays.asList("教务处(1)", "高一年级(1)", "钱老师", "李同学")));
        assertEquals("使用量排行", org.titleText.getText().toString());
        assertEquals("第1名，使用量：300", ((FriendItemView) rowOf(org, "钱老师")).personInfo.getShowDesc());
    }

    @Test
    public void aSyncOrDepartmentThatCannotBeLoadedSaysSo() throws Exception {
        server.signIn("teacher");
        synced(0, "教务处(1)", "高一年级(1)", "李同学");
        // Points the API at a local address where requests fail, as the toasts below show.
        com.elnoren.mobile.ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        // A new org list pulled to sync fails, and the rows stored by the earlier sync stay.
        ContactsFragment org = open(FragmentContainerActivity.class, new Intent().putExtra("showDeptList", true));
        org.personList.setRefreshing();
        ServerRule.waitUntil(() -> "同步通讯录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("教务处(1)", "高一年级(1)", "李同学"), names(org));
        // The department load fails too, yet its stored sub department is still shown.
        ContactsFragment dept = department("d1", new Intent());
        ServerRule.waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("语文教研组(2)"), names(dept));
    }

    @Test
    public void theFollowTabsSwitchBetweenTheFollowedAndTheFollowers() throws Exception {
        server.signIn("guest");
        // The teacher follows the guest, so the guest's followers tab lists the teacher.
        row("users", "1001").getAsJsonArray("friends").add("1003");
        // MyFollowToFollowMeActivity is built and used through MyFollowToFansActivity's
        // fragmentManager. Its first tab shows a ContactListFragment2 with isfollower 1.
        MyFollowToFansActivity tabs = Robolectric.buildActivity(MyFollowToFollowMeActivity.class).setup().get();
        ContactListFragment2 followed = (ContactListFragment2) tabs.fragmentManager.findFragmentById(R.id.fl_frame_context);
        assertEquals(1, followed.getArguments().getInt("isfollower"));
        ((android.widget.RadioGroup) tabs.findViewById(R.id.rg_follow_tabs)).check(R.id.rb_fans);
        // Checking the fans tab replaces the fragment in the frame, so it is looked up again on
        // each poll.
        ServerRule.waitUntil(() -> ContactListFragment2Test.names((ContactListFragment2) tabs.fragmentManager
                .findFragmentById(R.id.fl_frame_context)).equals(Arrays.asList("王老师")));
    }
}
