/*
 * Shows the user's followed contacts, or the people following them when the "isfollower" argument
 * is 0, together with their person groups in one expandable list. From this list the user can open
 * a person, pick persons or groups, or forward content to someone. onAttach reads the mode flags
 * and any pre-picked persons from the arguments and ChatSelectionCache, and bindViews and
 * onActivityCreated then configure the views and the ContactsAdapter. refreshContacts rebuilds the
 * groups from ContactDao, then applyPersonList fills the persons and calls loadFromServer when the
 * local store is still empty. selectedPersons is handed to the adapter and the cache, and each
 * change to it is followed by updateConfirmButton or updateBottomBarStyle.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.DialogManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.chat.util.ChatSelectionCache;
import com.elnoren.mobile.common.BaseSearchFragment;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsTitles;
import com.elnoren.mobile.contacts.FlowerDataFetcher;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendId;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.cache.ContactCache;
import com.elnoren.mobile.contacts.event.ContactListRefreshEvent;
import com.elnoren.mobile.contacts.event.PersonGroupRefreshEvent;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.contacts.widget.GroupMenuPopup;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.contacts.widget.UnitPopup;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.FriendCollectionActivity;
import com.elnoren.mobile.search.host.SearchContainerHost;
import com.elnoren.mobile.widget.AttachmentDialog;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.loader.ImageLoader;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListDisplayMode;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactListFragment2 extends BaseSearchFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, BaseContactsAdapter.ContactsAdapterListener {
    private static int REQUEST_LOGIN_INFO = 66;
    /**
     * Request codes given to startActivityForResult or startFragmentForResult and matched again in
     * onActivityResult, so each launch site and its result branch must use the same value.
     */
    private static final int REQUEST_VALIDATE_FRIEND = 65043;
    private static final int REQUEST_MEMBER_SEARCH = 65045;
    public static final int REQUEST_SELECT_DEPT = 996;
    public static final int REQUEST_ADD_MEMBER = 65042;
    public static final int REQUEST_CREATE_CHAT = 5;
    public static final int REQUEST_FORWARD = 998;
    public static final int REQUEST_SHARE = 999;
    public static final int REQUEST_GROUP_DETAIL = 1000;
    public static final int REQUEST_MOVE_PERSON = 1001;
    public static final int REQUEST_MOVE_PERSON_ALT = 1001;
    protected static final int REQUEST_CONTACT_PICK = 1003;
    public static final int REQUEST_CONTACT_CHAT = 1004;
    protected static final int MODE_SHARE_NOTE = 4;
    protected static final int MODE_FOLLOWER_LIST = 3;
    protected static final int MODE_ATTACHMENT = 6;
    protected static final int MODE_ADD_FRIEND = 8;
    public static int DEFAULT_PAGE_SIZE = 2046;

    public Button leftButton;
    public Button rightButton;
    public Button rightButton2;
    public TextView titleView;
    public CheckBox selectAllBox;
    public TextView countFlagView;

    protected LoaderManager loaderManager;
    /**
     * Expandable list that shows departments and persons; it also holds the person list that
     * refreshListState re-sorts.
     */
    protected ContactsPersonList personListView;
    protected View progressBar;
    protected NoDataTipView noDataTipView;
    protected View searchBar;
    /**
     * Persons being shown. applyPersonList refills it from
     * contactManager.getPersons(followerType), searchLocal refills it with keyword matches, and
     * removeAlreadyAdded trims it.
     */
    protected List<ContactPersonInfo> personList;
    /**
     * ContactsModes value read from KEY_MODE; it is 0 when the arguments lack the key. It decides
     * what a person tap does and which branch confirmSelection takes.
     */
    protected int listMode;
    /**
     * While false, an empty local person list makes applyPersonList call loadFromServer instead of
     * drawing an empty list.
     */
    protected boolean hasLoadedOnce = false;
    private DeptItemView deptItemView;

    private View bottomBar;
    private TextView moveText;
    private TextView deleteText;
    private View dividerLine;
    AttachmentDialog attachmentDialog;
    private LinearLayout countLayout;

    /**
     * Persons ticked in choose mode. onAttach replaces it with the "selectedItems" argument,
     * appends the cached pick and writes the result back to ChatSelectionCache.
     */
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();

    /**
     * Persons from the "list_person" argument that the target already holds. onChildClick ignores
     * taps on them and toggleSelectAll skips them. It may be null after onAttach, which is why
     * both places check for null.
     */
    private ArrayList<ContactPersonInfo> preselectedPersons = new ArrayList<>();
    /**
     * Flower statistics filled through the FlowerDataFetcher callback. applyFlowerData reads a
     * copy of it, so the callback can refill it meanwhile.
     */
    List<FriendFlowerData> flowerDataList = new ArrayList<>();
    /**
     * Sort/group index. 0 is the default order, 1 groups by letter, and 2 to 6 rank by a
     * UserFlowerData field in buildShowDesc. It also indexes ContactsTitles.SORT_TITLES in
     * updateTitle.
     */
    protected int currentGroupMode = 0;
    private ContactDao contactManager;
    private View titleBar;

    private ContactCache contactCache;
    private Handler handler = new Handler();

    private boolean showBottomBar = false;
    /**
     * Person groups rebuilt from contactManager.getPersonGroups by refreshDepartmentList; an empty
     * personList and an empty departmentList together show the no-data tip.
     */
    List<ContactsDepartmentInfo> departmentList = new ArrayList<ContactsDepartmentInfo>();
    /**
     * Groups ticked in MODE_SELECT_GROUP, matched by id when unticked and returned as
     * "selectedDeptItems" by confirmSelection.
     */
    private ArrayList<ContactsDepartmentInfo> selectedDepartments = new ArrayList<ContactsDepartmentInfo>();
    private boolean isAddMember = false;
    private FriendGroup friendGroup = null;
    /**
     * Value 11 hides the title bar and shows the count layout with the "人员数量" label that
     * updateTitle fills.
     */
    private int uiFlag = 0;

    /**
     * One-shot flag: the next attention load uses refreshAllAttentions instead of loadAttentions,
     * and loadFromServer clears it as soon as that request is issued.
     */
    boolean needsFullRefresh = false;
    /**
     * 1 lists the persons the user follows, 0 lists the user's followers; it picks the title, the
     * empty tip, the DAO calls and the paging rule.
     */
    private int followerType = 1;

    private ImageLoader imageLoader;

    protected ContactsAdapter listAdapter;

    /**
     * status true stores "isfollower" 1, the followed list; false stores 0, the followers list.
     * Both open in MODE_FRIEND_COLLECTION.
     */
    public static ContactListFragment2 newInstance(boolean status) {
        ContactListFragment2 f = new ContactListFragment2();
        Bundle args = new Bundle();
        args.putInt(ContactsModes.KEY_MODE, ContactsModes.MODE_FRIEND_COLLECTION);
        args.putInt("isfollower", status ? 1 : 0);
        f.setArguments(args);
        return f;
    }

    /**
     * Sets no KEY_MODE and no "isfollower", so onAttach reads listMode 0 and followerType 1.
     */
    public static ContactListFragment2 newSearchInstance(String kw) {
        ContactListFragment2 f = new ContactListFragment2();
        Bundle args = new Bundle();
        args.putString("kw", kw);
        f.setArguments(args);
        return f;
    }

    /**
     * Runs before onCreateView, so every flag that bindViews reads is set here first:
     * showBottomBar, selectedPersons, listMode, followerType and isAddMember.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.loaderManager = getLoaderManager();
        this.contactManager = ContactDao.getInstance(activity);
        this.contactCache = new ContactCache(activity);
        personList = new ArrayList<ContactPersonInfo>();
        imageLoader = ImageLoader.getInstance();
        // A search screen's list takes over the pick of the list that opened it, kept in the cache.
        if (!isSearchMode) {
            ChatSelectionCache.clear();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            showBottomBar = bundle.getBoolean("isShowBottom", false);
            ArrayList<ContactPersonInfo> selectedItems = bundle.getParcelableArrayList("selectedItems");
            if (selectedItems != null) {
                // Dropping the key keeps the initial pick out of the arguments bundle, which
                // onClick, handleDeptClick and startCreateChat later pass on as extras.
                bundle.remove("selectedItems");
                selectedPersons = selectedItems;
            }
            // A pick left in the cache by another list is appended as is after the argument's
            // persons, and the merged list is stored back so the next list sees it.
            ArrayList<ContactPersonInfo> cachedSelectedable = ChatSelectionCache.getSelectedPersons();
            if (cachedSelectedable != null) {
                selectedPersons.addAll(cachedSelectedable);
            }
            ChatSelectionCache.setSelectedPersons(selectedPersons);
            listMode = bundle.getInt(ContactsModes.KEY_MODE);
            if (isChooseMode && selectedItems == null) {
            }
            // An arguments bundle without "isfollower" keeps the default of 1, as newSearchInstance
            // and the chat list's contacts entry do.
            followerType = bundle.getInt("isfollower", 1);
            isAddMember = bundle.getBoolean("isAddMember", false);
            uiFlag = bundle.getInt("ui_flag");
            // getParcelableArrayList returns null when the key is absent, so this field can be
            // null from here on.
            preselectedPersons = bundle.getParcelableArrayList("list_person");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both views are inflated without a parent. searchBar only becomes a list header in
        // onActivityCreated, and deptItemView is only shown by showSpecialFocusHeader or
        // refreshListState.
        searchBar = inflater.inflate(R.layout.search_bar_normal, null);
        deptItemView = (DeptItemView) inflater.inflate(R.layout.item_contacts_dept, null);
        View view = inflater.inflate(R.layout.activity_myfriends, null);
        // bindViews must run here because onActivityCreated uses personListView, noDataTipView,
        // titleBar and countLayout, which it looks up.
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything the adapter needs is already known at this point: the mode and selection come
        // from onAttach and the views from onCreateView.
        listAdapter = new ContactsAdapter(getActivity());
        listAdapter.setListener(this);
        listAdapter.setChooseMode(isChooseMode);
        listAdapter.setExistingPersons(preselectedPersons);
        listAdapter.setSelectedPersons(selectedPersons);
        listAdapter.setMode(listMode);
        listAdapter.setShowTopSign(false);
        listAdapter.setShowFlower(true);
        listAdapter.setShowDepartments(true);
        listAdapter.setContactCache(contactCache);
        // When picking groups, person rows cannot be ticked and the adapter marks groups from
        // selectedDepartments instead.
        if (listMode == ContactsModes.MODE_SELECT_GROUP) {
            listAdapter.setPersonSelectable(false);
            listAdapter.setSelectedDepartments(selectedDepartments);
        } else {
            listAdapter.setPersonSelectable(true);
        }
        listAdapter.setShowOperation(false);
        noDataTipView.init();
        // Outside search, pull-to-refresh is enabled and started at once. In search the not-found
        // tip replaces the follow tips and the title bar is hidden, because a host screen shows
        // its own.
        if (!isSearchMode) {
            personListView.setOnRefreshListener(new FollowListRefreshListener(this));
            personListView.setRefreshing();
            initEmptyTip();
        } else {
            noDataTipView.setTipText("抱歉，没有找到相应结果");
            titleBar.setVisibility(View.GONE);
        }
        searchBar.setOnClickListener(this);
        // Outside choose mode the right button becomes the menu icon that onClick uses to open
        // showGroupPopup. It is hidden for the followers list and for MODE_HIDE_MENU and
        // MODE_FORWARD.
        if (!isChooseMode) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
            if (followerType == 0 || listMode == ContactsModes.MODE_HIDE_MENU
                    || listMode == ContactsModes.MODE_FORWARD) {
                rightButton.setVisibility(View.GONE);
            }
        }
        if (uiFlag == 11) {
            titleBar.setVisibility(View.GONE);
            countLayout.setVisibility(View.VISIBLE);
        } else {
            countLayout.setVisibility(View.GONE);
            // The search bar header is only added for the followed list outside search; its click
            // opens AttentionMemberSearchActivity in onClick.
            if (!isSearchMode && followerType == 1) {
                personListView.addHeaderView(searchBar);
            }
        }
        // Pull-to-refresh is turned off while picking or forwarding, so a reload cannot happen
        // during a selection.
        personListView.setMode(isChooseMode || listMode == ContactsModes.MODE_FORWARD
                ? ListDisplayMode.DISABLED : ListDisplayMode.PULL_FROM_START);
        personListView.setGroupByLetter(false);
        personListView.setAdapter(listAdapter);
        personListView.setOnChildClickListener(this);
        // The button is drawn before loading, so a pick carried in from the arguments or cache
        // shows at once; for example, two type-0 persons give "确定(2)".
        updateConfirmButton();
        refreshContacts();
    }

    /**
     * Asks ContactDao to reload the person groups; RefreshGroupsCallback holds this fragment for
     * the reply.
     */
    final void loadPersonGroups() {
        contactManager.loadPersonGroups(new RefreshGroupsCallback(this));
    }

    /**
     * The empty tip differs by list: an invitation to follow others on the followed list, and a
     * different text on the followers list.
     */
    protected void initEmptyTip() {
        if (followerType == 1) {
            noDataTipView.setTipText("快去关注别人吧");
        } else {
            noDataTipView.setTipText("快去发挥人格魅力让别人关注你吧");
        }
    }

    public void bindViews(View view) {
        leftButton = (Button) view.findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        selectAllBox = (CheckBox) view.findViewById(R.id.btnAllSel);
        // In choose mode inside a SearchContainerHost, the host's button replaces the layout's, so
        // confirm taps arrive from the host's title bar but go through the same onClick.
        if (isChooseMode && getActivity() instanceof SearchContainerHost) {
            rightButton = ((SearchContainerHost) getActivity()).getRightButton();
        } else {
            rightButton = (Button) view.findViewById(R.id.btnRight);
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton2 = (Button) view.findViewById(R.id.btnRight2);
        rightButton2.setVisibility(View.GONE);
        rightButton2.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        personListView = (ContactsPersonList) view.findViewById(R.id.lv_myfriends);
        LetterBar letterBar = (LetterBar) view.findViewById(R.id.vg_letter_bar);
        personListView.setLetterBar(letterBar);
        progressBar = view.findViewById(R.id.pbWait);
        noDataTipView = (NoDataTipView) view.findViewById(R.id.vg_no_list_tip);
        // getTitleText returns an empty string while the activity is finishing or detached, so the
        // title can be blank here.
        titleView.setText(getTitleText());
        progressBar.setVisibility(View.GONE);
        titleBar = view.findViewById(R.id.viewTitleBar);
        countLayout = (LinearLayout) view.findViewById(R.id.ll_layout_count);
        countLayout.setVisibility(View.GONE);
        countFlagView = (TextView) view.findViewById(R.id.tv_count_flag);
        bottomBar = view.findViewById(R.id.llbottom);
        bottomBar.setVisibility(View.GONE);
        dividerLine = view.findViewById(R.id.viewline);
        moveText = (TextView) view.findViewById(R.id.tvMove);
        if (isAddMember) {
            moveText.setText("添加");
        }
        bottomBar.setOnClickListener(this);
        deleteText = (TextView) view.findViewById(R.id.tvDel);
        // The bottom move/delete bar only appears for listMode 0 with "isShowBottom" set, and it
        // then takes the right button's place.
        if (showBottomBar && listMode == 0) {
            bottomBar.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        if (isChooseMode) {
            rightButton2.setVisibility(View.GONE);
            rightButton2.setText("完成");
        }
        // In add-member mode the right button is made visible again, even after the bottom bar
        // branch has hidden it.
        if (isAddMember) {
            rightButton.setVisibility(View.VISIBLE);
        }
        deptItemView.setOptions(false, false, false);
        deptItemView.setOnClickListener(this);
        // Select-all is offered only when picking from the followed list. The box starts checked,
        // which in toggleSelectAll means nothing is selected yet and the next tap selects all.
        if (isChooseMode && followerType == 1) {
            selectAllBox.setVisibility(View.VISIBLE);
            selectAllBox.setOnClickListener(this);
            setSelectAllState(true);
        }
        titleView.setOnClickListener(new TitleClickListener(this));
        // The bottom bar starts in its active style only when a pick was carried in from the
        // arguments or the cache.
        if (selectedPersons == null || selectedPersons.size() == 0) {
            updateBottomBarStyle(false);
        } else {
            updateBottomBarStyle(true);
        }
    }

    /**
     * Called after each change to selectedPersons in bindViews, toggleSelectAll and onChildClick,
     * so the bar's colours always follow whether the pick is empty.
     */
    private void updateBottomBarStyle(boolean isHasSelectedPersons) {
        if (isHasSelectedPersons) {
            // 选人列表中勾选联系人数大于0
            bottomBar.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            moveText.setTextColor(getResources().getColor(R.color.white));
            deleteText.setTextColor(getResources().getColor(R.color.white));
            dividerLine.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            // 空状态，即选人列表中勾选联系人数为0
            bottomBar.setBackgroundColor(getResources().getColor(R.color.gray_style));
            moveText.setTextColor(getResources().getColor(R.color.bg_blue));
            deleteText.setTextColor(getResources().getColor(R.color.bg_blue));
            dividerLine.setBackgroundColor(getResources().getColor(R.color.user_line));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart and removal in onStop mean PersonGroupRefreshEvent and
        // ContactListRefreshEvent only reach a started fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a login the no-data tip is forced visible, whatever the list holds.
        if (!LoginManager.getInstance(mActivity).isLoggedIn()) {
            noDataTipView.setVisibility(View.VISIBLE);
        }
        // Redraws rows against the current selectedPersons when returning from another screen;
        // listAdapter is null if the view was never created.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onPersonGroupRefresh(PersonGroupRefreshEvent event) {
        refreshDepartmentList();
    }

    /**
     * Rebuilds the department rows from ContactDao's person groups, then reloads persons through
     * applyPersonList, which sets the empty tip again once persons are known. It is reached from
     * group events, validation and group detail results, and refreshContacts.
     */
    private void refreshDepartmentList() {
        departmentList.clear();
        List<PersonGroup> temp = contactManager.getPersonGroups();
        for (PersonGroup group : temp) {
            ContactsDepartmentInfo cdi = new ContactsDepartmentInfo();
            // The numeric group id becomes a string, which is what lets editGroup parse it back
            // with Integer.parseInt.
            cdi.setId(group.getId() + "");
            cdi.setName(group.getName());
            // Every listed group is marked deletable; onDeleteDepartment then removes it through
            // ContactDao.
            cdi.setCanDel(true);
            cdi.setUsercount(group.getCnt());
            departmentList.add(cdi);
        }
        listAdapter.setDepartments(departmentList);
        personListView.refreshList();
        if (personList.isEmpty() && departmentList.isEmpty()) {
            noDataTipView.setVisibility(View.VISIBLE);
        } else {
            noDataTipView.setVisibility(View.GONE);
        }
        applyPersonList();
        updateTitle(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 移除当前Fragment实例的注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the special-focus header with the given count; toggleTopSign adjusts that count by one
     * per pin change.
     */
    private void showSpecialFocusHeader(int userCount) {
        ContactsDepartmentInfo cdi = new ContactsDepartmentInfo();
        cdi.setName(getString(R.string.pcenter_contents_SpecialFocus));
        cdi.setUsercount(userCount);
        deptItemView.setDepartmentInfo(cdi);
        deptItemView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 when the header holds no department yet, so the first pin shows a count of 1.
     */
    private int getHeaderUserCount() {
        ContactsDepartmentInfo department = deptItemView.getDepartmentInfo();
        if (department != null) {
            return department.getUsercount();
        } else {
            return 0;
        }
    }

    /**
     * 更新选完人确认按钮状态
     */
    private void updateConfirmButton() {
        // Counts only persons of type 0. For example, three ticked persons of which one has
        // another type give "确定(2)". With no such person the button shows "确定" and is not
        // clickable. In search mode the count goes to updateSelectedCount instead of this button.
        if (selectedPersons != null && isChooseMode) {
            int size = 0;
            for (ContactPersonInfo cp : selectedPersons) {
                if (cp.getType() == 0) {
                    ++size;
                }
            }
            if (isSearchMode) {
                updateSelectedCount(size);
            } else {
                if (size == 0) {
                    rightButton.setText("确定");
                    rightButton.setClickable(false);
                    rightButton.setTextColor(getResources().getColor(R.color.normal_gray));
                } else {
                    rightButton.setText("确定(" + size + ")");
                    rightButton.setClickable(true);
                    rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
                }
            }
        }
    }

    /**
     * An empty keyword leaves the list as it was. Otherwise every stored person of the current
     * followerType is tested with matchesKeyword, and the tip shows when nothing matched.
     */
    protected void searchLocal() {
        if (!TextUtils.isEmpty(keyword)) {
            personList.clear();
            for (ContactPersonInfo cpi : contactManager.getPersons(followerType)) {
                if (matchesKeyword(cpi, keyword)) {
                    personList.add(cpi);
                }
            }
            personListView.setListPerson(personList);
            personListView.refreshList();
            if (personList.isEmpty()) {
                noDataTipView.setVisibility(View.VISIBLE);
            } else {
                noDataTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tries name, full pinyin, short pinyin, phone and email in that order, and returns on the
     * first field that matches.
     */
    protected boolean matchesKeyword(ContactPersonInfo cpi, String kw) {
        if (containsKeyword(cpi.getName(), kw)) {
            return true;
        }

        if (containsKeyword(cpi.getFullpinyin(), kw)) {
            return true;
        }

        if (containsKeyword(cpi.getSimplepinyin(), kw)) {
            return true;
        }

        if (containsKeyword(cpi.getPhone(), kw)) {
            return true;
        }

        if (containsKeyword(cpi.getEmail(), kw)) {
            return true;
        }

        return false;
    }

    /**
     * Spaces are removed from the stored value only, and contains is case-sensitive. "Li Lei"
     * matches the keyword "LiLei", but not "li lei". A null or empty field never matches.
     */
    private boolean containsKeyword(String value, String kw) {
        return !TextUtils.isEmpty(value) && value.replaceAll(" ", "").contains(kw);
    }

    /**
     * In search mode only the local filter runs. Offline, it only ends the refresh spinner and
     * shows a toast. Otherwise the followed list loads attentions, fully if needsFullRefresh was
     * set, and the followers list loads followers; FollowListLoadCallback takes the reply.
     */
    protected void loadFromServer() {
        if (isSearchMode) {
            searchLocal();
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            personListView.onRefreshComplete();
            ToastUtils.showText(mActivity, "亲，请检查你的网络连接…");
        } else {
            FollowListLoadCallback callback = new FollowListLoadCallback(this);
            if (followerType == 1) {
                if (needsFullRefresh) {
                    contactManager.refreshAllAttentions(callback);
                } else {
                    contactManager.loadAttentions(callback);
                }
                needsFullRefresh = false;
            } else {
                contactManager.loadFollowers(callback, true);
            }
        }
    }

    /**
     * Unlike loadFromServer, this issues no request itself; it rebuilds from the local store.
     * Offline, even that rebuild is skipped and only the spinner stops.
     */
    protected void refreshContacts() {
        if (isSearchMode) {
            searchLocal();
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            personListView.onRefreshComplete();
            ToastUtils.showText(mActivity, "亲，请检查你的网络连接…");
        } else {
            refreshDepartmentList();
        }
    }

    /**
     * An empty store before the first load goes to the server instead. Otherwise the list is drawn
     * and sorted, already-added persons are removed, and missing flower data is fetched. The tip
     * only shows when both persons and departments are empty.
     */
    protected void applyPersonList() {
        personList.clear();
        personList.addAll(contactManager.getPersons(followerType));
        if (personList.isEmpty() && !hasLoadedOnce) {
            loadFromServer();
        } else {
            contactCache.loadInfo(personList, new RedrawFollowListCallback(this));
            personListView.setListPerson(personList);
            refreshListState();
            // onListReady is an empty hook here, run only in the friend-collection and friend-note
            // modes.
            if (listMode == ContactsModes.MODE_FRIEND_COLLECTION || listMode == ContactsModes.MODE_FRIEND_NOTE) {
                onListReady();
            }

            removeAlreadyAdded();
            loadFlowerData(personList);
            if (personList.isEmpty() && departmentList.isEmpty()) {
                noDataTipView.setVisibility(View.VISIBLE);
            } else {
                noDataTipView.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            updateTitle(false);
        }
    }

    protected void loadFlowerData(List<ContactPersonInfo> personInfos) {
        // Works on a copy, so removing persons that already carry flower data leaves personList
        // intact. The i-- makes the loop recheck the index that the next entry moved into.
        List<ContactPersonInfo> temp = new ArrayList<>(personInfos);
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).getUserFlowerData() != null) {
                temp.remove(i);
                i--;
            }
        }

        // A fetch starts only for persons still lacking data. For example, five persons with two
        // already filled fetch for three, and all five filled fetch nothing, which also leaves
        // flowerDataList uncleared.
        if (!temp.isEmpty()) {
            flowerDataList.clear();
            FlowerDataFetcher fetcher = new FlowerDataFetcher(mActivity);
            fetcher.setPersons(temp);
            fetcher.fetch(new FlowerPageLoadCallback(this));
        }
    }

    protected void onListReady() {

    }

    @Override
    public void onClick(View v) {
        // The search screen gets this fragment's own arguments bundle, changed in place: the
        // department key is removed, and the source, pick count and preselected persons are added.
        // It is started through the activity with REQUEST_MEMBER_SEARCH.
        if (v == searchBar) {
            Intent intent = new Intent(mActivity, AttentionMemberSearchActivity.class);
            Bundle extras = getArguments();
            if (extras == null) {
                extras = new Bundle();
            }
            if (extras.containsKey("ContactsDepartmentInfo")) {
                extras.remove("ContactsDepartmentInfo");
            }
            extras.putInt(ContactsModes.KEY_FROM, ContactsModes.FROM_ATTENTION_LIST);
            extras.putInt("selCount", selectedPersons == null ? 0 : selectedPersons.size());
            extras.putParcelableArrayList("list_person", preselectedPersons);
            intent.putExtras(extras);
            mActivity.startActivityForResult(intent, REQUEST_MEMBER_SEARCH);
        } else if (v == rightButton) {
            if (isChooseMode) {
                confirmSelection();
            } else {
                if (personListView != null) {
                    personListView.closeOpenedItems();
                }
                showGroupPopup(rightButton);
            }
        } else if (v == leftButton) {
            mActivity.onBackPressed();
        } else if (v == deptItemView) {
        } else if (v == selectAllBox) {
            toggleSelectAll();
        } else if (v == rightButton2) {
            mActivity.onBackPressed();
        } else if (v == bottomBar) {
        }
    }

    public void onKeywordChanged(String text) {

    }

    /**
     * The checkbox has already flipped when this runs. Unchecked after the tap means select
     * everything and label the box "cancel all"; checked means clear everything and label it
     * "select all".
     */
    private void toggleSelectAll() {
        if (listMode == ContactsModes.MODE_SELECT_GROUP) {
            if (!selectAllBox.isChecked()) {
                selectedDepartments.clear();
                selectedDepartments.addAll(departmentList);
                setSelectAllState(false);
            } else {
                selectedDepartments.clear();
                setSelectAllState(true);
            }
            updateDeptConfirmButton();
            listAdapter.notifyDataSetChanged();
        } else {
            if (!selectAllBox.isChecked()) {
                selectedPersons.clear();
                // 选人列表存在已经存在的联系人，全选和全不选则是除过已经存在的联系人进行全选和全部取消
                if (preselectedPersons != null) {
                    for (int i = 0; i < personList.size(); i++) {
                        ContactPersonInfo temp = personList.get(i);
                        boolean isExits = false;
                        for (ContactPersonInfo preSelectedPersonInfo : preselectedPersons) {
                            if (temp.getUid().equals(preSelectedPersonInfo.getUid())) {
                                isExits = true;
                                break;
                            }
                        }
                        if (!isExits) {
                            selectedPersons.add(temp);
                        }
                    }
                } else {
                    selectedPersons.addAll(personList);
                }
                setSelectAllState(false);
                updateBottomBarStyle(true);
            } else {
                selectedPersons.clear();
                updateBottomBarStyle(false);
                setSelectAllState(true);
            }
            updateConfirmButton();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示菜单对话框
     *
     * @param anchor 依附的控件
     */
    private void showGroupPopup(View anchor) {
        // SortMenuListener gets the popup so it can close it. The popup is also registered with
        // DialogManager.
        GroupMenuPopup menu = new GroupMenuPopup();
        PopupWindow popup = menu.createPopupWindow(mActivity);
        menu.setListener(new SortMenuListener(this, popup));
        popup.showAsDropDown(anchor);
        DialogManager.getInstance().addPopupWindow(popup);
    }

    /**
     * 显示排序菜单
     *
     * @param anchor 依附于视图
     */
    void showSortPopup(View anchor) {
        UnitPopup menu = new UnitPopup(currentGroupMode);
        menu.setListener(new SortSelectListener(this));
        PopupWindow popup = menu.createPopupWindow(mActivity);
        popup.setOnDismissListener(new PopupDismissListener2(this));
        // From API 24 the popup is placed with showAtLocation on the decor view at x 0, 1dp below
        // the anchor's bottom in window coordinates. Older versions use showAsDropDown with the
        // same 1dp offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int x = 0;
            int y = location[1] + anchor.getHeight() + DisplayUtils.dp2px(mActivity, 1.0F);
            popup.showAtLocation(mActivity.getWindow().getDecorView(), android.view.Gravity.NO_GRAVITY, x, y);
        } else {
            popup.showAsDropDown(anchor, 0, DisplayUtils.dp2px(mActivity, 1.0F));
        }
        // Points the title arrow up while the sort list is open.
        updateTitle(true);
        DialogManager.getInstance().addPopupWindow(popup);
    }

    /**
     * Stores the new sort index on the adapter and re-sorts. It then moves the list to group 1
     * when departments exist and to group 0 when they do not.
     */
    void switchGroupMode(int which) {
        currentGroupMode = which;
        if (listAdapter != null)
            listAdapter.setSortType(currentGroupMode);
        refreshListState();

        if (departmentList != null && !departmentList.isEmpty()) {
            personListView.setSelectedGroup(1);
        } else {
            personListView.setSelectedGroup(0);
        }
    }

    /**
     * Re-sorts the list the view already holds and hides the department header when there are no
     * persons. Only the followers list in default order can report more data, using
     * contactManager.hasMoreFollowers; a sorted order hides the footer.
     */
    public void refreshListState() {
        List<ContactPersonInfo> temp_list = personListView.getList_person();
        if (temp_list != null) {
            sortAndShow(temp_list);
        }
        if (temp_list == null || temp_list.isEmpty()) {
            deptItemView.setVisibility(View.GONE);
        } else {
            deptItemView.setVisibility(View.VISIBLE);
        }
        if (currentGroupMode != 0) {
            personListView.setHasMoreData(false);
            personListView.hideFooter();
        } else {
            if (followerType == 1) {
                personListView.setHasMoreData(false);
            } else {
                personListView.setHasMoreData(contactManager.hasMoreFollowers());
            }
            personListView.onLoadComplete(true, null);
        }
    }

    private String getTitleText() {
        if (ActivityUtils.isFinishing(mActivity) || getActivity() == null)
            return "";
        return (followerType == 1 ? getString(R.string.pcenter_message_my_attention) : getString(R.string.pcenter_message_attention_my));
    }

    /**
     * 更新标题和指示箭头
     *
     * @param isGroupListShow true 表示显示了群组列表，指示箭头向上；false 表示未显示群组列表，箭头向下
     */
    public void updateTitle(boolean isGroupListShow) {
        // The default order shows the DAO's total count, for example "(12人)", and a zero or
        // negative count shows the bare title. Other orders show SORT_TITLES[currentGroupMode]
        // with an up or down arrow, so the index must lie inside that array.
        if (currentGroupMode == 0) {
            int i = followerType == 1 ? contactManager.getPersonCount() : contactManager.getFollowerCount();
            if (i <= 0) {
                titleView.setText(getTitleText());
            } else {
                titleView.setText(getTitleText() + "(" + i + "人)");
            }
            if (uiFlag == 11) {
                if (i == 0) {
                    countFlagView.setVisibility(View.GONE);
                } else {
                    countFlagView.setText("人员数量(" + i + ")");
                    countFlagView.setVisibility(View.VISIBLE);
                }
            }
            // RefreshDelayTask runs 50 ms later on the main-thread handler, after this title
            // update has been applied.
            handler.postDelayed(new RefreshDelayTask(this), 50);
            titleView.setCompoundDrawablePadding(DisplayUtils.dp2px(mActivity, 0.0F));
        } else {
            titleView.setText(ContactsTitles.SORT_TITLES[currentGroupMode]);
            titleView.setCompoundDrawablePadding(DisplayUtils.dp2px(mActivity, 2.0F));
            if (isGroupListShow) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            }
        }
    }

    @Override
    public boolean canGoBack() {
        // In search mode this fragment always handles back itself through onBackPressed.
        return isSearchMode || super.canGoBack();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Result code 11 is the code that the REQUEST_MEMBER_SEARCH branch of onActivityResult
        // reads as a return with the pick left in ChatSelectionCache.
        mActivity.setResult(11, data);
        if (!ActivityUtils.isFinishing(mActivity))
            mActivity.finish();
    }

    /**
     * 设置全选文字
     *
     * @param isSelectAll true:全选,false:全不选
     */
    private void setSelectAllState(boolean isSelectAll) {
        // Checked means nothing is selected, and the label offers select-all. Unchecked means
        // everything is selected, and the label offers cancel-all; toggleSelectAll depends on this
        // meaning.
        if (isSelectAll) {
            selectAllBox.setChecked(true);
            selectAllBox.setText(getString(R.string.grouplist_SelectAll));
        } else {
            selectAllBox.setChecked(false);
            selectAllBox.setText(getString(R.string.grouplist_CancelAll));
        }
    }

    public void showFriendValidation(final ContactPersonInfo cp) {
        personListView.closeOpenedItems();
        // isNew false makes openValidateByUid pass true as its last argument, since that argument
        // is always the negation of isNew.
        openValidateByUid(cp.getUid(), false);
    }

    private void openValidateByUid(String uid, boolean isNew) {
        ValidateFriendActivity.startForResult(mActivity, REQUEST_VALIDATE_FRIEND, uid, !isNew);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of -1 equals Activity.RESULT_OK. Chat and login-info results reload from
        // the server, and a validation result rebuilds the list from the local store.
        if (requestCode == REQUEST_CONTACT_CHAT) {
            if (resultCode == -1) {
                loadFromServer();
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == -1) {
                refreshDepartmentList();
            }
        } else if (requestCode == REQUEST_CREATE_CHAT) {
            if (resultCode == -1) {
                mActivity.setResult(-1, new Intent());
                mActivity.finish();
            }
        } else if (requestCode == REQUEST_LOGIN_INFO) {
            if (resultCode == -1) {
                loadFromServer();
            }
        } else if (requestCode == REQUEST_MEMBER_SEARCH) {
            // Code 11 means the search screen returned by back. Its pick in ChatSelectionCache
            // replaces selectedPersons, and the list and button are redrawn. RESULT_OK means the
            // search screen already finished the task, so its data is passed up and this screen
            // closes too.
            if (resultCode == 11 && data != null) {
                ArrayList<ContactPersonInfo> selectedPersonList = ChatSelectionCache.getSelectedPersons();
                if (selectedPersonList != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(selectedPersonList);
                    personListView.refreshList();
                    ChatSelectionCache.setSelectedPersons(selectedPersons);
                    updateConfirmButton();
                }
                loadFromServer();
            } else if (resultCode == -1) {
                mActivity.setResult(-1, data);
                mActivity.finish();
            }
        } else if (requestCode == REQUEST_MOVE_PERSON) {
        } else if (requestCode == REQUEST_GROUP_DETAIL) {
            // Groups are rebuilt after every group-detail return, whatever its result. Unless it
            // returned RESULT_OK with data, this screen's pick is written back to the cache, which
            // the detail screen may have changed.
            refreshDepartmentList();
            if (data != null) {
                if (resultCode == -1) {
                    mActivity.setResult(-1, data);
                    mActivity.finish();
                } else {
                    ChatSelectionCache.setSelectedPersons(selectedPersons);
                }
            } else {
                ChatSelectionCache.setSelectedPersons(selectedPersons);
            }
        } else if (requestCode == AttachmentDialog.REQUEST_ATTACHMENT) {
            // The attachment result is only forwarded while a dialog from sendShareToPerson
            // exists.
            if (resultCode == -1 && attachmentDialog != null) {
                attachmentDialog.onActivityResult(requestCode, resultCode, data);
            }
        }

        // super runs for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 移除选人列表中已经存在的部分联系人
     */
    private void removeAlreadyAdded() {
        // Drops listed persons whose puid matches an entry from ContactDao.getExistingPersons.
        // Each matched entry is removed from that list, so it can hide at most one person. The i--
        // recheck keeps the next person, which moved into the freed index.
        List<ContactPersonInfo> temp = ContactDao.getExistingPersons();
        if (temp != null && temp.size() > 0 && personList != null && personList.size() > 0) {
            for (int i = 0; i < personList.size(); i++) {
                ContactPersonInfo cpi = personList.get(i);
                String cpiPuid = cpi.getPuid();
                for (int j = 0; j < temp.size(); j++) {
                    if (TextUtils.equals(cpiPuid, temp.get(j).getPuid())) {
                        temp.remove(j);
                        personList.remove(cpi);
                        i--;
                        break;
                    }
                }
            }
            personListView.setListPerson(personList);
            personListView.refreshList();
            if (personList.isEmpty() && departmentList.isEmpty()) {
                noDataTipView.setVisibility(View.VISIBLE);
            } else {
                noDataTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children are either departments or persons. Each tap closes swiped rows first, and
        // returning true marks every tap as handled.
        Object object = personListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
        personListView.closeOpenedItems();
        if (object instanceof ContactsDepartmentInfo) {
            handleDeptClick((ContactsDepartmentInfo) object, (DeptItemView) v);
        } else {
            ContactPersonInfo cpi = (ContactPersonInfo) object;
            // A preselected person, matched by uid, cannot be toggled, so the tap is consumed with
            // no change.
            if (preselectedPersons != null && preselectedPersons.size() > 0) {
                for (int i = 0; i < preselectedPersons.size(); i++) {
                    if (preselectedPersons.get(i).getUid().equals(cpi.getUid())) {
                        return true;
                    }
                }
            }
            handlePersonClick(cpi, (FriendItemView) v);
            if (selectedPersons == null || selectedPersons.size() == 0) {
                updateBottomBarStyle(false);
            } else {
                updateBottomBarStyle(true);
            }
        }
        return true;
    }

    /**
     * Outside group-picking, the group's members open in DepartmentMembersFragment with
     * REQUEST_GROUP_DETAIL. The arguments bundle is passed on and changed in place, and choose
     * mode marks it as add-member.
     */
    private void handleDeptClick(ContactsDepartmentInfo info, DeptItemView view) {
        if (listMode != ContactsModes.MODE_SELECT_GROUP) {
            Intent intent = new Intent(mActivity, DepartmentMembersFragment.class);
            Bundle extras = getArguments();
            if (extras == null) {
                extras = new Bundle();
            }
            if (isChooseMode) {
                extras.putBoolean("isAddMember", true);
            }
            extras.putParcelable("personGroup", contactManager.getPersonGroup(info.getId()));
            extras.putBoolean("isShowAll", false);
            extras.putParcelableArrayList("list_person", preselectedPersons);
            intent.putExtras(extras);
            startFragmentForResult(intent, REQUEST_GROUP_DETAIL);
        } else {
            toggleDeptSelection(info, view);
        }
    }

    /**
     * 切换群组选中和非选中状态
     */
    private void toggleDeptSelection(ContactsDepartmentInfo info, DeptItemView view) {
        // The row's checkbox state decides the direction. Unticking removes the first group with
        // the same id, and ticking appends the group; the confirm button then shows the new count.
        if (view.checkBox.isChecked()) {
            view.checkBox.setChecked(false);
            for (int i = 0; i < selectedDepartments.size(); i++) {
                ContactsDepartmentInfo temp = selectedDepartments.get(i);
                if (info.getId().equals(temp.getId())) {
                    selectedDepartments.remove(i);
                    break;
                }
            }
        } else {
            view.checkBox.setChecked(true);
            selectedDepartments.add(info);
        }
        updateDeptConfirmButton();
    }

    /**
     * Same button rule as updateConfirmButton but counting groups: 0 gives a gray, unclickable
     * "确定", and for example 3 gives "确定(3)".
     */
    private void updateDeptConfirmButton() {
        int size = selectedDepartments.size();
        if (size == 0) {
            rightButton.setText("确定");
            rightButton.setClickable(false);
            rightButton.setTextColor(getResources().getColor(R.color.normal_gray));
        } else {
            rightButton.setText("确定(" + size + ")");
            rightButton.setClickable(true);
            rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
        }
    }

    private void handlePersonClick(ContactPersonInfo info, FriendItemView item) {
        // In choose mode, a tap toggles the row's checkbox, swaps its drawable and adds the person
        // or removes the first uid match. Members of friendGroup are ignored when adding members.
        if (isChooseMode) {
            if (isAddMember && friendGroup != null && friendGroup.getUsers() != null) {
                for (FriendId id : friendGroup.getUsers()) {
                    if (info.getUid().equals(id.getUid())) {
                        return;
                    }
                }
            }
            if (item.checkBox.isChecked()) {
                item.checkBox.setChecked(false);
                item.checkBox.setButtonDrawable(R.drawable.state_unchecked);
                for (int i = 0, count = selectedPersons.size(); i < count; i++) {
                    ContactPersonInfo contactPersonInfo = selectedPersons.get(i);
                    if (info.getUid().equals(contactPersonInfo.getUid())) {
                        selectedPersons.remove(i);
                        break;
                    }
                }
            } else {
                item.checkBox.setChecked(true);
                item.checkBox.setButtonDrawable(R.drawable.group_member_checked);
                selectedPersons.add(info);
            }
            updateConfirmButton();
        } else {
            if (listMode == ContactsModes.MODE_FRIEND_COLLECTION) {
                // The rights string is parsed as an int: empty counts as 0, and a non-numeric
                // value makes Integer.parseInt throw. With bit 8 set only the toast shows; "12"
                // gives 12 & 8 = 8, while "4" opens the collection.
                int right = TextUtils.isEmpty(info.getRights()) ? 0 : Integer
                        .parseInt(info.getRights());
                if ((right & 8) == 0) {
                    Intent intent = new Intent(getActivity(), FriendCollectionActivity.class);
                    intent.putExtra("uid", info.getUid());
                    intent.putExtra("name", info.getName());
                    startFragment(intent);
                } else {
                    ToastUtils.showText(getActivity(), "该好友收藏不公开哦，请查看其他好友的收藏吧");
                }
            } else if (listMode == ContactsModes.MODE_FRIEND_NOTE) { // 分享笔记
                Intent intent = new Intent(getActivity(), ShareNoteListActivity.class);
                intent.putExtra("title", info.getShowName() + "的笔记");
                intent.putExtra("fuid", info.getUid());
                startActivity(intent);
                return;
            } else if (listMode == ContactsModes.MODE_CHAT) {
                // Chat mode opens the conversation with this fragment's arguments plus the person,
                // and then finishes the host with RESULT_OK.
                Intent intent = new Intent(getActivity(), ChattingActivity.class);
                Bundle extras = getArguments();
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putParcelable("personInfo", info);
                intent.putExtras(extras);
                startActivity(intent);
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            } else if (listMode == ContactsModes.MODE_FORWARD) {
                sendShareToPerson(info);
            } else {
                openPersonProfile(info);
            }
        }
    }

    @Override
    public void onEditDepartment(final ContactsDepartmentInfo cdi) {
        editGroup(cdi);
    }

    /**
     * Rebuilds a PersonGroup from the row for the edit screen. The string id parses back because
     * refreshDepartmentList created it from an int.
     */
    private void editGroup(final ContactsDepartmentInfo cdi) {
        personListView.closeOpenedItems();
        Intent intent = new Intent(mActivity, ModifyPersonGroupActivity.class);
        PersonGroup pg = new PersonGroup();
        pg.setId(Integer.parseInt(cdi.getId()));
        pg.setName(cdi.getName());
        pg.setCnt(cdi.getUsercount());
        intent.putExtra("personGroup", pg);
        startActivity(intent);
    }

    @Override
    public void onDeleteDepartment(final ContactsDepartmentInfo cdi) {
        deleteDepartment(cdi);
    }

    private void deleteDepartment(final ContactsDepartmentInfo cdi) {
        personListView.closeOpenedItems();
        // No second argument is passed; DeleteDepartmentCallback keeps the department row for the
        // reply.
        contactManager.deletePersonGroup(mActivity, cdi.getId(), null, new DeleteDepartmentCallback(this, cdi));
    }

    @Override
    public void onPersonOptions(ContactPersonInfo cpi) {
    }

    @Override
    public void onShowPersonInfo(ContactPersonInfo cpi) {
        // The profile shortcut only opens in the friend-collection and friend-note modes; other
        // modes ignore it.
        if (listMode == ContactsModes.MODE_FRIEND_COLLECTION || listMode == ContactsModes.MODE_FRIEND_NOTE) {
            openPersonProfile(cpi);
        }
    }

    private void openPersonProfile(ContactPersonInfo p) {
        Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
        intent.putExtra("uid", p.getUid());
        // Started through the activity, so REQUEST_LOGIN_INFO is the code the reply comes back
        // with.
        getActivity().startActivityForResult(intent, REQUEST_LOGIN_INFO);
    }

    @Override
    public void onDeleteFriend(ContactPersonInfo cpi, boolean onlySelf) {
        deleteFriend(cpi);
    }

    private void deleteFriend(ContactPersonInfo cpi) {
        personListView.closeOpenedItems();
        // Both uid and puid identify the friend to ContactDao; DeleteFriendCallback handles the
        // reply.
        contactManager.deleteFriend(mActivity, cpi.getUid(), cpi.getPuid(),
                new DeleteFriendCallback(this));
    }

    @Subscribe
    public void updateList(ContactListRefreshEvent event) {
        refreshContacts();
    }

    @Override
    public void onDeptItemClick(DeptItemView cdi) {

    }

    @Override
    public void onDepartmentOptions(ContactsDepartmentInfo cdi) {
    }

    @Override
    public void onDepartmentAction(ContactsDepartmentInfo cdi) {

    }

    @Override
    public void onValidateFriend(ContactPersonInfo cpi, boolean validate) {
        // 验证好友请求
        validateFriend(cpi, validate);
    }

    /**
     * Checks the person's name against personList through ContactDao, with the reply going to
     * PersonConflictCallback.
     */
    private void checkPersonConflict(ContactPersonInfo cpi) {
        contactManager.checkPersonName(cpi.getName(), cpi.getUid(),
                personList, new PersonConflictCallback(this));
    }

    @Override
    public void onMovePerson(ContactPersonInfo from) {
        personListView.closeOpenedItems();
        // 点击移到
        Intent intent = new Intent(getActivity(), MovePersonToPersonGroupActivity.class);
        // The move screen always receives a one-person list under "list_person".
        ArrayList<ContactPersonInfo> selectPerson = new ArrayList<>();
        selectPerson.add(from);
        intent.putParcelableArrayListExtra("list_person", selectPerson);
        getActivity().startActivityForResult(intent, REQUEST_MOVE_PERSON_ALT);
    }

    private void sendShareToPerson(ContactPersonInfo info) {
        // Nothing happens without arguments. Exactly one attachment shows an AttachmentDialog
        // preview of it; none or several show a plain text confirm dialog with the recipient's
        // name. For example, two attachments give the text dialog.
        Bundle extras = getArguments();
        if (extras != null) {
            List<Attachment> attachmentList = extras.getParcelableArrayList("attachmentList");
            String name = info.getName();
            if (attachmentList == null || attachmentList.isEmpty() || attachmentList.size() > 1) {
                ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setMessage("确定转发给：\n\n" + name);
                dialog.setNegativeButton("取消", new ShareCancelCallback(this, dialog));
                dialog.setPositiveButton("确定", new ShareConfirmCallback(this, dialog, info));
                dialog.show();
            } else {
                attachmentDialog = new AttachmentDialog(mActivity);
                attachmentDialog.setTitle("发送给 " + name);
                attachmentDialog.setAttachment(attachmentList.get(0), false);
                attachmentDialog.setNegativeButton("取消", new AttachmentCancelCallback(this));
                attachmentDialog.setPositiveButton("确定", new AttachmentConfirmCallback(this, info));
                attachmentDialog.show();
            }

        }
    }

    /**
     * Starts chat creation with no text and no images, so forward mode adds no message list.
     */
    final void createChatWithSelection() {
        startCreateChat("", null);
    }

    /**
     * An empty pick only shows a toast. Otherwise the pick is wrapped in SelPersonInfo, and
     * "selectedItems" is removed from the outgoing bundle, which is this fragment's own arguments
     * when present.
     */
    void startCreateChat(String text, List<ImageItem> imageItems) {
        if (selectedPersons.isEmpty()) {
            ToastUtils.showText(getActivity(), "请选择联系人");
        } else {
            Intent intent = new Intent(mActivity, CreateChatOrAddMemberActivity.class);
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.remove("selectedItems");
            SelPersonInfo selPersonInfo = new SelPersonInfo();
            selPersonInfo.setStaticPersonData(selectedPersons);
            args.putParcelable("selPersonInfo", selPersonInfo);
            // In forward mode the text body comes first, then one image body per readable file.
            // Unreadable paths are skipped, and the key is added only when at least one body was
            // built.
            if (listMode == ContactsModes.MODE_FORWARD) {
                ArrayList<ChatMessageBody> msgList = new ArrayList<>();
                if (!TextUtils.isEmpty(text)) {
                    msgList.add(buildTextBody(text));
                }
                if (imageItems != null && !imageItems.isEmpty()) {
                    for (ImageItem item : imageItems) {
                        ChatMessageBody imageBody = buildImageBody(item.getImagePath());
                        if (imageBody != null) {
                            msgList.add(imageBody);
                        }
                    }
                }
                if (!msgList.isEmpty()) {
                    args.putParcelableArrayList("chatMessageBodyList", msgList);
                }
            }
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
        }
    }

    private ChatMessageBody buildTextBody(String text) {
        ChatMessageBody messageBody = new ChatMessageBody();
        messageBody.setType(EMMessage.Type.TXT);
        messageBody.setMessageBody(new EMTextMessageBody(text));
        return messageBody;
    }

    /**
     * Returns null for an empty path or a path that is not a regular file; the image is marked to
     * be sent at original size.
     */
    private ChatMessageBody buildImageBody(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            if (imageFile.isFile()) {
                ChatMessageBody messageBody = new ChatMessageBody();
                messageBody.setType(EMMessage.Type.IMAGE);
                EMImageMessageBody imageBody = new EMImageMessageBody(imageFile);
                imageBody.setSendOriginalImage(true);
                messageBody.setMessageBody(imageBody);
                return messageBody;
            }
        }
        return null;
    }

    /**
     * The task receives a copy of personList, so later refills of the list do not change what it
     * shares.
     */
    final void prepareShareAsync() {
        if (personList != null) {
            ArrayList<ContactPersonInfo> persons = new ArrayList<>(personList);
            new ShareAsyncTask(this, persons).execute();
        }
    }

    final void applyFlowerData(ContactPersonInfo cpi) {
        // Iterates a copy of flowerDataList and stops at the first uid match; null entries are
        // skipped.
        List<FriendFlowerData> temp = new ArrayList<>(flowerDataList);
        for (FriendFlowerData data : temp) {
            if (data != null && data.getUid().equals(cpi.getUid())) {
                cpi.setUserFlowerData(data.getCount());
                break;
            }
        }
    }

    protected void validateFriend(ContactPersonInfo cpi, boolean isVisitorIcon) {
        personListView.closeOpenedItems();
        // isVisitorIcon is passed on as isNew, so openValidateByUid receives its negation.
        openValidateByUid(cpi.getUid(), isVisitorIcon);
    }

    protected void toggleTopSign(ContactPersonInfo cpi) {
        // Pinning raises the special-focus count by one and unpinning lowers it by one; for
        // example, a header showing 3 shows 4 after a pin.
        if (cpi.getTopsign() == 0) { // 置顶
            showSpecialFocusHeader(getHeaderUserCount() + 1);
            cpi.setTopsign(1);
        } else { // 取消置顶
            showSpecialFocusHeader(getHeaderUserCount() - 1);
            cpi.setTopsign(0);
        }
        personListView.refreshList();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * 得到适当的排序
     */
    protected void sortAndShow(List<ContactPersonInfo> list) {
        // Order 1 only switches to letter grouping and numbers the list. Every other order sorts
        // with PersonSortComparator first. The system property is process-wide.
        if (currentGroupMode == 1) {
            personListView.setGroupByLetter(true);
            if (list != null) {
                assignShowIndex(list);
                personListView.setListPerson(list);
            }
        } else {
            if (list != null) {
                personListView.setGroupByLetter(false);
                PersonSortComparator comparator = new PersonSortComparator(this);
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, comparator);
                assignShowIndex(list);
                personListView.setListPerson(list);
                if (personList.isEmpty()) {
                    deptItemView.setVisibility(View.GONE);
                } else {
                    deptItemView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void assignShowIndex(List<ContactPersonInfo> list) {
        // Ranks start at 1, so the first person in sorted order gets "第1名".
        for (int i = 0; i < list.size(); i++) {
            buildShowDesc(i + 1, list.get(i));
        }
    }

    /**
     * 构造显示排名描述
     */
    private void buildShowDesc(int index, ContactPersonInfo cp) {
        // Orders 0 and 1 clear the text. Orders 2 to 6 prefix the rank and show one flower field,
        // with 0 when data is missing. For example, the third person in order 6 with 125 gives
        // "第3名，阅读时长：2小时5分钟".
        if (currentGroupMode == 0 || currentGroupMode == 1) {
            cp.setShowDesc(null);
        } else {
            String showDesc = String.format("第%d名，", index);
            UserFlowerData data = cp.getUserFlowerData();
            if (currentGroupMode == 2) {
                showDesc += "被收藏量：" + (data == null ? 0 : data.getMySpecialsSubCount());
            } else if (currentGroupMode == 3) {
                showDesc += "使用量：" + (data == null ? 0 : data.getPv());
            } else if (currentGroupMode == 4) {
                showDesc += "笔记数：" + (data == null ? 0 : data.getNote_topic_count());
            } else if (currentGroupMode == 5) {
                showDesc += "收藏数：" + (data == null ? 0 : data.getSubCount());
            } else if (currentGroupMode == 6) {
                showDesc += "阅读时长：" + (data == null ? 0 : formatDuration(data.getReadDuration()));
            }
            cp.setShowDesc(showDesc);
        }
    }

    /**
     * Splits minutes into hours and minutes: 125 gives "2小时5分钟", 120 gives "2小时", 45 gives "45分钟"
     * and 0 gives "0分钟".
     */
    private String formatDuration(int duration) {
        int hour = duration / 60;
        int min = duration % 60;
        String result = "";
        if (hour > 0) {
            result = hour + "小时";
            if (min > 0) {
                result += min + "分钟";
            }
        } else {
            result = min + "分钟";
        }
        return result;
    }

    @Override
    public void onSearch(String text) {
        super.onSearch(text);
        // The local filter runs after the base class has handled the new text.
        searchLocal();
    }

    @Override
    public void onConfirmClick() {
        super.onConfirmClick();
        confirmSelection();
    }

    private void confirmSelection() {
        // Chat creation starts the chat screen. Group-picking returns the ticked groups and closes
        // the screen. Other modes close with RESULT_OK and an empty intent. An empty pick leaves
        // the screen open, and MODE_SELECT_RECEIVER does nothing.
        if (listMode == ContactsModes.MODE_CREATE_CHAT) {
            createChatWithSelection();
        } else if (listMode == ContactsModes.MODE_SELECT_RECEIVER) {
        } else if (listMode == ContactsModes.MODE_SELECT_GROUP) {
            if (!selectedDepartments.isEmpty()) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedDeptItems",
                        selectedDepartments);
                getActivity().setResult(-1, intent);
                getActivity().finish();
            }
        } else {
            if (!selectedPersons.isEmpty()) {
                Intent intent = new Intent();
                getActivity().setResult(-1, intent);
                getActivity().finish();
            }
        }
    }

    final void openModifyGroup() {
        // Opens the group editor without a "personGroup" extra, unlike editGroup.
        Intent intent = new Intent(mActivity, ModifyPersonGroupActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The contact cache is released before super.onDestroy.
        contactCache.release();
        super.onDestroy();
    }
}
