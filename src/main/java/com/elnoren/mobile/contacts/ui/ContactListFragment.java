/*
 * Shows a group's members as a paged, pull-to-refresh contact list, and lets the user open a
 * profile, forward or send to one member, or pick several and return them. Pages come from a
 * LoaderManager loader whose URL is built in loadMembers. handleLoadResult merges each page into
 * groupMembers, rebuilds displayedContacts from it and then starts a flower-count fetch that
 * MemberFlowerLoadCallback completes. The selection lives in selectedPersons and selectedGroups,
 * which the listener classes in this package change directly through package-private access. A
 * choice leaves either as an activity result carrying the selection or by starting
 * CreateChatOrAddMemberActivity through sendToChat.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.NestedFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FlowerDataFetcher;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.cache.ContactCache;
import com.elnoren.mobile.contacts.event.FriendInfoChangedEvent;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.widget.AttachmentDialog;
import com.fanzhou.common.ImageItem;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactListFragment extends NestedFragment
    implements View.OnClickListener, AdapterView.OnItemClickListener, BaseContactsAdapter.FriendActionListener {
    /**
     * Request code for ValidateFriendActivity; an OK result reloads contact info for the shown
     * list.
     */
    public static final int REQUEST_VALIDATE_FRIEND = 3;
    private static int REQUEST_LOGIN_INFO = 66;
    /**
     * Request code for CreateChatOrAddMemberActivity; an OK result finishes the host with
     * RESULT_OK and an empty intent.
     */
    public static final int REQUEST_CREATE_CHAT = 5;
    /**
     * Request code for GroupMemberSearchActivity, whose result either carries an updated selection
     * (code 11) or is a final RESULT_OK passed straight up.
     */
    private static final int REQUEST_SEARCH = 69;
    /**
     * Request code whose OK results are handed to the open attachmentDialog.
     */
    public static int REQUEST_ATTACHMENT = 2046;
    /**
     * Result code set by onBackPressed in choice mode; onActivityResult treats the same value 11
     * as an updated selection from search.
     */
    public static final int RESULT_SELECTED = 11;
    /**
     * The single loader id; onCreateLoader builds a loader only for this id.
     */
    private static final int LOADER_MEMBERS = 21;
    /**
     * Members per requested page; also used to derive the next page number from
     * groupMembers.size().
     */
    private static final int PAGE_SIZE = 40;
    /**
     * One of the ContactsModes values; decides what a tap does outside choice mode and whether
     * sendToChat attaches message bodies.
     */
    private int pageType;
    private boolean choiceMode = false;// 选人模式

    private LoaderManager loaderManager;
    private Activity activity;
    /**
     * Every member merged from the pages loaded so far; its size decides the next page to request,
     * so clearing it restarts paging at page 1.
     */
    List<GroupMember> groupMembers;
    AttachmentDialog attachmentDialog;
    private View topView;
    private View searchBar;
    private SwipeListView listView;
    BaseContactsAdapter adapter;
    /**
     * Rows built from groupMembers and shown by the adapter; refreshFromMembers refills this list
     * object in place.
     */
    List<ContactPersonInfo> displayedContacts;
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;
    View loadingView;
    private ViewGroup emptyTipView;
    private TextView loadingText;
    View reloadView;
    private String groupId;
    private String keyword;
    /**
     * Current person selection; replaced from the arguments at start, then mostly changed in place
     * by toggling, select-all and search results.
     */
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    private ArrayList<Group> selectedGroups = new ArrayList<>();
    /**
     * Flower counts from the latest fetch; cleared before each fetch and read by applyFlowerData.
     */
    List<FriendFlowerData> flowerDataList = new ArrayList<>();
    /**
     * Sort order sent with every page request; a missing or zero argument is turned into 1.
     */
    private int sortOrder = 1;
    private ContactCache contactHelper;
    private String puid;
    /**
     * Member total reported by the server; once groupMembers reaches it, no further page is
     * offered.
     */
    private int totalCount;
    /**
     * Page count reported by the server, compared with the pages already held to decide whether
     * load-more stays on.
     */
    private int pageCount;
    private CheckBox selectAllCheckBox;
    /**
     * When set and persons are picked, confirming returns AtToInfo entries instead of the
     * selection lists.
     */
    private boolean isFromAtTo = false;

    /***
     * activity间参数传递Key
     **/
    private static final String RESULT_COUNT = "selCount";
    private static final String RESULT_SELECTED_ITEMS = "selectedItems";
    private static final String RESULT_SELECTED_GROUP_ITEMS = "selectedGroupItems";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host, its LoaderManager and the user's puid, which loadMembers puts into every
        // request URL.
        this.activity = activity;
        loaderManager = getLoaderManager();
        puid = ApiUrls.getPuid(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so FriendInfoChangedEvent only reaches this
        // fragment while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void updateFriendInfo(FriendInfoChangedEvent event) {
        // adapter is null until onActivityCreated, so an early event is ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated on its own because it is added as a list header rather than being part of the
        // layout.
        searchBar = inflater.inflate(R.layout.search_bar_normal, null);
        View view = inflater.inflate(R.layout.fragment_group_member_list, null);
        // Shared with the adapter and used for info reloads; released in onDestroy.
        contactHelper = new ContactCache(activity);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // New lists on every creation, so paging starts again at page 1.
        groupMembers = new ArrayList<>();
        displayedContacts = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt(ContactsModes.KEY_PAGE_TYPE);
            groupId = bundle.getString("groupId");
            choiceMode = bundle.getBoolean("choiceModel", false);
            isFromAtTo = bundle.getBoolean("isFromAtTo", false);
            sortOrder = bundle.getInt("order");
            // Bundle.getInt gives 0 for a missing key, so 0 falls back to the default order 1.
            if (sortOrder == 0) {
                sortOrder = 1;
            }

            keyword = bundle.getString("kw");
            ArrayList<ContactPersonInfo> list = bundle.getParcelableArrayList("selectedItems");
            ArrayList<Group> listGroup = bundle.getParcelableArrayList("selectedGroupItems");
            // Lists passed in replace the empty defaults; a missing list keeps them.
            if (list != null) {
                selectedPersons = list;
            }
            if (listGroup != null) {
                selectedGroups = listGroup;
            }
        }

        // The search bar is only shown when the list is not already a keyword search result
        if (!StringUtils.isEmpty(keyword)) {
            topView.setVisibility(View.GONE);
        } else {
            // Added before setAdapter below, which older ListView versions require for header
            // views.
            listView.addHeaderView(searchBar);
        }

        searchBar.setOnClickListener(this);

        adapter = new BaseContactsAdapter(getActivity(), displayedContacts);
        adapter.setContactCache(contactHelper);
        adapter.setListener(this);
        adapter.setChoiceMode(choiceMode);
        adapter.setSelectedPersons(selectedPersons);

        adapter.setPageType(pageType);
        listView.setAdapter(adapter);
        // Stays visible until handleLoadResult hides it, whatever the outcome of the load.
        loadingView.setVisibility(View.VISIBLE);
        setupListView();
        // Requests page 1, since groupMembers was just emptied.
        loadMembers();
        listView.setOnItemClickListener(this);
    }

    private void bindViews(View view) {
        leftButton = (Button) view(view, R.id.btnLeft);
        rightButton = (Button) view(view, R.id.btnRight);
        titleText = (TextView) view(view, R.id.tvTitle);
        loadingView = view(view, R.id.viewLoading);
        loadingText = (TextView) view(view, R.id.tvLoading);
        emptyTipView = (ViewGroup) view(view, R.id.vg_no_list_tip);
        listView = (SwipeListView) view(view, R.id.listView);
        reloadView = view.findViewById(R.id.viewReload);
        topView = view.findViewById(R.id.top);
        selectAllCheckBox = (CheckBox) view(view, R.id.btnAllSel);
    }

    /**
     * Starts with no more data and pull-refresh on; handleLoadResult turns load-more on when pages
     * remain.
     */
    private void setupListView() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        titleText.setText(activity.getString(R.string.pcenter_message_addfirend_MemberList));
        listView.initFooter();
        listView.refreshComplete();
        listView.setHasMoreData(false);
        listView.enablePullRefresh();
        listView.setOnRefreshListener(new ContactRefreshListener(this));
        listView.setLoadNextPageListener(new LoadNextPageListener(this));
        if (choiceMode) {
            // Inside the search activity its title-bar button takes over as rightButton, so
            // onClick and updateConfirmButton act on that button.
            if (getActivity() instanceof GroupMemberSearchActivity) {
                rightButton = ((GroupMemberSearchActivity) getActivity()).getRightButton();
            }
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
            updateConfirmButton();
            selectAllCheckBox.setVisibility(View.VISIBLE);
            setupSelectAllListener();
        }
    }

    private void setupSelectAllListener() {
        selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener(this));
    }

    void updateSelectAllText(boolean ischeck) {
        //如果上次未选中 全选， 改为 取消全选
        if (ischeck) {
            selectAllCheckBox.setText("取消全选");
        } else {
            selectAllCheckBox.setText("全选");
        }
    }

    /**
     * Requests the next page as groupMembers.size() / PAGE_SIZE + 1: 0 members gives page 1, 40
     * gives page 2, and 55 also gives page 2. A non-empty keyword switches to the search URL with
     * the same paging.
     */
    final void loadMembers() {
        // initLoader would reuse a live loader with this id and ignore the new args, so the old
        // one is destroyed first.
        loaderManager.destroyLoader(LOADER_MEMBERS);
        int page = groupMembers.size() / PAGE_SIZE + 1;
        String url;
        if (StringUtils.isEmpty(keyword)) {
            url = ApiUrls.getGroupMemberListUrl(groupId, "", puid, sortOrder, page, PAGE_SIZE);
        } else {
            url = ApiUrls.getGroupMemberSearchUrl(groupId, "", puid, keyword, sortOrder, page, PAGE_SIZE);
        }
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_MEMBERS, args, new MemberLoaderCallbacks());
    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by reference; rightButton may belong to the search activity, as set
        // in setupListView.
        if (v == leftButton) {
            onBackPressed();
        } else if (v == rightButton) {
            confirmSelection();
        } else if (v == searchBar) {
            openSearch();
        }
    }

    private void openSearch() {
        Intent intent = new Intent(getActivity(), GroupMemberSearchActivity.class);
        Bundle args = getArguments();
        // The arguments go first, so the current pick and count below replace those they hold.
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putParcelableArrayListExtra(RESULT_SELECTED_GROUP_ITEMS, selectedGroups);
        intent.putParcelableArrayListExtra(RESULT_SELECTED_ITEMS, selectedPersons);
        intent.putExtra("isFromAtTo", isFromAtTo);
        intent.putExtra("groupId", groupId);
        intent.putExtra("choiceModel", choiceMode);
        // Persons and groups are counted together, the same total the confirm button shows.
        int selCount = selectedGroups.size() + selectedPersons.size();
        intent.putExtra(RESULT_COUNT, selCount);
        getActivity().startActivityForResult(intent, REQUEST_SEARCH);
        getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.hold);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactPersonInfo contact = (ContactPersonInfo) parent.getItemAtPosition(position);
        // In choice mode only FriendItemView rows toggle; a tap on any other row does nothing.
        if (choiceMode) {
            if (view instanceof FriendItemView) {
                final FriendItemView personView = (FriendItemView) view;
                toggleSelection(contact, personView);
            }
        } else {
            // Forwarding asks for confirmation first, select-send sends to the tapped contact at
            // once, and any other mode opens the contact's profile.
            if (pageType == ContactsModes.MODE_SELECT_SEND || pageType == ContactsModes.MODE_FORWARD) {
                if (pageType == ContactsModes.MODE_FORWARD) {
                    showSendConfirm(contact);
                } else {
                    selectedPersons = new ArrayList<>();
                    selectedPersons.add(contact);
                    sendSelected();
                }
            } else {
                Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
                intent.putExtra("uid", contact.getUid());
                getActivity().startActivityForResult(intent, REQUEST_LOGIN_INFO);
            }
        }
    }

    /**
     * Shows nothing when the fragment has no arguments.
     */
    private void showSendConfirm(final ContactPersonInfo person) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<Attachment> attList = bundle.getParcelableArrayList("attachmentList");
            final String pName = person.getName();
            // Together these checks mean exactly one attachment: that case uses AttachmentDialog
            // with the attachment set, while none or several use a plain ConfirmDialog.
            if (attList != null && !attList.isEmpty() && attList.size() <= 1) {
                attachmentDialog = new AttachmentDialog(activity);
                attachmentDialog.setTitle("发送给 " + pName);
                attachmentDialog.setAttachment(attList.get(0), false);
                attachmentDialog.setNegativeButton("取消", new CancelAttachDialogListener(this));
                attachmentDialog.setPositiveButton("确定", new SendAttachmentListener(this, person));
                attachmentDialog.show();
            } else {
                final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setMessage("确定转发给：\n\n" + pName);
                confirmDialog.setNegativeButton("取消", new DismissDialogListener(this, confirmDialog));
                confirmDialog.setPositiveButton("确定", new ConfirmSendListener(this, confirmDialog, person));
                confirmDialog.show();
            }
        }
    }

    /**
     * Passes loader results to handleLoadResult; loadMembers creates a new instance for each
     * request.
     */
    class MemberLoaderCallbacks implements LoaderManager.LoaderCallbacks<TDataList<GroupMember>> {

        private MemberLoaderCallbacks() {
        }

        @Override
        public void onLoadFinished(Loader<TDataList<GroupMember>> loader, TDataList<GroupMember> data) {
            handleLoadResult(loader, data);
        }

        @Override
        public Loader<TDataList<GroupMember>> onCreateLoader(int id, Bundle args) {
            Loader<TDataList<GroupMember>> loader = null;
            switch (id) {
                case LOADER_MEMBERS:
                    // args carry the URL built in loadMembers.
                    loader = new DataListLoader<GroupMember>(getActivity(), args, GroupMember.class, false);
                    break;
            }
            // Stays null for any id other than LOADER_MEMBERS, the only one this fragment starts.
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<TDataList<GroupMember>> loader) {
        }

        /**
         * Ends the refresh and load-more indicators whatever the outcome; on result 1 merges the
         * page and updates paging, otherwise shows a toast and the reload view.
         */
        public void handleLoadResult(Loader<TDataList<GroupMember>> loader, TDataList<GroupMember> data) {
            // Destroyed so the next loadMembers builds a fresh loader instead of reusing the
            // finished one.
            loaderManager.destroyLoader(LOADER_MEMBERS);
            listView.refreshComplete();
            listView.onLoadNextPageComplete(true, null);
            loadingView.setVisibility(View.GONE);

            if (data.getResult() == 1) {
                totalCount = data.getData().getAllCount();
                titleText.setText(activity.getString(R.string.pcenter_message_addfirend_MemberList));
                pageCount = data.getData().getPageCount();
                // Empty on first load or after a pull-to-refresh assigned a new list; the adapter
                // is given the current list object, which refreshFromMembers then fills in place.
                if (displayedContacts.isEmpty()) {
                    adapter.setContacts((List) displayedContacts);
                }
                mergeMembers(data.getData().getList());
                if (!groupMembers.isEmpty()) {
                    refreshFromMembers();
                }
                // The last comparison's right side counts pages held when they are full: 40
                // members gives 1, 80 gives 2, 120 gives 3. With pageCount 3 and a total of 150,
                // 80 members keeps load-more on, while 120 turns it off.
                if (groupMembers.isEmpty()) {
                    emptyTipView.setVisibility(View.VISIBLE);
                } else if (groupMembers.size() >= totalCount) {
                    listView.setHasMoreData(false);
                } else if (pageCount > (groupMembers.size() - PAGE_SIZE + 1) / PAGE_SIZE + 1) {
                    listView.setHasMoreData(true);
                } else {
                    listView.setHasMoreData(false);
                }
                if (!displayedContacts.isEmpty()) {
                    // Flower counts are requested for the whole shown list after every page.
                    loadFlowerData(displayedContacts);
                }
            } else {
                String errorMsg = data.getErrorMsg();
                // A blank server message falls back to the generic load-error string.
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = getActivity().getString(R.string.exception_data_get_error);
                }
                ToastUtils.showText(getActivity(), errorMsg);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new MemberReloadListener(ContactListFragment.this));
            }
        }


    }
    /**
     * Works on a copy, so the caller's list is untouched; only contacts still lacking flower data
     * are fetched.
     */
    protected void loadFlowerData(List<ContactPersonInfo> displayedPersons2) {
        final List<ContactPersonInfo> copyFriends = new ArrayList<>(displayedPersons2);
        for (int i = 0; i < copyFriends.size(); i++) {
            ContactPersonInfo c = copyFriends.get(i);
            if (c.getUserFlowerData() != null) {
                copyFriends.remove(i);
                // Steps back so the element that slid into the removed slot is checked too.
                i--;
            }
        }
        // When every contact already has data, no fetch starts and flowerDataList keeps its
        // previous entries.
        if (!copyFriends.isEmpty()) {
            // Cleared before the fetch because MemberFlowerLoadCallback appends its results to this list.
            flowerDataList.clear();
            FlowerDataFetcher fetcher = new FlowerDataFetcher(activity);
            fetcher.setPersons(copyFriends);
            fetcher.fetch(new MemberFlowerLoadCallback(this));
        }
    }

    final void refreshFlowerData() {
        if (displayedContacts != null) {
            List<ContactPersonInfo> persons = new ArrayList<>(displayedContacts);
            // The task gets a snapshot of the shown list, so later changes to displayedContacts
            // don't touch the list it works on.
            new FlowerRefreshTask(this, persons).execute();
        }
    }

    private void doNothing() {
    }

    /**
     * Iterates a copy of flowerDataList and applies the first entry whose uid matches; a person
     * with no match keeps its current value.
     */
    void applyFlowerData(ContactPersonInfo person) {
        List<FriendFlowerData> list = new ArrayList<>(flowerDataList);
        for (FriendFlowerData d : list) {
            if (d.getUid().equals(person.getUid())) {
                person.setUserFlowerData(d.getCount());
                return;
            }
        }
    }

    /**
     * Scans the incoming page for entries whose uid matches a held member and removes them from
     * that page, then appends what remains to groupMembers; the caller's list is changed.
     */
    private void mergeMembers(List<GroupMember> data) {
        for (GroupMember m : groupMembers) {
            String uid = m.getUid();
            for (int i = 0; i < data.size(); i++) {
                GroupMember m1 = data.get(i);
                if (StringUtils.isEqual(uid, m1.getUid())) {
                    data.remove(i);
                }
            }
        }
        if (!data.isEmpty()) {
            groupMembers.addAll(data);
        }
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // In choice mode back keeps the selection: both lists go back with RESULT_SELECTED and the
        // host finishes.
        if (!choiceMode) {
            super.onBackPressed();
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(RESULT_SELECTED_ITEMS, selectedPersons);
            data.putParcelableArrayListExtra(RESULT_SELECTED_GROUP_ITEMS, selectedGroups);

            getActivity().setResult(RESULT_SELECTED, data);
            getActivity().finish();
        }
    }

    private void confirmSelection() {
        // Acts only in choice mode. An @-mention pick with persons returns AtToInfo entries;
        // otherwise direct-send mode starts a chat and any other mode returns both lists with
        // RESULT_OK.
        if (choiceMode) {
            if (isFromAtTo && selectedPersons.size() > 0) {
                returnAtToResult();
            } else {
                if (pageType == ContactsModes.MODE_DIRECT_SEND) {
                    sendSelected();
                } else {
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra(RESULT_SELECTED_ITEMS, selectedPersons);
                    data.putParcelableArrayListExtra(RESULT_SELECTED_GROUP_ITEMS, selectedGroups);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Keeps only the uid and name of each selected person; selected groups are not included.
     */
    private void returnAtToResult() {
        Intent data = new Intent();
        ArrayList<AtToInfo> atToInfoList = new ArrayList<AtToInfo>();
        for (ContactPersonInfo info : selectedPersons) {
            AtToInfo atToInfo = new AtToInfo(info.getUid(), info.getName());
            atToInfoList.add(atToInfo);
        }
        data.putExtra("atToList", atToInfoList);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }


    /**
     * Rebuilds displayedContacts from all of groupMembers rather than appending, redraws, then
     * asks the cache to load extra info and redraws again when that finishes.
     */
    private void refreshFromMembers() {
        displayedContacts.clear();
        for (GroupMember m : groupMembers) {
            ContactPersonInfo person = toPersonInfo(m);
            if (person != null) {
                displayedContacts.add(person);
            }
        }
        adapter.notifyDataSetChanged();
        contactHelper.loadInfo(displayedContacts, new NotifyAdapterCallback(this));
    }

    /**
     * Matches by uid rather than identity, since selected entries can be different objects taken
     * from arguments or search results.
     */
    private void toggleSelection(ContactPersonInfo person, FriendItemView view) {
        boolean selected = false;
        for (ContactPersonInfo p : selectedPersons) {
            if (p.getUid().equals(person.getUid())) {
                selected = true;
                selectedPersons.remove(p);
                // Leaving the loop right after remove keeps the for-each from throwing
                // ConcurrentModificationException.
                break;
            }
        }
        if (!selected) {
            selectedPersons.add(person);
        }
        // Only this row's checkbox changes, without a full adapter redraw.
        view.checkBox.setChecked(!selected);
        updateConfirmButton();
    }

    /**
     * Copies the shown fields from a member; a null member yields null, which refreshFromMembers
     * skips.
     */
    private ContactPersonInfo toPersonInfo(GroupMember m) {
        ContactPersonInfo person = null;
        if (m != null) {
            person = new ContactPersonInfo();
            person.setUid(m.getUid());
            person.setName(m.getName());
            person.setAvatar(m.getPic());
            person.setPuid(m.getPuid());
            person.setSchoolname(m.getSchoolname());
        }
        return person;
    }

    /**
     * Shows the combined count, e.g. 2 persons and 1 group gives 确定(3), in blue and clickable;
     * with nothing picked the plain label is grey and not clickable. Does nothing outside choice
     * mode.
     */
    final void updateConfirmButton() {
        if (choiceMode) {
            if (selectedGroups.size() > 0 || selectedPersons.size() > 0) {
                int count = selectedPersons.size() + selectedGroups.size();
                String confirmStr = "确定(" + count + ")";
                rightButton.setText(confirmStr);
                rightButton.setTextColor(Color.rgb(0, 153, 255));
                rightButton.setClickable(true);
            } else {
                String confirmStr = "确定";
                rightButton.setText(confirmStr);
                rightButton.setTextColor(Color.rgb(153, 153, 153));
                rightButton.setClickable(false);
            }
        }
    }

    @Override
    public void requestFriend(ContactPersonInfo person, boolean isFriend) {
        // The last argument is the inverse of isFriend; an OK result reloads contact info in
        // onActivityResult.
        ValidateFriendActivity.startForResult(activity, REQUEST_VALIDATE_FRIEND, person.getUid(), !isFriend);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                contactHelper.loadInfo(displayedContacts, new NotifyAdapterCallback(this));
            }
        } else if (requestCode == REQUEST_LOGIN_INFO) {
            // Any return from a profile redraws the rows, whatever the result code.
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_SEARCH) {
            // 11 equals RESULT_SELECTED, the code onBackPressed sets in choice mode.
            if (resultCode == 11) {
                if (data != null) {
                    ArrayList<ContactPersonInfo> list = data.getParcelableArrayListExtra(RESULT_SELECTED_ITEMS);
                    final ArrayList<Group> groupList = data.getParcelableArrayListExtra(RESULT_SELECTED_GROUP_ITEMS);
                    if (list != null) {
                        // Copied into the existing lists instead of reassigning them, so anything
                        // holding these list objects sees the update; the incoming lists are then
                        // cleared.
                        selectedPersons.clear();
                        selectedPersons.addAll(list);
                        list.clear();
                    }
                    if (groupList != null) {
                        selectedGroups.clear();
                        selectedGroups.addAll(groupList);
                        groupList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    updateConfirmButton();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // A final RESULT_OK from search is passed up and ends this screen as well.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (requestCode == REQUEST_CREATE_CHAT) {
            if (resultCode == Activity.RESULT_OK) {
                Intent _data = new Intent();
                activity.setResult(Activity.RESULT_OK, _data);
                activity.finish();

            }
        } else if (requestCode == REQUEST_ATTACHMENT && resultCode == Activity.RESULT_OK) {
            // Forwarded only once an attachment dialog has been created.
            if (attachmentDialog != null) {
                attachmentDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    final void sendSelected() {
        // No text and no images, so no message bodies are attached even in forward mode.
        sendToChat("", null);
    }

    /**
     * Packs persons and groups into SelPersonInfo; if it is empty after updateData, a toast is
     * shown and nothing starts.
     */
    void sendToChat(String msg, List<ImageItem> images) {
        SelPersonInfo personInfo = new SelPersonInfo();
        personInfo.list_person.addAll(selectedPersons);
        personInfo.list_group.addAll(selectedGroups);
        personInfo.updateData(false);
        if (personInfo.getSize() == 0) {
            ToastUtils.showText(getActivity(), "请选择联系人");
            return;
        }

        Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
        Bundle argument = getArguments();
        // When arguments exist, that same bundle is extended, so selPersonInfo and the bodies stay
        // in the fragment's arguments afterwards.
        if (argument == null) {
            argument = new Bundle();
        }
        argument.putParcelable("selPersonInfo", personInfo);
        // Only forwarding attaches bodies: text first when msg is non-empty, then one image body
        // per existing file.
        if (pageType == ContactsModes.MODE_FORWARD) {
            ArrayList<ChatMessageBody> bodyList = new ArrayList<>();
            if (!TextUtils.isEmpty(msg)) {
                ChatMessageBody body = buildTextBody(msg);
                bodyList.add(body);
            }

            if (images != null && !images.isEmpty()) {
                for (ImageItem item : images) {
                    ChatMessageBody body2 = buildImageBody(item.getImagePath());
                    if (body2 != null) {
                        bodyList.add(body2);
                    }
                }
            }
            // The key is left out when there are no bodies.
            if (!bodyList.isEmpty()) {
                argument.putParcelableArrayList("chatMessageBodyList", bodyList);
            }
        }
        intent.putExtras(argument);
        getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
    }

    private ChatMessageBody buildTextBody(String msg) {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        body.setMessageBody(new EMTextMessageBody(msg));
        return body;
    }

    /**
     * Returns null for an empty path or one that is not a regular file, and callers skip nulls.
     */
    private ChatMessageBody buildImageBody(String path) {
        ChatMessageBody body = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                body = new ChatMessageBody();
                body.setType(EMMessage.Type.IMAGE);
                EMImageMessageBody imageBody = new EMImageMessageBody(file);
                // Asks for the image to be sent at original quality.
                imageBody.setSendOriginalImage(true);
                body.setMessageBody(imageBody);
            }
        }
        return body;
    }

    @Override
    public void onDestroy() {
        // Releases the cache created in onCreateView.
        contactHelper.release();
        super.onDestroy();
    }


}
