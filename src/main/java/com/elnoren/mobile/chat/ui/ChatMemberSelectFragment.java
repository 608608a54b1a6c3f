/*
 * Shows the members of one chat group, named by the "imGroupName" argument, as a searchable list,
 * and lets the user confirm the conversations and persons passed in through the arguments. Member
 * loading runs as LoadGroupMembersTask on a single-thread executor. The task fills allMembers, and
 * refreshList copies that into visibleMembers behind the adapter. Uids with no local contact are
 * fetched and then trigger a reload. Confirming either starts CreateChatOrAddMemberActivity with
 * the gathered persons or returns the arguments to the caller, and onActivityResult passes OK
 * results upward.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.common.BaseListFragment;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.loader.ContactInfoLoader;
import com.fanzhou.util.ToastUtils;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatMemberSelectFragment extends BaseListFragment implements View.OnClickListener {

    public static final int MODE_MEMBER_SELECT = 3;
    public static final int REQUEST_CREATE_CHAT = 5;
    private static final int REQUEST_SELECT_ITEMS = 1;
    /**
     * Backing list handed to the adapter; only refreshList rewrites it, each time as a full copy
     * of allMembers.
     */
    private ArrayList<ContactPersonInfo> visibleMembers;
    private GroupMemberAdapter memberAdapter;
    protected EMGroup group;
    String imGroupId;

    /**
     * 所有的成员信息
     */
    ArrayList<ContactPersonInfo> allMembers;

    ContactManager contactManager;
    /**
     * A single thread, so member loads run one after another in submission order; once onDestroy
     * shuts it down, searchMembers stops submitting.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Replaced in onActivityCreated by the list from the arguments; together with selectedPersons
     * it drives the selected count and confirmSelection.
     */
    private ArrayList<ConversationInfo> selectedConversations = new ArrayList<ConversationInfo>();
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
    /**
     * Defaults to 0 when the argument is absent; only SELECT_TYPE_CREATE_CHAT changes what
     * confirmation does.
     */
    private int selectType = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactManager = ContactManager.getInstance(mActivity);
        titleBar.titleView.setText(getString(R.string.pcenter_message_addfirend_MemberList));
        visibleMembers = new ArrayList<>();
        allMembers = new ArrayList<>();
        Bundle args = getArguments();
        imGroupId = args.getString("imGroupName");

        if (!TextUtils.isEmpty(imGroupId)) {
            group = ChatGroupManager.getGroup(imGroupId);
        }

        // Returning here skips setting up the adapter and list, so memberAdapter stays null;
        // refreshList checks for that.
        if (group == null) {
            ToastUtils.showText(mActivity, "获取群聊详情失败!");
            mActivity.finish();
            return;
        }
        titleBar.rightButton.setVisibility(View.VISIBLE);
        selectedConversations = args.getParcelableArrayList("selectedItems");
        selectedPersons = args.getParcelableArrayList("selectedPersonItems");
        updateSelectedCount();
        selectType = args.getInt(ContactsModes.EXTRA_SELECT_TYPE, 0);
        memberAdapter = new GroupMemberAdapter(mActivity, visibleMembers);
        memberAdapter.setSelectedPersons(selectedPersons);
        listView.setOnItemClickListener(new MemberItemClickListener(this));
        initData();
        listView.setAdapter(memberAdapter);
        listView.disablePullRefresh();
        // The search bar and the initial load in initData both happen only when searchKeyword is
        // null.
        if (searchKeyword == null) {
            showSearchBar();
            searchBar.setOnClickListener(new SearchBarClickListener(this));
        }
    }

    final void updateSelectedCount() {
        // Counts both selections together, e.g. 2 conversations and 3 persons give 5.
        setSelectedCount(selectedConversations.size() + selectedPersons.size());
    }

    protected void initData() {
        if (searchKeyword == null) {
            searchMembers(null);
        }

        titleBar.rightButton.setOnClickListener(this);
    }

    void searchMembers(String keyword) {
        // Copies the group's member uids so the task can reorder and extend them without touching
        // the group's own list; the empty missed list collects uids the task cannot resolve
        // locally.
        List<String> findMembers = new ArrayList<String>(group.getMembers());
        ArrayList<String> missed = new ArrayList<String>();
        LoadGroupMembersTask task = new LoadGroupMembersTask(this, findMembers, keyword, missed);
        if (!executor.isShutdown()) {
            task.executeOnExecutor(executor);
        }
    }

    /**
     * Searches all contacts by keyword first and then keeps those whose uid is in uids, so the
     * result follows search order rather than member order, and members without a contact never
     * appear.
     */
    final ArrayList<ContactPersonInfo> filterContactsByUids(String keyword, List<String> uids) {
        List<ContactPersonInfo> results = contactManager.searchContacts(keyword);
        ArrayList<ContactPersonInfo> contactPersonInfos = new ArrayList<ContactPersonInfo>();
        for (ContactPersonInfo contactPersonInfo : results) {
            if (uids.contains(contactPersonInfo.getUid())) {
                contactPersonInfos.add(contactPersonInfo);
            }
        }
        return contactPersonInfos;
    }

    /**
     * Returns a placeholder carrying only the uid, or null for an empty uid; used for members not
     * found among contacts.
     */
    final ContactPersonInfo createPersonByUid(String uid) {
        ContactPersonInfo personInfo = null;
        if (!TextUtils.isEmpty(uid)) {
            personInfo = new ContactPersonInfo();
            personInfo.setUid(uid);
        }
        return personInfo;
    }

    @SuppressWarnings("unchecked")
    void fetchPersonsByUids(List uids) {
        // Its SelectPersonInfoCallback reruns searchMembers with the current keyword once the
        // persons have loaded.
        ContactInfoLoader.getInstance(mActivity).loadPersons(uids,
                new SelectPersonInfoCallback(this));
    }

    final void refreshList() {
        visibleMembers.clear();
        visibleMembers.addAll(allMembers);
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.rightButton) {
            confirmSelection();
        }
    }

    private void confirmSelection() {
        // With nothing selected, confirmation does nothing.
        if (selectedConversations.isEmpty() && selectedPersons.isEmpty()) {
            return;
        }
        if (selectType == ContactsModes.SELECT_TYPE_CREATE_CHAT) {
            // Collect the members of every selected group plus the selected persons
            Set<ContactPersonInfo> selected = new HashSet<ContactPersonInfo>();
            for (int i = 0; i < selectedConversations.size(); i++) {
                // Groups not found locally, or with no members, add nothing; each member of the
                // others becomes a person carrying only its uid.
                EMGroup group = ChatGroupManager.getGroup(selectedConversations.get(i).getId());
                if (group != null) {
                    List<String> members = group.getMembers();
                    if (members != null && members.size() > 0) {
                        for (int j = 0; j < members.size(); j++) {
                            ContactPersonInfo person = new ContactPersonInfo();
                            person.setUid(members.get(j));
                            selected.add(person);
                        }
                    }
                }
            }
            selected.addAll(selectedPersons);
            startCreateChat(new ArrayList<ContactPersonInfo>(selected));
        } else {
            // Other select types hand the unchanged arguments back with RESULT_OK, so the caller
            // reads the selection from its own bundle.
            Intent data = new Intent();
            data.putExtras(getArguments());
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        }
    }

    private void startCreateChat(ArrayList<ContactPersonInfo> selected) {
        if (selected.isEmpty()) {
            ToastUtils.showText(mActivity, "请选择联系人");
            return;
        }
        Intent intent = new Intent(mActivity, CreateChatOrAddMemberActivity.class);
        // The fragment's own arguments bundle is reused, so the "selPersonInfo" entry is added to
        // it as well.
        Bundle bundle = getArguments();
        if (bundle == null) bundle = new Bundle();

        SelPersonInfo selPersonInfo = new SelPersonInfo();
        selPersonInfo.setStaticPersonData(selected);
        bundle.putParcelable("selPersonInfo", selPersonInfo);

        intent.putExtras(bundle);
        // The outcome comes back to onActivityResult under REQUEST_CREATE_CHAT.
        startActivityForResult(intent, REQUEST_CREATE_CHAT);
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back returns the arguments with RESULT_CANCELED, so the caller still gets the bundle it
        // passed.
        Intent data = new Intent();
        data.putExtras(getArguments());
        mActivity.setResult(Activity.RESULT_CANCELED, data);
        mActivity.finish();
    }

    @Override
    public void onSearch(String str) {
        super.onSearch(str);
        // Each search submits a new load; the executor runs the loads in order, and the last one's
        // onPostExecute decides allMembers.
        searchMembers(str);
    }

    @Override
    public void onConfirm() {
        confirmSelection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_ITEMS) {
            if (resultCode == Activity.RESULT_OK) {
                mActivity.setResult(resultCode, data);
                mActivity.finish();
            } else {
                ArrayList<ConversationInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
                ArrayList<ContactPersonInfo> personItems = data.getParcelableArrayListExtra("selectedPersonItems");
                // Any non-OK result replaces both selections in place, keeping the same list
                // objects given to the adapter at setup, then redraws and recounts.
                selectedConversations.clear();
                selectedConversations.addAll(selectedItems);
                selectedPersons.clear();
                selectedPersons.addAll(personItems);
                memberAdapter.notifyDataSetChanged();
                updateSelectedCount();
            }
        } else if (requestCode == REQUEST_CREATE_CHAT) {
            // A cancelled creation leaves this screen open with its selection intact.
            if (resultCode == Activity.RESULT_OK) {
                mActivity.setResult(resultCode, data);
                mActivity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow attempts to interrupt a running load and drops queued ones; the isShutdown
        // check in searchMembers then keeps later calls from submitting.
        executor.shutdownNow();
        super.onDestroy();
    }
}
