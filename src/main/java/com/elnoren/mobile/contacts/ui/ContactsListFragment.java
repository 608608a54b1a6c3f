/*
 * Shows the people the user follows (followType 1) or the people following the user, taken from
 * ContactDao, with pull-to-refresh, keyword filtering, a sort menu and a select mode that builds
 * selectedPersons. onAttach reads the arguments into listType, followType and the selection lists,
 * and publishes selectedPersons to ChatSelectionCache. onCreateView and initViews build the
 * widgets, and onActivityCreated configures the adapter and calls refreshList. refreshList shows
 * the locally stored persons, or falls back to loadFromServer when there are none. EventBus
 * delivers ContactListRefreshEvent to updateList only between onStart and onStop. Results from
 * search, chat and group screens sync the selection back through onActivityResult.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.elnoren.mobile.chat.widget.SortPopupMenu;
import com.elnoren.mobile.common.ContactsBaseFragment;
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
import com.elnoren.mobile.contacts.widget.GroupPopupMenu;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.FriendCollectionActivity;
import com.elnoren.mobile.search.view.SearchContainerHost;
import com.elnoren.mobile.widget.AttachmentDialog;
import com.fanzhou.common.ImageItem;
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
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactsListFragment extends ContactsBaseFragment implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ContactsAdapter.ContactsAdapterListener {

	/**
	 * Request code passed to ValidateFriendActivity by both addFriend (through
	 * startValidateFriend) and validatePerson.
	 */
	private static final int validateRequestCode = 0xFE13;
	/**
	 * Request code for the search screen opened from the search bar; onActivityResult treats
	 * result code 11 as an updated selection and RESULT_OK as a finished selection.
	 */
	private static final int searchRequestCode = 0xFE15;
	public static final int selectRequestCode = 996;
	public static final int createChatRequestCode = 0xFE12;
	/**
	 * Request code used by sendToSelected; a RESULT_OK reply finishes the host activity with
	 * RESULT_OK.
	 */
	public static final int chatRequestCode = 5;
	/**
	 * A RESULT_OK reply to this request code reloads the list from the server.
	 */
	public static final int refreshRequestCode = 1004;
	public static final int movePersonRequestCode = 998;
	public static final int deptRequestCode = 999;
	/**
	 * Request code used by onDeptClick; onActivityResult either forwards the result and finishes,
	 * or re-publishes selectedPersons to ChatSelectionCache.
	 */
	public static final int personGroupRequestCode = 1000;
	/**
	 * Request code passed by onMovePerson when starting MovePersonToPersonGroupActivity.
	 */
	public static final int moveRequestCode = 1001;
	public static final int moveToGroupRequestCode = 1001;
	/**
	 * Request code used by openPersonInfo; a RESULT_OK reply reloads from the server.
	 */
	private static int loginInfoRequestCode = 66;
	public static int defaultRequestCode = 0x07FE;

	protected static final int listModeBase = 3;
	protected static final int listModeFour = 4;
	protected static final int listModeSix = 6;
	protected static final int listModeEight = 8;
	protected static final int chatListRequestCode = 1003;

	protected NoDataTipView noDataTipView;

	public TextView titleView;
	private View titleBar;
	public TextView countFlagView;
	public Button leftButton;
	public Button rightButton;
	public Button rightButton2;
	public CheckBox selectAllBox;

	protected ContactsPersonList personListView;
	protected View searchBar;
	protected View progressView;
	protected ContactListAdapter adapter;
	protected LoaderManager loaderManager;

	/**
	 * When true, showLocalPersons displays an empty local list instead of falling back to
	 * loadFromServer.
	 */
	protected boolean refreshing = false;
	/**
	 * Working list behind personListView, created in onAttach and refilled in place (clear, then
	 * add) by showLocalPersons and filterPersonList.
	 */
	protected List<ContactPersonInfo> personList;
	private ContactDao contactService;
	private ContactCache infoLoader;

	/**
	 * Mode read from the KEY_MODE argument; it picks the row click behaviour in onPersonClick and
	 * which views are shown. It reads as 0 when the argument is absent.
	 */
	protected int listType;
	/**
	 * 1 selects the followings list (loadFollowings, search bar header, select-all box); any other
	 * value selects followers. onAttach overwrites the default with args.getInt("isfollower"),
	 * which gives 0 when the key is missing.
	 */
	private int followType = 1;

	/**
	 * Current selection, shared by reference with the adapter and ChatSelectionCache. Rows are
	 * matched against it by uid.
	 */
	ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
	/**
	 * Persons from the "list_person" argument, possibly null. Rows whose uid matches one of them
	 * cannot be tapped, and select-all skips them.
	 */
	private ArrayList<ContactPersonInfo> excludedPersons = new ArrayList<ContactPersonInfo>();

	/**
	 * Flower data for friends; fetchUserFlowers clears it before each fetch and attachFlowerData
	 * reads a copy.
	 */
	List<FriendFlowerData> flowerDataList = new ArrayList<FriendFlowerData>();
	/**
	 * 0 is the default order, 1 groups by letter, and 2 to 6 rank with a metric in buildShowDesc.
	 * Non-zero values also index ContactsTitles.SORT_TITLES.
	 */
	protected int sortMode = 0;

	private Handler handler = new Handler();
	private View bottomLayout;
	private TextView moveView;
	private TextView deleteView;
	private View lineView;
	private LinearLayout countLayout;
	/**
	 * From the "isShowBottom" argument; the bottom bar is shown only when this is true and
	 * listType is 0.
	 */
	private boolean showBottom = false;
	private boolean addMember = false;
	private FriendGroup friendGroup = null;
	/**
	 * From the "ui_flag" argument; 11 hides the title bar and shows the person count in
	 * countFlagView instead.
	 */
	private int uiFlag;
	/**
	 * When set, the next followings load calls reloadFollowings instead of loadFollowings;
	 * loadFromServer clears it after one use.
	 */
	boolean needReload = false;

	/**
	 * Builds a friend-resource list; isFollow becomes the "isfollower" argument, 1 or 0, which
	 * onAttach turns into followType.
	 */
	public static ContactsListFragment newInstanceOfType(boolean isFollow) {
		ContactsListFragment fragment = new ContactsListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ContactsModes.KEY_MODE, ContactsModes.MODE_FRIEND_RESOURCE);
		bundle.putInt("isfollower", isFollow ? 1 : 0);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Stores only the keyword under "kw", so onAttach reads both the mode and the follower flag as
	 * 0 (followers list).
	 */
	public static ContactsListFragment newInstanceWithKeyword(String keyword) {
		ContactsListFragment fragment = new ContactsListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("kw", keyword);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Must run before the views are built, because initViews and onActivityCreated read the flags
	 * set here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		loaderManager = getLoaderManager();
		contactService = ContactDao.getInstance(activity);
		infoLoader = new ContactCache(activity);
		personList = new ArrayList<ContactPersonInfo>();
		// The cache is cleared first, so getSelected below can only return what was stored after
		// this point.
		ChatSelectionCache.clear();
		Bundle args = getArguments();
		if (args != null) {
			showBottom = args.getBoolean("isShowBottom", false);
			ArrayList<ContactPersonInfo> selectedItems = args.getParcelableArrayList("selectedItems");
			if (selectedItems != null) {
				// Removing the argument stops a later attach with the same arguments from
				// reapplying the initial selection.
				args.remove("selectedItems");
				selectedPersons = selectedItems;
			}
			ArrayList<ContactPersonInfo> selectedList = ChatSelectionCache.getSelected();
			if (selectedList != null) {
				selectedPersons.addAll(selectedList);
			}
			// Publishes this list object, so later changes to selectedPersons are visible through
			// ChatSelectionCache.
			ChatSelectionCache.setSelected(selectedPersons);

			listType = args.getInt(ContactsModes.KEY_MODE);
			if (selectMode && selectedItems == null) {
			}

			followType = args.getInt("isfollower");
			addMember = args.getBoolean("isAddMember", false);
			uiFlag = args.getInt("ui_flag");
			// May become null when the key is absent; the code that uses excludedPersons checks
			// for null.
			excludedPersons = args.getParcelableArrayList("list_person");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The search bar is inflated separately because onActivityCreated adds it as a list header
		// only in some modes.
		searchBar = inflater.inflate(R.layout.search_bar_normal, null);
		View rootView = inflater.inflate(R.layout.activity_myfriends, null);
		initViews(rootView);
		return rootView;
	}

	/**
	 * Configures the adapter from the fields set in onAttach, sets up refresh and menu visibility
	 * by mode, then loads data. MODE_SELECT_DEPT shows departments without persons. Search mode
	 * skips pull-to-refresh and hides the title bar.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ContactListAdapter(getActivity());
		adapter.setListener(this);
		adapter.setSelectMode(selectMode);
		adapter.setExcludedPersons(excludedPersons);
		adapter.setSelectedPersons(selectedPersons);
		adapter.setListType(listType);
		adapter.setShowDeptGroups(false);
		adapter.setShowFlower(true);
		adapter.setShowAvatar(true);
		adapter.setInfoLoader(infoLoader);
		if (listType == ContactsModes.MODE_SELECT_DEPT) {
			adapter.setShowPersons(false);
		} else {
			adapter.setShowPersons(true);
		}
		adapter.setShowMenu(false);
		noDataTipView.resetTip();
		if (searchMode) {
			noDataTipView.setTipText("抱歉，没有找到相应结果");
			titleBar.setVisibility(View.GONE);
		} else {
			personListView.setOnRefreshListener(new PullRefreshListener(this));
			personListView.startRefresh();
			updateEmptyTip();
		}
		searchBar.setOnClickListener(this);
		if (!selectMode) {
			rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
			// The menu button is hidden for the followers list and in the hide-menu and forward
			// modes.
			if (followType == 0 || listType == ContactsModes.MODE_HIDE_MENU || listType == ContactsModes.MODE_FORWARD) {
				rightButton.setVisibility(View.GONE);
			}
		}
		// With uiFlag 11 no search header is added; otherwise the header is added only for the
		// followings list outside search mode.
		if (uiFlag == 11) {
			titleBar.setVisibility(View.GONE);
			countLayout.setVisibility(View.GONE);
		} else {
			countLayout.setVisibility(View.GONE);
			if (!searchMode) {
				if (followType == 1) {
					personListView.addHeaderView(searchBar);
				}
			}
		}
		// Pull-to-refresh is enabled only outside select mode and forward mode.
		personListView.setPullMode((!selectMode && listType != ContactsModes.MODE_FORWARD)
				? ListDisplayMode.PULL_FROM_START : ListDisplayMode.DISABLED);
		personListView.setGroupByLetter(false);

		personListView.setAdapter(adapter);
		personListView.setOnChildClickListener(this);
		// The confirm button has to reflect any selection carried in from the arguments before the
		// list loads.
		updateConfirmButton();
		refreshList();
	}

	/**
	 * Asks ContactDao to refresh contacts, with this fragment wrapped in a ResourceListFragment as
	 * the callback.
	 */
	private void reloadContacts() {
		contactService.refreshContacts(new ResourceListFragment(this));
	}

	/**
	 * Picks the empty-list message by followType: followings get one prompt, followers another.
	 */
	protected void updateEmptyTip() {
		if (followType == 1) {
			noDataTipView.setTipText("快去关注别人吧");
		} else {
			noDataTipView.setTipText("快去发挥人格魅力让别人关注你吧");
		}
	}

	/**
	 * Looks up and configures the widgets. It relies on selectMode, addMember, showBottom,
	 * listType and selectedPersons already being set by onAttach.
	 */
	public void initViews(View rootView) {
		leftButton = (Button) rootView.findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.btnAllSel);
		// In select mode inside a SearchContainerHost, the host's right button is used, so confirm
		// clicks come from the host's title bar.
		if (selectMode && getActivity() instanceof SearchContainerHost) {
			rightButton = ((SearchContainerHost) getActivity()).getRightButton();
		} else {
			rightButton = (Button) rootView.findViewById(R.id.btnRight);
		}
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton2 = (Button) rootView.findViewById(R.id.btnRight2);
		rightButton2.setVisibility(View.GONE);
		rightButton2.setOnClickListener(this);

		titleView = (TextView) rootView.findViewById(R.id.tvTitle);
		personListView = (ContactsPersonList) rootView.findViewById(R.id.lv_myfriends);

		LetterBar letterBar = (LetterBar) rootView.findViewById(R.id.vg_letter_bar);
		personListView.setLetterBar(letterBar);
		progressView = rootView.findViewById(R.id.pbWait);
		noDataTipView = (NoDataTipView) rootView.findViewById(R.id.vg_no_list_tip);
		titleView.setText(getTitleText());
		progressView.setVisibility(View.GONE);
		titleBar = rootView.findViewById(R.id.viewTitleBar);
		countLayout = (LinearLayout) rootView.findViewById(R.id.ll_layout_count);
		countLayout.setVisibility(View.GONE);
		countFlagView = (TextView) rootView.findViewById(R.id.tv_count_flag);
		bottomLayout = rootView.findViewById(R.id.llbottom);
		bottomLayout.setVisibility(View.GONE);
		lineView = rootView.findViewById(R.id.viewline);
		moveView = (TextView) rootView.findViewById(R.id.tvMove);
		if (addMember) {
			moveView.setText("添加");
		}
		bottomLayout.setOnClickListener(this);
		deleteView = (TextView) rootView.findViewById(R.id.tvDel);
		// The bottom bar replaces the right button only when showBottom is set and listType is 0.
		if (showBottom && listType == 0) {
			bottomLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
		if (selectMode) {
			rightButton2.setVisibility(View.GONE);
			rightButton2.setText("完成");
		}
		// addMember makes the right button visible again even if the bottom bar branch above hid
		// it.
		if (addMember) {
			rightButton.setVisibility(View.VISIBLE);
		}
		// The select-all box starts checked with the "select all" label. A click unchecks it, and
		// selectAll then selects everyone and switches the label to "cancel all".
		if (selectMode && followType == 1) {
			selectAllBox.setVisibility(View.VISIBLE);
			selectAllBox.setOnClickListener(this);
			setSelectAllChecked(true);
		}
		titleView.setOnClickListener(new TitleClickListener(this));
		// Colours the bottom bar as active when a selection was carried in.
		if (selectedPersons == null || selectedPersons.size() == 0) {
			setBottomBarStyle(false);
		} else {
			setBottomBarStyle(true);
		}

	}

	/**
	 * true gives a blue bar with white text and divider; false gives a grey bar with blue text and
	 * the standard line colour.
	 */
	private void setBottomBarStyle(boolean color) {
		if (color) {
			bottomLayout.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			moveView.setTextColor(getResources().getColor(R.color.white));
			deleteView.setTextColor(getResources().getColor(R.color.white));
			lineView.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			bottomLayout.setBackgroundColor(getResources().getColor(R.color.gray_style));
			moveView.setTextColor(getResources().getColor(R.color.bg_blue));
			deleteView.setTextColor(getResources().getColor(R.color.bg_blue));
			lineView.setBackgroundColor(getResources().getColor(R.color.user_line));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so updateList runs only while the fragment
		// is started.
		EventBus.getDefault().register(this);
	}

	/**
	 * Shows the empty-tip view when no user is logged in, and redraws rows so selection changes
	 * made on other screens appear.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!LoginManager.getInstance(mActivity).isLoggedIn()) {
			noDataTipView.setVisibility(View.VISIBLE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void onPersonGroupRefresh(PersonGroupRefreshEvent event) {

	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	private void createSpecialFocusDept(int count) {
		ContactsDepartmentInfo dept = new ContactsDepartmentInfo();
		dept.setName(getString(R.string.pcenter_contents_SpecialFocus));
		dept.setUsercount(count);
	}

	/**
	 * In select mode, counts only selected persons whose type is 0. For example, three selected
	 * with two of type 0 gives "确定(2)". With zero it greys out the button and makes it
	 * unclickable. In search mode the count goes to updateSelectedCount instead.
	 */
	private void updateConfirmButton() {
		if (selectedPersons == null || !selectMode) {
			return;
		}
		int count = 0;
		for (ContactPersonInfo person : selectedPersons) {
			if (person.getType() == 0) {
				count += 1;
			}
		}
		if (searchMode) {
			updateSelectedCount(count);
		} else if (count == 0) {
			rightButton.setText("确定");
			rightButton.setClickable(false);
			rightButton.setTextColor(getResources().getColor(R.color.normal_gray));
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("确定").append("(").append(count).append(")");
			rightButton.setText(sb.toString());
			rightButton.setClickable(true);
			rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
		}
	}

	/**
	 * Only acts when keyword is non-empty: rebuilds personList from
	 * ContactDao.getPersons(followType), keeping matches, and toggles the empty tip. An empty
	 * keyword leaves the list as it is.
	 */
	protected void filterPersonList() {
		if (!TextUtils.isEmpty(keyword)) {
			personList.clear();
			for (ContactPersonInfo person : contactService.getPersons(followType)) {
				if (matchesKeyword(person, keyword)) {
					personList.add(person);
				}
			}
			personListView.setListPerson(personList);
			personListView.notifyDataChanged();
			if (personList.isEmpty()) {
				noDataTipView.setVisibility(View.VISIBLE);
			} else {
				noDataTipView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A person matches when the query occurs in any one of name, full pinyin, simple pinyin, phone
	 * or email.
	 */
	protected boolean matchesKeyword(ContactPersonInfo person, String q) {
		return containsIgnoreSpace(person.getName(), q) || containsIgnoreSpace(person.getFullpinyin(), q)
				|| containsIgnoreSpace(person.getSimplepinyin(), q) || containsIgnoreSpace(person.getPhone(), q)
				|| containsIgnoreSpace(person.getEmail(), q);
	}

	/**
	 * Spaces are removed from the value only, and matching is case-sensitive. For example, value
	 * "138 0000" matches "1380", but the query "13 8" matches nothing. Empty or null values never
	 * match.
	 */
	private boolean containsIgnoreSpace(String value, String q) {
		return !TextUtils.isEmpty(value) && value.replaceAll(" ", "").contains(q);
	}

	/**
	 * Search mode only re-filters locally. Without a network it stops the refresh animation and
	 * shows a toast. Otherwise it requests followings or followers, and LoadCallback receives the
	 * result.
	 */
	protected void loadFromServer() {
		if (searchMode) {
			filterPersonList();
		} else {
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				personListView.stopRefresh();
				ToastUtils.showText(mActivity, "亲，请检查你的网络连接…");
			} else {
				LoadCallback callback = new LoadCallback(this);
				// needReload is cleared whether it was used or not, so a forced reload happens at
				// most once per setting.
				if (followType == 1) {
					if (needReload) {
						contactService.reloadFollowings(callback);
					} else {
						contactService.loadFollowings(callback);
					}
					needReload = false;
				} else {
					contactService.loadFollowers(callback, true);
				}
			}
		}
	}

	/**
	 * Same network guard as loadFromServer, so without a network even the locally stored list is
	 * not redisplayed.
	 */
	protected void refreshList() {
		if (searchMode) {
			filterPersonList();
		} else {
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				personListView.stopRefresh();
				ToastUtils.showText(mActivity, "亲，请检查你的网络连接…");
			} else {
				showLocalPersons();
				updateTitle(false);
			}
		}
	}

	/**
	 * Fills personList from local storage. An empty list with no refresh in progress goes to the
	 * server instead. Otherwise it loads info, sorts, drops removed persons, fetches missing
	 * flower data and updates the tip and title.
	 */
	protected void showLocalPersons() {
		personList.clear();
		personList.addAll(contactService.getPersons(followType));
		if (personList.isEmpty() && !refreshing) {
			loadFromServer();
		} else {
			infoLoader.loadInfo(personList, new FlowerCallback(this));
			personListView.setListPerson(personList);
			refreshPersonList();
			if (listType == ContactsModes.MODE_FRIEND_RESOURCE || listType == ContactsModes.MODE_FRIEND_NOTE) {
				// The onPersonsLoaded hook runs only for the friend-resource and friend-note
				// modes.
				onPersonsLoaded();
			}
			removeDuplicatePersons();
			fetchUserFlowers(personList);
			if (personList.isEmpty()) {
				noDataTipView.setVisibility(View.VISIBLE);
			} else {
				noDataTipView.setVisibility(View.GONE);
			}
			progressView.setVisibility(View.GONE);
			updateTitle(false);

		}

	}

	/**
	 * Works on a copy so personList is untouched. Persons that already have flower data are
	 * dropped. A fetch starts only if someone is left, and flowerDataList is cleared only then.
	 */
	protected void fetchUserFlowers(List<ContactPersonInfo> personList) {
		List<ContactPersonInfo> temp = new ArrayList<>(personList);
		// 去除已经获取过鲜花值的好友
		for (int i = 0; i < temp.size(); ++i) {
			ContactPersonInfo p = temp.get(i);
			if (p.getUserFlowerData() != null) {
				// i-- keeps the loop on the element that shifted into the removed slot. For
				// example, with [A with data, B without], A is removed at 0 and i returns to 0, so
				// B is checked.
				temp.remove(i--);
			}
		}
		if (!temp.isEmpty()) {
			flowerDataList.clear();
			FlowerDataFetcher fetcher = new FlowerDataFetcher(mActivity);
			fetcher.setPersons(temp);
			fetcher.fetch(new FlowerLoadCallback(this));
		}
	}

	/**
	 * Does nothing in this class; showLocalPersons calls it only in the friend-resource and
	 * friend-note modes.
	 */
	protected void onPersonsLoaded() {

	}

	/**
	 * Dispatches clicks from the search bar, the title buttons, the select-all box and the bottom
	 * bar.
	 */
	@Override
	public void onClick(View view) {
		if (view == searchBar) {
			Intent intent = new Intent(mActivity, AttentionMemberSearchActivity.class);
			// getArguments returns the fragment's own Bundle, so the keys removed and added below
			// also change this fragment's arguments.
			Bundle data = getArguments();
			if (data == null) {
				data = new Bundle();
			}
			if (data.containsKey("ContactsDepartmentInfo")) {
				data.remove("ContactsDepartmentInfo");
			}
			data.putInt(ContactsModes.KEY_SEARCH_TYPE, ContactsModes.SEARCH_TYPE_ATTENTION);
			data.putInt("selCount", selectedPersons == null ? 0 : selectedPersons.size());
			data.putParcelableArrayList("list_person", excludedPersons);
			intent.putExtras(data);
			// Started from the host activity, so the reply carries searchRequestCode.
			mActivity.startActivityForResult(intent, searchRequestCode);
		} else if (view == rightButton) {
			if (selectMode) {
				// In select mode the right button confirms; otherwise it closes any swiped-open
				// row and opens the menu.
				confirmSelection();
			} else {
				if (personListView != null) {
					personListView.closeOpenedItem();
				}
				showMoreMenu(rightButton);
			}

		} else if (view == leftButton) {
			mActivity.onBackPressed();
		} else if (view == selectAllBox) {
			selectAll();
		} else if (view == rightButton2) {
			mActivity.onBackPressed();
		} else if (view == bottomLayout) {

		}
	}

	public void onKeywordChanged(String keyword) {

	}

	/**
	 * In department-select mode it only syncs the label and disables confirm. Otherwise the box
	 * state after the click decides: unchecked selects every listed person not in excludedPersons
	 * (matched by uid); checked clears the selection.
	 */
	private void selectAll() {
		if (listType == ContactsModes.MODE_SELECT_DEPT) {
			if (!selectAllBox.isChecked()) {
				setSelectAllChecked(false);
			} else {
				setSelectAllChecked(true);
			}
			disableConfirmButton();
			adapter.notifyDataSetChanged();
		} else {
			if (!selectAllBox.isChecked()) {
				selectedPersons.clear();
				if (excludedPersons != null) {
					for (int i = 0; i < personList.size(); ++i) {
						boolean existed = false;
						ContactPersonInfo person = personList.get(i);
						for (ContactPersonInfo info : excludedPersons) {
							if (person.getUid().equals(info.getUid())) {
								existed = true;
								break;
							}
						}
						if (!existed) {
							selectedPersons.add(person);
						}
					}
				} else {
					selectedPersons.addAll(personList);
				}
				setSelectAllChecked(false);
				setBottomBarStyle(true);
			} else {
				selectedPersons.clear();
				setBottomBarStyle(false);
				setSelectAllChecked(true);
			}
			updateConfirmButton();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The popup is registered with DialogManager after being shown.
	 */
	private void showMoreMenu(View anchor) {
		GroupPopupMenu popupMenu = new GroupPopupMenu();
		PopupWindow popupWindow = popupMenu.createPopupWindow(mActivity);
		popupMenu.setListener(new GroupMenuListener(this));
		popupWindow.showAsDropDown(anchor);
		DialogManager.getInstance().addPopupWindow(popupWindow);
	}

	/**
	 * Shows the sort menu 1dp below the anchor. From API 24 it computes the position from window
	 * coordinates and uses showAtLocation; earlier versions use showAsDropDown. updateTitle(true)
	 * switches the title arrow to "up" while the menu is open.
	 */
	private void showSortMenu(View anchor) {
		SortPopupMenu popupMenu = new SortPopupMenu(sortMode);
		popupMenu.setListener(new SortMenuListener(this));
		PopupWindow popupWindow = popupMenu.createPopupWindow(mActivity);
		popupWindow.setOnDismissListener(new SortDismissListener(this));
		if (Build.VERSION.SDK_INT >= 24) {
			int[] location = new int[2];
			anchor.getLocationInWindow(location);
			popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,
					location[1] + anchor.getHeight() + DisplayUtils.dp2px(mActivity, 1));
		} else {
			popupWindow.showAsDropDown(anchor, 0, DisplayUtils.dp2px(mActivity, 1));
		}
		updateTitle(true);
		DialogManager.getInstance().addPopupWindow(popupWindow);
	}

	/**
	 * Stores the new mode, passes it to the adapter, then re-sorts the displayed list.
	 */
	private void changeSortMode(int mode) {
		this.sortMode = mode;
		if (adapter != null) {
			adapter.setSortMode(sortMode);
		}
		refreshPersonList();
	}

	/**
	 * Sorts whatever list personListView currently holds. Any sort other than 0 turns off paging.
	 * In mode 0 the followings list never pages, and the followers list pages according to
	 * contactService.hasMoreData.
	 */
	public void refreshPersonList() {
		List<ContactPersonInfo> persons = personListView.getList_person();
		if (persons != null) {
			sortPersons(persons);
		}
		if (sortMode != 0) {
			personListView.setHasMoreData(false);
			personListView.hideLoadMore();
		} else {
			if (followType == 1) {
				personListView.setHasMoreData(false);
			} else {
				personListView.setHasMoreData(contactService.hasMoreData());
			}
			personListView.loadComplete(true, null);
		}
	}

	/**
	 * Returns "" once the activity is finished or the fragment is detached, because getString
	 * needs an attached fragment.
	 */
	private String getTitleText() {
		if (ActivityUtils.isActivityFinished(mActivity) || getActivity() == null) {
			return "";
		}
		return followType == 1 ? getString(R.string.pcenter_message_my_attention)
				: getString(R.string.pcenter_message_attention_my);
	}

	/**
	 * In mode 0, appends the stored count to the title, for example 12 gives "<title>(12人)"; a
	 * count of 0 or less gives the plain title. Other modes show SORT_TITLES[sortMode] with an
	 * arrow that points up while the sort menu is open.
	 */
	public void updateTitle(boolean isShowSortMenu) {
		if (sortMode == 0) {
			int count = contactService.getCount();
			if (count <= 0) {
				titleView.setText(getTitleText());
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(getTitleText());
				sb.append("(").append(count).append("人").append(")");
				titleView.setText(sb.toString());
			}
			if (uiFlag == 11) {
				if (count == 0) {
					countFlagView.setVisibility(View.GONE);

				} else {
					countFlagView.setText("人员数量(" + count + ")");
					countFlagView.setVisibility(View.VISIBLE);
				}
			}

			// Schedules RefreshRunnable 50 ms later on the main-thread handler.
			handler.postDelayed(new RefreshRunnable(this), 50);
			titleView.setCompoundDrawablePadding(DisplayUtils.dp2px(mActivity, 0));
		} else {
			titleView.setText(ContactsTitles.SORT_TITLES[sortMode]);
			titleView.setCompoundDrawablePadding(DisplayUtils.dp2px(mActivity, 2));
			if (isShowSortMenu) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
			} else {
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
			}
		}
	}

	/**
	 * Create-chat mode hands the selection to sendSelected. The select-only, select-dept and
	 * empty-selection cases do nothing here. Any other non-empty selection finishes with RESULT_OK
	 * and an empty intent.
	 */
	private void confirmSelection() {
		if (listType == ContactsModes.MODE_CREATE_CHAT) {
			sendSelected();
		} else if (listType == ContactsModes.MODE_SELECT_ONLY) {

		} else if (listType == ContactsModes.MODE_SELECT_DEPT) {

		} else if (selectedPersons.isEmpty()) {

		} else {
			Intent intent = new Intent();
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	public boolean canGoBack() {
		// In search mode back navigation is always allowed; otherwise the base class decides.
		return searchMode ? true : super.canGoBack();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Result code 11 is the code that the searchRequestCode branch of onActivityResult reads
		// as "selection updated in ChatSelectionCache".
		mActivity.setResult(11, intent);
		if (!ActivityUtils.isActivityFinished(mActivity)) {
			mActivity.finish();
		}
	}

	public void addFriend(ContactPersonInfo person) {
		personListView.closeOpenedItem();
		startValidateFriend(person.getUid(), false);
	}

	/**
	 * The activity receives the inverse of lackOfHeadMark.
	 */
	private void startValidateFriend(String uid, boolean lackOfHeadMark) {
		ValidateFriendActivity.startForResult(mActivity, validateRequestCode, uid, !lackOfHeadMark);
	}

	/**
	 * Routes each reply by request code. super is called last, after any branch above has run.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == refreshRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				loadFromServer();
			}
		} else if (requestCode == validateRequestCode) {

		} else if (requestCode == chatRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				Intent rdata = new Intent();
				mActivity.setResult(Activity.RESULT_OK, rdata);
				mActivity.finish();
			}
		} else if (requestCode == loginInfoRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				loadFromServer();
			}
		} else if (requestCode == searchRequestCode) {
			// A reply of 11 with data copies the cached selection into selectedPersons, publishes
			// this list object again, refreshes the confirm button, then reloads.
			if (resultCode == 11 && data != null) {
				ArrayList<ContactPersonInfo> selectedList = ChatSelectionCache.getSelected();
				if (selectedList != null) {
					selectedPersons.clear();
					selectedPersons.addAll(selectedList);
					personListView.notifyDataChanged();
					ChatSelectionCache.setSelected(selectedPersons);
					updateConfirmButton();
				}
				loadFromServer();
			} else if (resultCode == Activity.RESULT_OK) {
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
		} else if (requestCode == moveRequestCode) {
		} else if (requestCode == personGroupRequestCode) {
			// Only RESULT_OK with data is forwarded to the host, which then finishes. Any other
			// outcome points ChatSelectionCache back at this fragment's selectedPersons.
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					mActivity.setResult(Activity.RESULT_OK, data);
					mActivity.finish();
				} else {
					ChatSelectionCache.setSelected(selectedPersons);
				}
			} else {
				ChatSelectionCache.setSelected(selectedPersons);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Drops from personList each person whose puid equals one in ContactDao.getRemovedPersons, and
	 * removes that entry from the returned list, so each entry cancels one row. TextUtils.equals
	 * treats two null puids as equal.
	 */
	private void removeDuplicatePersons() {
		List<ContactPersonInfo> groupPersons = ContactDao.getRemovedPersons();
		if (groupPersons != null && groupPersons.size() > 0) {
			if (personList != null && personList.size() > 0) {
				for (int i = 0; i < personList.size(); i++) {
					ContactPersonInfo p1 = personList.get(i);
					String puid1 = p1.getPuid();
					for (int j = 0; j < groupPersons.size(); j++) {
						ContactPersonInfo p2 = groupPersons.get(j);
						String puid2 = p2.getPuid();
						if (TextUtils.equals(puid1, puid2)) {
							groupPersons.remove(j);
							personList.remove(p1);
							// Steps back because the following element shifted into slot i. For
							// example, with [A, B, C] and removed [B], B goes at i=1 and C is
							// checked next at i=1.
							i = i - 1;
							break;
						}
					}
				}
				personListView.setListPerson(personList);
				personListView.notifyDataChanged();
				if (personList.isEmpty()) {
					noDataTipView.setVisibility(View.VISIBLE);
				} else {
					noDataTipView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Always returns true, so the list view does nothing further with the click. A tap on an
	 * excluded person is consumed without any action.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Object p = personListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
		personListView.closeOpenedItem();
		if (p instanceof ContactsDepartmentInfo) {
			onDeptClick((ContactsDepartmentInfo) p, (DeptItemView) v);
		} else {
			ContactPersonInfo person = (ContactPersonInfo) p;
			if (excludedPersons != null && excludedPersons.size() > 0) {
				for (int i = 0; i < excludedPersons.size(); i++) {
					ContactPersonInfo ep = excludedPersons.get(i);
					if (ep.getUid().equals(person.getUid())) {
						return true;
					}
				}
			}
			onPersonClick(person, (FriendItemView) v);
			if (selectedPersons == null || selectedPersons.size() == 0) {
				setBottomBarStyle(false);
			} else {
				setBottomBarStyle(true);
			}
		}
		return true;
	}

	/**
	 * Outside department-select mode, opens DepartmentMembersFragment for the department's person
	 * group, passing the fragment arguments extended with the group, isShowAll=false and the
	 * exclusions. In department-select mode it toggles the row instead.
	 */
	private void onDeptClick(ContactsDepartmentInfo dept, DeptItemView deptView) {
		if (listType != ContactsModes.MODE_SELECT_DEPT) {

			Intent intent = new Intent(mActivity, DepartmentMembersFragment.class);
			Bundle data = getArguments();
			if (data == null) {
				data = new Bundle();
			}
			if (selectMode) {
				data.putBoolean("isAddMember", true);
			}
			data.putParcelable("personGroup", contactService.getPersonGroup(dept.getId()));
			data.putBoolean("isShowAll", false);
			data.putParcelableArrayList("list_person", excludedPersons);
			intent.putExtras(data);
			startFragmentForResult(intent, personGroupRequestCode);
		} else {
			toggleDeptChecked(dept, deptView);
		}
	}

	/**
	 * Flips the row checkbox; the confirm button is then reset to its disabled state.
	 */
	private void toggleDeptChecked(ContactsDepartmentInfo dept, DeptItemView v) {
		if (v.checkBox.isChecked()) {
			v.checkBox.setChecked(false);
		} else {
			v.checkBox.setChecked(true);
		}
		disableConfirmButton();
	}

	private void disableConfirmButton() {
		rightButton.setText("确定");
		rightButton.setClickable(false);
		rightButton.setTextColor(getResources().getColor(R.color.normal_gray));
	}

	/**
	 * In select mode, toggles the row and the selection. With addMember and a friendGroup, members
	 * already in the group are ignored. Unchecking removes the first selected person with the same
	 * uid. Outside select mode, listType picks what the tap opens.
	 */
	private void onPersonClick(ContactPersonInfo person, FriendItemView v) {
		if (selectMode) {
			if (addMember && friendGroup != null && friendGroup.getUsers() != null) {
				Iterator<FriendId> it = friendGroup.getUsers().iterator();
				while (it.hasNext()) {
					FriendId info = it.next();
					if (person.getUid().equals(info.getUid())) {
						return;
					}
				}
			}
			if (v.checkBox.isChecked()) {
				v.checkBox.setChecked(false);
				v.checkBox.setButtonDrawable(R.drawable.state_unchecked);
				for (int i = 0; i < selectedPersons.size(); ++i) {
					ContactPersonInfo p = selectedPersons.get(i);
					if (person.getUid().equals(p.getUid())) {
						selectedPersons.remove(i);
						break;
					}
				}
			} else {
				v.checkBox.setChecked(true);
				v.checkBox.setButtonDrawable(R.drawable.group_member_checked);
				selectedPersons.add(person);
			}
			updateConfirmButton();

		} else if (listType == ContactsModes.MODE_FRIEND_RESOURCE) {
			// rights is parsed as an integer; bit 8 marks the friend's collection as private. For
			// example, "9" gives 9&8=8 and shows the toast, while "3" gives 0 and opens the
			// collection. A non-numeric string throws NumberFormatException.
			int rights = TextUtils.isEmpty(person.getRights()) ? 0 : Integer.parseInt(person.getRights());
			if ((rights & 8) == 0) {
				Intent intent = new Intent(getActivity(), FriendCollectionActivity.class);
				intent.putExtra("uid", person.getUid());
				intent.putExtra("name", person.getName());
				startFragment(intent);
			} else {
				ToastUtils.showText(getActivity(), "该好友收藏不公开哦，请查看其他好友的收藏吧");
			}
		} else if (listType == ContactsModes.MODE_FRIEND_NOTE) {
			Intent intent = new Intent(getActivity(), ShareNoteListActivity.class);
			intent.putExtra("title", person.getShowName() + "的笔记");
			intent.putExtra("fuid", person.getUid());
			startActivity(intent);
		} else if (listType == ContactsModes.MODE_CHAT) {
			// Opens the chat with the person added to the fragment arguments, then finishes the
			// host with RESULT_OK.
			Intent intent = new Intent(getActivity(), ChattingActivity.class);
			Bundle data = getArguments();
			if (data == null) {
				data = new Bundle();
			}
			data.putParcelable("personInfo", person);
			intent.putExtras(data);
			startActivity(intent);
			getActivity().setResult(Activity.RESULT_OK, new Intent());
			getActivity().finish();
		} else if (listType == ContactsModes.MODE_FORWARD) {
			forwardToPerson(person);
		} else {
			openPersonInfo(person);
		}
	}

	@Override
	public void onModifyDept(ContactsDepartmentInfo dept) {
		openModifyGroup(dept);
	}

	/**
	 * Builds a PersonGroup from the department. The department id must parse as an int, or
	 * Integer.parseInt throws.
	 */
	private void openModifyGroup(ContactsDepartmentInfo dept) {
		personListView.closeOpenedItem();
		Intent intent = new Intent(mActivity, ModifyPersonGroupActivity.class);
		PersonGroup personGroup = new PersonGroup();
		personGroup.setId(Integer.parseInt(dept.getId()));
		personGroup.setName(dept.getName());
		personGroup.setCnt(dept.getUsercount());
		intent.putExtra("personGroup", personGroup);
		startActivity(intent);
	}

	@Override
	public void onDeptLongClick(ContactsDepartmentInfo dept) {

	}

	@Override
	public void onPersonLongClick(ContactPersonInfo person) {

	}

	/**
	 * Opens profile details only in the friend-resource and friend-note modes.
	 */
	@Override
	public void onPersonInfoClick(ContactPersonInfo person) {
		if (listType == ContactsModes.MODE_FRIEND_RESOURCE || listType == ContactsModes.MODE_FRIEND_NOTE) {
			openPersonInfo(person);
		}
	}

	/**
	 * Started from the host activity with loginInfoRequestCode; a RESULT_OK reply reloads the
	 * list.
	 */
	private void openPersonInfo(ContactPersonInfo person) {
		Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
		intent.putExtra("uid", person.getUid());
		getActivity().startActivityForResult(intent, loginInfoRequestCode);
	}

	@Override
	public void onDeleteFriend(ContactPersonInfo person, boolean lackOfHeadMark) {
		deleteFriend(person);
	}

	/**
	 * Closes the swiped row before asking ContactDao to remove the friend by uid and puid, with
	 * DeleteCallback receiving the outcome.
	 */
	private void deleteFriend(ContactPersonInfo person) {
		personListView.closeOpenedItem();
		contactService.removeFriend(mActivity, person.getUid(), person.getPuid(), new DeleteCallback(this));
	}

	/**
	 * EventBus handler that reruns refreshList when a contact list refresh is posted.
	 */
	@Subscribe
	public void updateList(ContactListRefreshEvent event) {
		refreshList();
	}

	@Override
	public void onDeptViewClick(DeptItemView v) {
	}

	@Override
	public void onDeptChecked(ContactsDepartmentInfo dept) {

	}

	@Override
	public void onDeptUnchecked(ContactsDepartmentInfo dept) {

	}

	@Override
	public void onAddFriend(ContactPersonInfo person, boolean lackOfHeadMark) {
		validatePerson(person, lackOfHeadMark);
	}

	@Override
	public void onMovePerson(ContactPersonInfo person) {
		personListView.closeOpenedItem();
		Intent intent = new Intent(getActivity(), MovePersonToPersonGroupActivity.class);
		ArrayList<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
		list.add(person);
		intent.putParcelableArrayListExtra("list_person", list);
		getActivity().startActivityForResult(intent, moveRequestCode);
	}

	/**
	 * Needs the fragment arguments and does nothing without them. Exactly one attachment opens an
	 * AttachmentDialog previewing it. Zero, missing or several attachments open a plain
	 * ConfirmDialog naming the person.
	 */
	private void forwardToPerson(ContactPersonInfo person) {
		Bundle data = getArguments();
		if (data == null) {
			return;
		}
		List<Attachment> attachments = data.getParcelableArrayList("attachmentList");
		String nickname = person.getName();
		if (attachments == null || attachments.isEmpty() || attachments.size() > 1) {
			ConfirmDialog dialog = new ConfirmDialog(mActivity);
			dialog.setMessage("确定转发给：\n\n" + nickname);
			dialog.setNegativeButton("取消", new ForwardCancelListener(this, dialog));
			dialog.setPositiveButton("确定", new ForwardConfirmListener(this, dialog, person));
			dialog.show();
		} else {
			sendDialog = new AttachmentDialog(mActivity);
			sendDialog.setTitleText("发送给 " + nickname);
			sendDialog.setAttachment(attachments.get(0), false);
			sendDialog.setNegativeButton("取消", new AttachmentCancelListener(this));
			sendDialog.setPositiveButton("确定", new AttachmentSendListener(this, person));
			sendDialog.show();
		}
	}

	/**
	 * Single-attachment dialog opened by forwardToPerson.
	 */
	AttachmentDialog sendDialog;

	/**
	 * Sends the selection with no text and no images, so even in forward mode no message bodies
	 * are attached.
	 */
	final void sendSelected() {
		sendToSelected("", null);
	}

	/**
	 * Shows a toast when nothing is selected. Otherwise it opens CreateChatOrAddMemberActivity
	 * with the selection wrapped in SelPersonInfo. In forward mode it adds a text body for a
	 * non-empty message and one image body per existing file, and puts the list only if it has
	 * entries.
	 */
	private void sendToSelected(String message, List<ImageItem> items) {
		if (selectedPersons.isEmpty()) {
			ToastUtils.showText(getActivity(), "请选择联系人");
		} else {
			Intent intent = new Intent(mActivity, CreateChatOrAddMemberActivity.class);
			Bundle data = getArguments();
			if (data == null) {
				data = new Bundle();
			}
			// The initial-selection key is dropped so the result screen receives only the current
			// selection through selPersonInfo.
			data.remove("selectedItems");
			SelPersonInfo selPersonInfo = new SelPersonInfo();
			selPersonInfo.setStaticPersonData(selectedPersons);
			data.putParcelable("selPersonInfo", selPersonInfo); // 添加选人器的人员选中结果
			if (listType == ContactsModes.MODE_FORWARD) { // 发起群聊并分享时
				ArrayList<ChatMessageBody> msgBodyList = new ArrayList<ChatMessageBody>();
				if (!TextUtils.isEmpty(message)) {
					msgBodyList.add(createTextBody(message));
				}
				if (items != null && !items.isEmpty()) {
					for (ImageItem item : items) {
						ChatMessageBody cmb = createImageBody(item.getImagePath());
						if (cmb != null) {
							msgBodyList.add(cmb);
						}
					}
				}
				if (!msgBodyList.isEmpty()) {
					data.putParcelableArrayList("chatMessageBodyList", msgBodyList);
				}
			}
			intent.putExtras(data);
			getActivity().startActivityForResult(intent, chatRequestCode);
		}
	}

	private ChatMessageBody createTextBody(String txt) {
		ChatMessageBody ret = new ChatMessageBody();
		ret.setType(EMMessage.Type.TXT);
		EMTextMessageBody txtBody = new EMTextMessageBody(txt);
		ret.setMessageBody(txtBody);
		return ret;
	}

	/**
	 * Returns null for an empty path or a path that is not a regular file; the caller skips nulls.
	 * Images are marked to be sent at original size.
	 */
	private ChatMessageBody createImageBody(String filePath) {
		ChatMessageBody ret = null;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isFile()) {
				ret = new ChatMessageBody();
				ret.setType(EMMessage.Type.IMAGE);
				EMImageMessageBody imgBody = new EMImageMessageBody(file);
				imgBody.setSendOriginalImage(true);
				ret.setMessageBody(imgBody);
			}
		}
		return ret;
	}

	/**
	 * The background task gets a snapshot, so later changes to personList do not affect it.
	 */
	final void loadFlowersInBackground() {
		if (personList != null) {
			List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>(personList);
			new FlowerFetchTask(this, persons).execute();
		}
	}

	/**
	 * Scans a copy of flowerDataList, skipping null entries, and copies the count from the first
	 * entry with the person's uid. Persons with no match are left unchanged.
	 */
	final void attachFlowerData(ContactPersonInfo person) {
		List<FriendFlowerData> flowers = new ArrayList<FriendFlowerData>(flowerDataList);
		for (FriendFlowerData data : flowers) {
			if (data != null && data.getUid().equals(person.getUid())) {
				person.setUserFlowerData(data.getCount());
				break;
			}
		}
	}

	/**
	 * Closes any swiped-open row, then opens friend validation; the activity receives the inverse
	 * of lackOfHeadMark.
	 */
	protected void validatePerson(ContactPersonInfo person, boolean lackOfHeadMark) {
		personListView.closeOpenedItem();
		ValidateFriendActivity.startForResult(mActivity, validateRequestCode, person.getUid(), !lackOfHeadMark);
	}

	protected void refreshPersonView(ContactPersonInfo person) {
		personListView.notifyDataChanged();
	}

	/**
	 * The label is the action the next click performs: checked shows "select all", unchecked shows
	 * "cancel all".
	 */
	private void setSelectAllChecked(boolean isCheck) {
		if (isCheck) {
			selectAllBox.setChecked(true);
			selectAllBox.setText(getString(R.string.grouplist_SelectAll));
		} else {
			selectAllBox.setChecked(false);
			selectAllBox.setText(getString(R.string.grouplist_CancelAll));
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Mode 1 only switches on letter grouping. Every other mode sorts with PersonComparator. Both
	 * then number the entries and hand the list back to the view.
	 */
	protected void sortPersons(List<ContactPersonInfo> all) {
		if (sortMode == 1) {
			personListView.setGroupByLetter(true);
			if (all != null) {
				assignDescriptions(all);
				personListView.setListPerson(all);
			}
		} else {
			if (all != null) {
				personListView.setGroupByLetter(false);
				Comparator<ContactPersonInfo> comp = new PersonComparator(this);
				// Sets the process-wide system property that requests the legacy merge sort before
				// sorting.
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(all, comp);
				assignDescriptions(all);
				personListView.setListPerson(all);
			}
		}
	}

	/**
	 * Rank numbers start at 1 and follow the current list order.
	 */
	private void assignDescriptions(List<ContactPersonInfo> all) {
		for (int i = 0; i < all.size(); ++i) {
			buildShowDesc(i + 1, all.get(i));
		}
	}

	/**
	 * Modes 0 and 1 clear the description. Modes 2 to 6 build "第N名，" plus one metric, using 0 when
	 * flower data is missing. For example, rank 3 in mode 3 with pv 120 gives "第3名，使用量：120". Modes
	 * above 6 keep only the rank prefix.
	 */
	private void buildShowDesc(int no, ContactPersonInfo person) {
		String desc = null;
		if (sortMode == 0 || sortMode == 1) {
			desc = null;
		} else {
			desc = String.format("第%d名，", no);
			UserFlowerData flowerData = person.getUserFlowerData();
			if (sortMode == 2) {
				desc += "被收藏量：" + (flowerData == null ? 0 : flowerData.getMySpecialsSubCount());
			} else if (sortMode == 3) {
				desc += "使用量：" + (flowerData == null ? 0 : flowerData.getPv());
			} else if (sortMode == 4) {
				desc += "笔记数：" + (flowerData == null ? 0 : flowerData.getNote_topic_count());
			} else if (sortMode == 5) {
				desc += "收藏数：" + (flowerData == null ? 0 : flowerData.getSubCount());
			} else if (sortMode == 6) {
				desc += "阅读时长：" + (flowerData == null ? 0 : formatDuration(flowerData.getReadDuration()));
			}
		}
		person.setShowDesc(desc);
	}

	/**
	 * Splits minutes into hours and minutes. For example, 125 gives "2小时5分钟", 120 gives "2小时", and
	 * 45 or 0 give only minutes ("45分钟", "0分钟").
	 */
	private String formatDuration(int duration) {
		int h = duration / 60;
		int m = duration % 60;
		StringBuilder sb = new StringBuilder();
		if (h > 0) {
			sb.append(h).append("小时");
			if (m > 0) {
				sb.append(m).append("分钟");
			}
		} else {
			sb.append(m).append("分钟");
		}
		return sb.toString();
	}

	/**
	 * The base class handles the keyword first, then the list is filtered.
	 */
	@Override
	public void onSearch(String keyword) {
		super.onSearch(keyword);
		filterPersonList();
	}

	/**
	 * The base class handles the confirm first, then the selection is confirmed by mode.
	 */
	@Override
	public void onConfirm() {
		super.onConfirm();
		confirmSelection();
	}

	@Override
	public void onDestroy() {
		// Releases the info loader before the base class tears down.
		infoLoader.release();
		super.onDestroy();
	}
}
