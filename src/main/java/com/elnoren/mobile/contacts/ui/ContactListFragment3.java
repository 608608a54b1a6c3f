/*
 * Shows the signed-in user's attention list (people they follow) or follower list, depending on
 * userRole, in a ContactsPersonList. It can run as a picker, a search result pane or a launcher
 * for per-person screens. Data comes from ContactDao's local store. reloadData asks the DAO to
 * fetch from the server, and each flush callback ends in loadRemoteList, which rebinds the list,
 * sorts it, shows the empty tip and updates the title. Flower statistics are fetched for persons
 * that lack them and merged back through sortByFlowers. The fields selectedPersons, presetPersons,
 * currentTab and userRole are shared by the adapter, the click handlers and the result-returning
 * paths (confirmSelection, onBackPressed, onActivityResult), so changing one affects all of them.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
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
import com.elnoren.mobile.common.BaseContactsFragment;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsTitles;
import com.elnoren.mobile.contacts.FlowerDataFetcher;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendId;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.cache.ContactCache;
import com.elnoren.mobile.contacts.event.ContactListRefreshEvent;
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
import com.elnoren.mobile.search.ui.SearchContainerHost;
import com.elnoren.mobile.widget.AttachmentDialog;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.loader.ImageLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListDisplayMode;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Is the click listener for its own buttons, the child-click listener for the expandable list and
 * the item listener for the adapter, so nearly every user action lands in one of its methods.
 */
public class ContactListFragment3 extends BaseContactsFragment
		implements View.OnClickListener, ExpandableListView.OnChildClickListener,
		ContactsItemAdapter.ContactsAdapterListener {

	// 标题 左右侧按钮
	public Button btnLeft, btnRight, btnRight2;
	public CheckBox selectAllCheck;
	public TextView titleView;
	private View titleBar;

	// 搜索布局
	protected View searchBarView;
	// 通讯录好友列表
	protected ContactsPersonList personList;

	private ContactDao contactDao;

	/**
	 * Holds the persons currently bound to personList. It is cleared and refilled in place by
	 * loadRemoteList and searchLocal, and the same list object is handed to personList and sorted
	 * in place.
	 */
	protected List<ContactPersonInfo> contactPersons;

	protected View progressBar;

	/**
	 * 无数据提醒控件
	 */
	protected NoDataTipView noDataTipView;

	/**
	 * loader示例管理器
	 */
	protected LoaderManager loaderManager;

	/**
	 * 图标拉取器
	 */
	private ImageLoader imageLoader;
	protected FriendItemAdapter friendItemAdapter;

	protected boolean isSearchMode = false;
	/**
	 * 列表的模式
	 */
	protected int listType;
	/**
	 * Read from ContactsModes.TYPE_KEY. Only MODE_CHAT_SELECT is tested, and it makes
	 * confirmSelection and onBackPressed return the selection through ChatSelectionCache instead
	 * of an intent extra.
	 */
	protected int listSubType;
	/**
	 * 1 为我关注的，0 为关注我的
	 */
	private int userRole = 1;
	/**
	 * Is true only while a DAO flush callback runs loadRemoteList. That stops loadRemoteList from
	 * calling reloadData again when the store is still empty, which would otherwise start another
	 * remote load from inside the flush.
	 */
	private boolean isFlushingRemote = false;

	/**
	 * These private request codes are matched in onActivityResult. REQUEST_CODE_SEARCH also
	 * carries selections back when the result code is 11.
	 */
	private static final int REQUEST_CODE_VALIDATE_FRIEND = 65043;
	private static final int REQUEST_CODE_SELECT_DEPT = 65044;
	private static final int REQUEST_CODE_SEARCH = 65045;
	private static final int REQUEST_CODE_ADD_MEMBER = 65046;
	private ContactCache personListHelper;

	/**
	 * Is the same list object handed to friendItemAdapter in onActivityCreated. Clearing and
	 * refilling it in place, as toggleSelectAll and onActivityResult do, keeps the adapter's view
	 * in step, whereas assigning a new list would not.
	 */
	ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();// 用户选择的好友
	private ArrayList<ContactPersonInfo> presetPersons = new ArrayList<ContactPersonInfo>();// 已在列表中、不可再选的人员

	List<FriendFlowerData> flowerDataList = new ArrayList<FriendFlowerData>();
	/**
	 * 当前选中的标签
	 */
	protected int currentTab = 0;
	private DeptItemView deptItemView;
	private View bottomBar;
	private TextView moveButtonText;
	private TextView deleteButtonText;
	private View bottomLine;
	/**
	 * Is created in the field initializer, so it posts to the looper of the thread that constructs
	 * the fragment. It is used only for the 50 ms delayed title updates.
	 */
	private Handler uiHandler = new Handler();
	private boolean isShowBottom = false;
	private String extraText;
	public static final int REQUEST_CODE_LOGIN = 996;
	public static final int REQUEST_CODE_BUILD_GROUP = 999;
	/**
	 * Is used both as the request code in openUserInfo and as the case in onActivityResult that
	 * reloads data after that screen returns OK.
	 */
	private static int loginRequestCode = 66;
	public static final int REQUEST_CODE_CONTACTS = 65042;
	public static final int REQUEST_CODE_CREATE_CHAT = 5;
	/**
	 * These are derived from REQUEST_CODE_LOGIN (996): REQUEST_CODE_998 is 998, REQUEST_CODE_1000
	 * is 1000 and REQUEST_CODE_1001 is 1001.
	 */
	public static final int REQUEST_CODE_998 = REQUEST_CODE_LOGIN + 2;
	public static final int REQUEST_CODE_1000 = REQUEST_CODE_LOGIN + 4;
	public static final int REQUEST_CODE_1001 = REQUEST_CODE_LOGIN + 5;
	protected static final int LIST_MODE_ORG = 4;
	protected static final int LIST_MODE_CHAT = 6;
	protected static final int LIST_MODE_FLAG = 8;
	protected static final int LIST_MODE_DEPT = 3;
	private List<ContactsDepartmentInfo> contactDepartments = new ArrayList<ContactsDepartmentInfo>();// 部门列表
	private ArrayList<ContactsDepartmentInfo> selectedDepartments = new ArrayList<ContactsDepartmentInfo>();// 用户选择的部门
	/**
	 * 996 + 7 gives 1003. MsgLoaderCallbacks compares its loader id with this value to choose a
	 * fallback failure message.
	 */
	protected static final int REQUEST_CODE_ADD_GROUP = REQUEST_CODE_LOGIN + 7;
	private boolean isAddMember = false;
	private FriendGroup friendGroup = null;
	private int uiFlag = 0;
	public TextView countText;
	private LinearLayout countLayout;
	public static int REQUEST_CODE_OTHER = 2046;
	/**
	 * 1003 + 1 gives 1004. A RESULT_OK for this code triggers reloadData.
	 */
	public static final int REQUEST_CODE_REFRESH = REQUEST_CODE_ADD_GROUP + 1;

	/**
	 * Always sets the mode to MODE_FRIEND_COLLECTION, whatever the argument is. No "isfollower"
	 * key is stored, so userRole stays 1 (attention list).
	 */
	public static ContactListFragment3 newInstance(boolean isMine) {
		ContactListFragment3 fragment = new ContactListFragment3();
		Bundle args = new Bundle();
		args.putInt(ContactsModes.MODE_KEY, ContactsModes.MODE_FRIEND_COLLECTION);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Stores only the keyword under "kw". With no MODE_KEY, onAttach reads listType as 0, the
	 * Bundle default for a missing int.
	 */
	public static ContactListFragment3 newSearchInstance(String searchString) {
		ContactListFragment3 fragment = new ContactListFragment3();
		Bundle args = new Bundle();
		args.putString("kw", searchString);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reads every argument before any view exists, because initViews and onActivityCreated branch
	 * on isShowBottom, listType, userRole, isAddMember and uiFlag.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		loaderManager = getLoaderManager();
		contactDao = ContactDao.getInstance(activity);
		contactPersons = new ArrayList<ContactPersonInfo>();
		imageLoader = ImageLoader.getInstance();
		personListHelper = new ContactCache(activity);
		Bundle args = getArguments();
		if (args != null) {
			isShowBottom = args.getBoolean("isShowBottom", false);
			ArrayList<ContactPersonInfo> tmpSelectedPersons = args.getParcelableArrayList("selectedItems");
			if (null != tmpSelectedPersons) {
				selectedPersons = tmpSelectedPersons;
			}
			// The chat selection cache is appended after the bundle list, so a chat picker that
			// reopens starts with its earlier picks already checked.
			ArrayList<ContactPersonInfo> tmpSelectedCache = ChatSelectionCache.getSelectedPersons();
			if (null != tmpSelectedCache) {
				selectedPersons.addAll(tmpSelectedCache);
			}
			listType = args.getInt(ContactsModes.MODE_KEY);
			listSubType = args.getInt(ContactsModes.TYPE_KEY);
			// Puts the live selectedPersons list back into the arguments when none was supplied.
			// Later reads of "selectedItems" from this Bundle, for example when onClick forwards
			// the arguments to search, then see the current selection.
			if (isChooseMode && tmpSelectedPersons == null) {
				args.putParcelableArrayList("selectedItems", selectedPersons);
			}
			// An arguments bundle without "isfollower" keeps the default of 1; newInstance and
			// newSearchInstance both omit it.
			userRole = args.getInt("isfollower", 1);
			isAddMember = args.getBoolean("isAddMember",false);
			uiFlag = args.getInt("ui_flag");
			// This replaces the initial empty list with whatever the key holds, which is null when
			// "list_person" is absent. onChildClick and toggleSelectAll check for null before
			// using it.
			ArrayList<ContactPersonInfo> temp_presetPersons = args.getParcelableArrayList("list_person");
			presetPersons = temp_presetPersons;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The search bar and dept header are inflated with no parent before initViews, because
		// initViews configures deptItemView and onActivityCreated later adds searchBarView as a
		// list header.
		searchBarView = (View) inflater.inflate(
				R.layout.search_bar_normal,
				null);
		deptItemView = (DeptItemView) inflater.inflate(R.layout.item_contacts_dept,
				null);
		View rootView = inflater.inflate(R.layout.activity_myfriends, null);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here rather than in onCreateView because it needs getActivity() and
		// the userRole, selection and preset lists that onAttach already prepared. It shares those
		// lists by reference.
		friendItemAdapter = new FriendItemAdapter(getActivity(),userRole);
		friendItemAdapter.setListener(this);
		friendItemAdapter.setChooseMode(isChooseMode);
		friendItemAdapter.setPresetPersons(presetPersons);
		friendItemAdapter.setSelectedPersons(selectedPersons);
		friendItemAdapter.setListType(listType);
		friendItemAdapter.setShowDelete(false);
		friendItemAdapter.setShowFlower(true);
		friendItemAdapter.setShowIcon(true);
		friendItemAdapter.setContactCache(personListHelper);
		// In department-pick mode the adapter shows departments instead of persons and tracks
		// selectedDepartments, which toggleSelectAll and updateDeptConfirmButton maintain.
		if (listType == ContactsModes.MODE_DEPT_PICK) {
			friendItemAdapter.setShowPersons(false);
			friendItemAdapter.setSelectedDepartments(selectedDepartments);
		} else {
			friendItemAdapter.setShowPersons(true);
		}
		friendItemAdapter.setShowTop(false);
		noDataTipView.resetTip();
		// Pull-to-refresh and its spinner are set up only outside search. A search pane instead
		// shows a "no results" tip and hides the title bar.
		if (!isSearching) {
			personList.setOnRefreshListener(new ContactsPersonList.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshContacts();
				}
			});
			personList.startRefreshing();
			setEmptyTip();
		} else {
			noDataTipView.setTipText("抱歉，没有找到相应结果");
			titleBar.setVisibility(View.GONE);
		}
		searchBarView.setOnClickListener(this);
		// 隐藏加号布局
		if (!isChooseMode) {
			btnRight.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.home_menu_left, 0, 0, 0);
			// Followers (userRole 0), follow-list and forward modes hide the filter button, so
			// showFilterPopup can only be reached from the attention list.
			if (userRole == 0 || listType == ContactsModes.MODE_FOLLOW_LIST || listType == ContactsModes.MODE_FORWARD) {
				btnRight.setVisibility(View.GONE);
			}
		}
		// 粉丝界面不用搜索布局
		if (uiFlag == 11) {
			countLayout.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		} else {
			countLayout.setVisibility(View.GONE);
			if (!isSearching && userRole == 1) {
				personList.addHeaderView(searchBarView);
			}
		}
		personList.setDisplayMode(ListDisplayMode.DEFAULT);
		personList.setGroupByLetter(false);
		personList.setAdapter(friendItemAdapter);
		personList.setOnChildClickListener(this);
		personList.setLoadNextPageListener(new ContactsPersonList.OnLoadNextPageListener() {
			@Override
			public void onLoadNextPage() {
				loadNextPage();
			}
		});
		// The order matters: refreshContacts first shows whatever the DAO has cached, then
		// reloadData starts the network fetch whose flush callback rebinds the list.
		updateConfirmButton();
		refreshContacts();
		reloadData();
	}

	protected void setEmptyTip() {
		if (userRole == 1) {
			noDataTipView.setTipText("快去关注别人吧");
		} else {
			noDataTipView.setTipText("暂时还没有人关注您");
		}
	}

	/**
	 * Called from onCreateView, after onAttach has read the arguments. It binds the title bar and
	 * bottom bar and sets their initial visibility from the modes.
	 */
	public void initViews(View rootView) {
		btnLeft = (Button) rootView.findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		selectAllCheck = (CheckBox) rootView.findViewById(R.id.btnAllSel);
		// A choose-mode fragment hosted in a SearchContainerHost uses the host's right button, so
		// confirm-button updates and clicks go to the host's title bar.
		if (isChooseMode && getActivity() instanceof SearchContainerHost){
			btnRight = ((SearchContainerHost)getActivity()).getRightButton();
		}
		
		else{
			btnRight = (Button) rootView.findViewById(R.id.btnRight);
		}
		
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		btnRight2 = (Button) rootView.findViewById(R.id.btnRight2);
		btnRight2.setVisibility(View.GONE);
		btnRight2.setOnClickListener(this);
		titleView = (TextView) rootView.findViewById(R.id.tvTitle);
		personList = (ContactsPersonList) rootView
				.findViewById(R.id.lv_myfriends);
		LetterBar vgLetterBar = (LetterBar) rootView
				.findViewById(R.id.vg_letter_bar);
		personList.setLetterBar(vgLetterBar);
		progressBar = rootView.findViewById(R.id.pbWait);
		noDataTipView = (NoDataTipView) rootView
				.findViewById(R.id.vg_no_list_tip);
		titleView.setText(getTitleText());
		progressBar.setVisibility(View.GONE);
		titleBar = rootView.findViewById(R.id.viewTitleBar);
		countLayout = (LinearLayout) rootView.findViewById(R.id.ll_layout_count);
		countLayout.setVisibility(View.GONE);
		countText = (TextView) rootView.findViewById(R.id.tv_count_flag);
		bottomBar = rootView.findViewById(R.id.llbottom);
		bottomBar.setVisibility(View.GONE);
		bottomLine = rootView.findViewById(R.id.viewline);
		moveButtonText = (TextView) rootView.findViewById(R.id.tvMove);
		if(isAddMember){
			moveButtonText.setText("添加");
		}
		bottomBar.setOnClickListener(this);
		deleteButtonText = (TextView) rootView.findViewById(R.id.tvDel);
		// The bottom bar is shown only when the caller asks for it and listType is 0. In that case
		// it takes the place of the right button.
		if(isShowBottom&&listType == 0){
			bottomBar.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}
		if(isChooseMode){
			btnRight2.setVisibility(View.GONE);
			btnRight2.setText("完成");
		}
		if(isAddMember){
			btnRight.setVisibility(View.VISIBLE);
		}
		deptItemView.setOptionVisible(false, false, false);
		deptItemView.setOnClickListener(this);
		// The select-all box starts checked with the "select all" label. A checked box means that
		// pressing it will select everything (see toggleSelectAll).
		if (isChooseMode && userRole == 1) {
			selectAllCheck.setVisibility(View.VISIBLE);
			selectAllCheck.setOnClickListener(this);
			setSelectAllState(true);
		}
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSortPopup(v);
			}
		});
		// The bottom bar is drawn as active (blue) when the preset selection already holds anyone,
		// and grey otherwise.
		if (null != selectedPersons && selectedPersons.size() != 0) {
			setBottomStyle(true);
		} else {
			setBottomStyle(false);
		}
	}

	/**
	 * Switches the bottom bar between an active look (blue background, white text) and an idle
	 * look (grey background, blue text). It is called after every change that can empty or fill
	 * selectedPersons.
	 */
	private void setBottomStyle(boolean isSelect) {
		if (isSelect) {
			bottomBar.setBackgroundColor(getResources().getColor(
					R.color.bg_blue));
			moveButtonText.setTextColor(getResources().getColor(R.color.white));
			deleteButtonText.setTextColor(getResources().getColor(
					R.color.white));
			bottomLine.setBackgroundColor(getResources()
					.getColor(R.color.white));
		} else {
			bottomBar.setBackgroundColor(getResources().getColor(
					R.color.gray_style));
			moveButtonText.setTextColor(getResources().getColor(R.color.bg_blue));
			deleteButtonText.setTextColor(getResources().getColor(
					R.color.bg_blue));
			bottomLine.setBackgroundColor(getResources().getColor(
					R.color.user_line));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with the unregister in onPause, so updateList receives
		// ContactListRefreshEvent only while the fragment is resumed.
		EventBus.getDefault().register(this);
		if (!LoginManager.getInstance(mActivity).isLoggedIn()) {
			noDataTipView.setVisibility(View.VISIBLE);
		}
		if (null != friendItemAdapter) {
			friendItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Reuses deptItemView as a header row that shows a label and a count. The count is stored in a
	 * new ContactsDepartmentInfo so that getDeptCount can read it back.
	 */
	private void showDeptCount(int count) {
		ContactsDepartmentInfo departmentInfo = new ContactsDepartmentInfo();
		departmentInfo.setName(getString(R.string.pcenter_contents_SpecialFocus));
		departmentInfo.setUsercount(count);
		deptItemView.setDepartmentInfo(departmentInfo);
		deptItemView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns 0 when the header has no department info yet, so toggleTop can go from 0 to 1 on the
	 * first toggle.
	 */
	private int getDeptCount() {
		int count = 0;
		ContactsDepartmentInfo info = deptItemView.getDepartmentInfo();
		if (info != null) {
			count = info.getUsercount();
		}
		return count;
	}

	/**
	 * 更新确认按钮的提示信息
	 */
	private void updateConfirmButton() {
		// Counts only selected entries whose type is 0. For example, two type-0 persons and one
		// type-1 entry give "确定(2)" with a clickable blue button, while no type-0 entries give a
		// grey, unclickable "确定". In search mode the count goes to showSelectedCount instead of
		// the button.
		if (null != selectedPersons && isChooseMode) {
			int usercouont = 0;
			for (ContactPersonInfo contactPersonInfo : 
					selectedPersons) {
				if (contactPersonInfo.getType() == 0) {
					usercouont++;
				}
			}
			if (isSearching) {
				showSelectedCount(usercouont);
			} else {
				if (usercouont == 0) {
					btnRight.setText("确定");
					btnRight.setClickable(false);
					btnRight.setTextColor(getResources().getColor(
							R.color.normal_gray));
				} else {
					String buttonTitle = "确定(" + usercouont + ")";
					btnRight.setText(buttonTitle);
					btnRight.setClickable(true);
					btnRight.setTextColor(getResources().getColor(
							R.color.normal_blue));
				}
			}
		}
	}

	/**
	 * 本地执行过滤联系人
	 */
	protected void searchLocal() {
		// Does nothing for an empty keyword, which leaves the current list as it is. Otherwise it
		// filters the DAO's full list for the current role into contactPersons and rebinds it.
		if (!TextUtils.isEmpty(keyword)) {
			// 本地执行搜索
			contactPersons.clear();
			List<ContactPersonInfo> allContactPersons = contactDao
					.getPersons(userRole);
			for (ContactPersonInfo personInfo : allContactPersons) {
				if (matchesKeyword(personInfo, keyword)) {
					contactPersons.add(personInfo);
				}
			}
			// Cached details are loaded for the filtered persons, and the list is redrawn again
			// whenever the cache flushes, in addition to the immediate redraw below.
			personListHelper.loadCache(contactPersons, new ContactCache.OnFlushListener() {
				@Override
				public void onFlush() {
					personList.notifyDataChanged();
				}
			});
			personList.setListPerson(contactPersons);
			personList.notifyDataChanged();
			if (contactPersons.isEmpty()) {
				noDataTipView.setVisibility(View.VISIBLE);
			} else {
				noDataTipView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 联系人列表过滤
	 * 
	 * @param contactPersonInfo
	 * @param searchString
	 */
	protected boolean matchesKeyword(ContactPersonInfo contactPersonInfo,
			String searchString) {
		// A person matches when any of name, full pinyin, short pinyin, phone or email contains
		// the keyword. The fields are tried in that order and the first hit ends the check.
		return containsKeyword(contactPersonInfo.getName(), searchString)
				|| containsKeyword(contactPersonInfo.getFullpinyin(),
						searchString)
				|| containsKeyword(contactPersonInfo.getSimplepinyin(),
						searchString)
				|| containsKeyword(contactPersonInfo.getPhone(), searchString)
				|| containsKeyword(contactPersonInfo.getEmail(), searchString);
	}

	private boolean containsKeyword(String value, String keyword) {
		// Spaces are removed from the field but not from the keyword, and the match is
		// case-sensitive. For example, phone "138 0000" matches "1380", but the keyword "138 0"
		// matches nothing.
		return !TextUtils.isEmpty(value)
				&& value.replaceAll(" ", "").contains(keyword);
	}

	/**
	 * Unlike refreshContacts, which only redraws from the DAO, this starts a server load for the
	 * current role. The redraw happens in the DAO's flush callback.
	 */
	protected void reloadData() {
		if (isSearching) {
			searchLocal();
		}

		// 获取当前网络状态
		else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			personList.onRefreshComplete();
			ToastUtils.showText(mActivity, "亲，请检查你的网络连接…");

		} else {
			ContactDao.OnFlushListener onFlushListener = new ContactDao.OnFlushListener() {
				@Override
				public void onFlush() {
					// The flag brackets the synchronous loadRemoteList call, so an empty result
					// inside the flush is shown as empty instead of triggering another reloadData.
					isFlushingRemote = true;
					loadRemoteList();
					isFlushingRemote = false;
				}
			};
			if (userRole == 1) {
				contactDao.loadAttentions(onFlushListener);
			} else {
				contactDao.loadFollowers(onFlushListener, true);
			}

		}
	}

	/**
	 * Rebinds from data the DAO already holds. When offline it only stops the pull-to-refresh
	 * spinner and shows a toast.
	 */
	protected void refreshContacts() {
		if (isSearching) {
			searchLocal();
		}
		// 获取当前网络状态
		else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			personList.onRefreshComplete();
			ToastUtils.showText(mActivity, "亲，请检查你的网络连接…");
		} else {
			loadRemoteList();
		}
	}

	/**
	 * Always asks for the next follower page, passing false where reloadData passes true. The
	 * flush callback then redraws the whole list from the DAO.
	 */
	protected void loadNextPage() {
		ContactDao.OnFlushListener onFlushListener = new ContactDao.OnFlushListener() {
			@Override
			public void onFlush() {
				loadRemoteList();
			}
		};
		contactDao.loadFollowers(onFlushListener, false);
	}

	/**
	 * Reads the DAO's stored list for the current userRole. If that list is empty outside search
	 * mode and outside a flush, the method hands off to reloadData and returns without touching
	 * the views.
	 */
	protected void loadRemoteList() {
		// 优先读取缓存数据
		contactPersons.clear();
		contactPersons.addAll(contactDao.getPersons(userRole));
		// This is the only way a redraw from an empty store turns into a network load. The
		// isFlushingRemote check keeps it from repeating inside the load's own callback.
		if (contactPersons.isEmpty() && !isSearchMode && !isFlushingRemote) {
			reloadData();
		} else {
			personListHelper.loadCache(contactPersons, new ContactCache.OnFlushListener() {
				@Override
				public void onFlush() {
					personList.notifyDataChanged();
				}
			});
			personList.setListPerson(contactPersons);
			refreshList();
			// Only the friend-collection and share-note modes call the onListReady hook, which is
			// empty in this class.
			if (listType == ContactsModes.MODE_FRIEND_COLLECTION||listType == ContactsModes.MODE_SHARE_NOTE) {
				onListReady();
			}
			// 鲜花信息
			loadFlowerData(contactPersons);
			// The empty tip also considers contactDepartments, so it appears only when both
			// persons and departments are empty.
			if (contactPersons.isEmpty() && contactDepartments.isEmpty()) {
				noDataTipView.setVisibility(View.VISIBLE);
			} else {
				noDataTipView.setVisibility(View.GONE);
			}
			progressBar.setVisibility(View.GONE);
			updateTitle(false);
		}

	}

	/**
	 * 加载鲜花信息
	 * 
	 * @param dataList
	 */
	protected void loadFlowerData(List<ContactPersonInfo> dataList) {
		// Works on a copy so that removing entries does not change contactPersons. Persons that
		// already carry flower data are dropped, and only the rest are fetched.
		List<ContactPersonInfo> noFlowerDataFriends = new ArrayList<ContactPersonInfo>(
				dataList);
		// Decrementing i after a removal re-checks the element that has shifted into slot i. For
		// example, [A(data), B, C(data)] leaves [B].
		for (int i = 0; i < noFlowerDataFriends.size(); i++) {
			UserFlowerData flowerData = noFlowerDataFriends.get(i)
					.getUserFlowerData();
			if (flowerData != null) {
				noFlowerDataFriends.remove(i);
				i--;
			}
		}
		// flowerDataList is cleared only when a fetch will run. On success the results are
		// appended and sortByFlowers merges them into the persons and re-sorts.
		if (!noFlowerDataFriends.isEmpty()) {
			flowerDataList.clear();
			FlowerDataFetcher flowerDataFetcher = new FlowerDataFetcher(mActivity);
			flowerDataFetcher.setPersons(noFlowerDataFriends);
			FlowerDataFetcher.OnFetchListener onFlowerDataFetchListener = new FlowerDataFetcher.OnFetchListener() {
				@Override
				public void onFetch(boolean success, String err,
						List<FriendFlowerData> result) {
					if (success && result != null) {
						flowerDataList.addAll(result);
						sortByFlowers();
					}
				}
			};
			flowerDataFetcher.fetch(onFlowerDataFetchListener);
		}
	}

	protected void onListReady() {
	}

	/**
	 * 
	 * 处理请求加载响应数据
	 * 
	 */
	private class MsgLoaderCallbacks implements
			LoaderManager.LoaderCallbacks<TMsg<String>> {

		/**
		 * Is set when the loader is created and used to destroy it and to choose the failure text.
		 * One instance therefore serves one loader at a time.
		 */
		private int loaderId;

		@Override
		public Loader<TMsg<String>> onCreateLoader(int id, Bundle bundle) {
			loaderId = id;
			Loader<TMsg<String>> loader = new MsgLoader<String>(mActivity,
					bundle, String.class, false);
			return loader;
		}

		public void handleLoadResult(Loader<TMsg<String>> loader,
				TMsg<String> tmsg) {
			// 销毁loader，
			loaderManager.destroyLoader(loaderId);

			// The loader is destroyed before the result is handled, so a config change does not
			// deliver the same result again through onLoadFinished.
			progressBar.setVisibility(View.GONE);

			// A result of 1 counts as success: the screen shows the message, or "添加成功" if none,
			// returns RESULT_OK and finishes. Any other value shows the error message.
			if (tmsg.getResult() == 1) {
				// 成功返回
				String msg = tmsg.getMsg();
				if (TextUtils.isEmpty(msg)) {
					msg = "添加成功";
				}
				ToastUtils.showText(mActivity, msg);
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();

			} else {

				String errorMsg = tmsg.getErrorMsg();
				if (StringUtils.isEmpty(errorMsg)) {
					// A fallback text is provided only for the add-to-group loader. For other ids
					// an empty error message is passed to the toast as it is.
					if (loaderId == REQUEST_CODE_ADD_GROUP) {
						errorMsg = "抱歉，添加到分组失败~~(>_<)~~，请稍后再试";
					}
				}
				ToastUtils.showText(mActivity, errorMsg);
			}
		}

		@Override
		public void onLoaderReset(Loader<TMsg<String>> loader) {
		}

		@Override
		public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> tmsg) {
			handleLoadResult(loader, tmsg);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the search screen with a copy of this fragment's arguments, minus any department
		// info, plus the current selection size. Its result comes back under REQUEST_CODE_SEARCH.
		if (v == searchBarView) {
			Intent intent = new Intent(mActivity,  
					AttentionMemberSearchActivity.class);
			
			Bundle args = getArguments();
			if (args == null) {
				args = new Bundle();
			}
			// The arguments Bundle itself is modified here, so the key is also gone for later
			// reads of getArguments().
			if (args.containsKey("ContactsDepartmentInfo")) {
				args.remove("ContactsDepartmentInfo");
			}
			args.putInt("selCount", selectedPersons == null ? 0
					: selectedPersons.size());
			intent.putExtras(args);
			mActivity.startActivityForResult(intent, REQUEST_CODE_SEARCH);
		} else if (v == btnRight) {
			if (isChooseMode) {
				confirmSelection();
			} else {
				showFilterPopup(btnRight);
			}
		} else if (v == btnLeft) {
			mActivity.onBackPressed();
		} else if (v == deptItemView) {
		} else if (v == selectAllCheck) {
			toggleSelectAll();
		} else if (v == btnRight2) {
			mActivity.onBackPressed();
		} else if (v == bottomBar) {}
	}

	public void onKeywordChanged(String query) {
	}

	/**
	 * CheckBox toggles its state before onClick runs. An unchecked box after the click therefore
	 * means "select all" was pressed, after which the box is set back to unchecked with the
	 * "cancel all" label. A checked box after the click means "cancel all" was pressed.
	 */
	private void toggleSelectAll() {
		if (listType == ContactsModes.MODE_DEPT_PICK) {
			if (!selectAllCheck.isChecked()) {
				selectedDepartments.clear();
				selectedDepartments.addAll(contactDepartments);
				setSelectAllState(false);
			} else {
				selectedDepartments.clear();
				setSelectAllState(true);
			}
			updateDeptConfirmButton();
			friendItemAdapter.notifyDataSetChanged();
		} else {
			// Persons whose uid appears in presetPersons are skipped, so already-present members
			// are never selected. Each person is checked against the whole preset list.
			if (!selectAllCheck.isChecked()) {
				selectedPersons.clear();
				if (null != presetPersons) {
					for (int i = 0; i < contactPersons.size(); i++) {
						ContactPersonInfo info = contactPersons.get(i);
						boolean needAdd = true;
						for (ContactPersonInfo info1 : presetPersons) {
							if (info.getUid().equals(info1.getUid())) {
								needAdd = false;
								break;
							}
						}
						// 在presetPersons中找到，则不添加
						if (!needAdd) {
							continue;
						}
						selectedPersons.add(info);
					}
				} else {
					selectedPersons.addAll(contactPersons);
				}
				setSelectAllState(false);
				setBottomStyle(true);
			} else {
				selectedPersons.clear();
				setBottomStyle(false);
				setSelectAllState(true);
			}
			updateConfirmButton();
			friendItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The group menu's flag becomes the new userRole. The list is then redrawn from the DAO's data
	 * for that role without a network load.
	 */
	private void showFilterPopup(View target) {
		GroupPopupMenu groupPopupMenu = new GroupPopupMenu();
		PopupWindow popupWindow = groupPopupMenu.createPopupWindow(mActivity);
		groupPopupMenu.setOnGroupMenuListener(new GroupPopupMenu.OnGroupMenuListener() {

			@Override
			public void onGroupMenu(int groupFlag) {
				userRole = groupFlag;
				setEmptyTip();
				loadRemoteList();
			}
		});
		popupWindow.showAsDropDown(target);
		DialogManager.getInstance().addPopupWindow(popupWindow);
	}

	/**
	 * 弹出排序视图
	 * 
	 * @param target
	 */
	private void showSortPopup(View target) {
		// Passes currentTab so the menu can show the current sort. Choosing an item calls setTab,
		// which re-sorts the current list in place.
		SortPopupMenu sortPopupMenu = new SortPopupMenu(currentTab);
		sortPopupMenu
				.setOnSortMenuListener(new SortPopupMenu.OnSortMenuListener() {
					@Override
					public void onSortMenu(String sortName, int position) {
						setTab(position);
					}
				});
		PopupWindow popupWindow = sortPopupMenu.createPopupWindow(mActivity);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resets the title arrow to "down" 50 ms after dismissal, after updateTitle(true)
				// set it to "up" when the popup opened.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateTitle(false);
					}
				}, 50);
			}
		});
		// On N and later the popup is placed at an absolute window position computed from the
		// target's location. Earlier versions use showAsDropDown. Both put it 1 dp below the
		// target.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int[] location = new int[2];
			target.getLocationInWindow(location);
			popupWindow.showAtLocation(mActivity.getWindow()
					.getDecorView(), Gravity.NO_GRAVITY, 0,
					location[1] + target.getHeight()
							+ DisplayUtils.dp2px(mActivity, 1));
		} else {
			popupWindow.showAsDropDown(target, 0,
					DisplayUtils.dp2px(mActivity, 1));
		}
		updateTitle(true);
		DialogManager.getInstance().addPopupWindow(popupWindow);
	}

	private void setTab(int index) {
		currentTab = index;
		refreshList();
	}

	/**
	 * Sorts whatever list personList holds for the current tab and shows the header row only when
	 * that list is non-empty.
	 */
	public void refreshList() {
		List<ContactPersonInfo> contactPersonInfos = personList
				.getList_person();
		if (contactPersonInfos != null) {
			sortPersons(contactPersonInfos);
		}
		if (contactPersonInfos != null && !contactPersonInfos.isEmpty()) {
			deptItemView.setVisibility(View.VISIBLE);
		} else {
			deptItemView.setVisibility(View.GONE);
		}
		// Only the default tab can page. There, only the follower list (userRole 0) asks the DAO
		// whether more pages exist, and the attention list is treated as complete.
		if (currentTab != 0) {
			personList.setHasMoreData(false);
			personList.setLoadFinished();
		} else {
			if (userRole == 1) {
				personList.setHasMoreData(false);
			} else {
				personList.setHasMoreData(contactDao.hasMoreFollowers());
			}
			personList.setLoadResult(true, null);
		}
	}

	private String getTitleText() {
		String titleString = "";
		// Returns an empty title once the activity is finishing or the fragment is detached,
		// because getString needs an attached fragment.
		if(ActivityUtils.isFinishing(mActivity)){
			return titleString;
		}
		if(getActivity() == null){
			return titleString;
		}
		if (userRole == 1) {
			titleString = getString(R.string.pcenter_message_my_attention);
		} else {
			titleString = getString(R.string.pcenter_message_attention_my);
		}
		return titleString;
	}

	/**
	 * 更新标题
	 * 
	 * @param isUp
	 */
	public void updateTitle(boolean isUp) {
		// On the default tab the title shows the role's name and a head count. For example, five
		// persons give "title(5人)", and a count of 0 or less gives the bare name.
		if (currentTab == 0) {
			int count = contactPersons.size();
			// Followers are counted by the DAO's total instead of the loaded size, since the
			// follower list pages.
			if (userRole == 0) {
				count = contactDao.getFollowerCount();
			}
			if (count <= 0) {
				titleView.setText(getTitleText());
			} else {
				titleView.setText(getTitleText() + "(" + count + "人)");
			}
			// The followers layout replaces the title with "粉丝(n人)" and shows or hides the count
			// line to match.
			if (uiFlag == 11) {
				if (count == 0) {
					countText.setVisibility(View.GONE);
					titleView.setText("粉丝" + "(" + 0 + "人)");
				} else {
					countText.setText("人员数量(" + count + ")");
					countText.setVisibility(View.VISIBLE);
					titleView.setText("粉丝" + "(" + count + "人)");
				}
			}
			// The arrow is cleared after a 50 ms delay. On other tabs the title shows the sort
			// name with an up or down arrow chosen by isUp.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					titleView
							.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}, 50);
			titleView.setCompoundDrawablePadding(DisplayUtils.dp2px(
					mActivity, 0));
		} else {
			titleView.setText(ContactsTitles.SORT_TITLES[currentTab]);
			titleView.setCompoundDrawablePadding(DisplayUtils.dp2px(
					mActivity, 2));
			if (isUp) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_up, 0);
			} else {
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_down, 0);
			}
		}
	}

	/**
	 * Each mode returns its result differently: add-group starts a chat, MODE_SKIP does nothing,
	 * dept-pick returns departments, and every other mode returns persons. The last two finish the
	 * activity only when something is selected.
	 */
	private void confirmSelection() {
		if (listType == ContactsModes.MODE_ADD_GROUP) {
			startCreateChat();
		} else if (listType == ContactsModes.MODE_SKIP) {

		} else if (listType == ContactsModes.MODE_DEPT_PICK) {
			if (!selectedDepartments.isEmpty()) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("selectedDeptItems",
						selectedDepartments);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}

		else {
			if (!selectedPersons.isEmpty()) {
				Intent intent = new Intent();
				// Chat selection goes back through ChatSelectionCache instead of the intent.
				// onAttach reads the same cache to restore it the next time the picker opens.
				if (listSubType == ContactsModes.MODE_CHAT_SELECT) {
					ChatSelectionCache.setSelectedPersons(selectedPersons);
					
				}else{
					intent.putParcelableArrayListExtra("selectedItems",
							copySelectedPersons());
				}
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}
	}

	/**
	 * A search pane always lets the host go back, bypassing the base class's decision.
	 */
	@Override
	public boolean canGoBack() {
	    if (isSearching){
	        return true;
	    } else {
	        return super.canGoBack();
        }
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (listSubType == ContactsModes.MODE_CHAT_SELECT) {
			ChatSelectionCache.setSelectedPersons(selectedPersons);
		}else{
			intent.putParcelableArrayListExtra("selectedItems",
					copySelectedPersons());
		}
		// Result code 11 is also the value onActivityResult accepts from the search screen as
		// "selection changed, not confirmed". Here the selection travels the same way
		// confirmSelection sends it.
		mActivity.setResult(11, intent);
		if(!ActivityUtils.isFinishing(mActivity)){
			mActivity.finish();
		}
	}

	AttachmentDialog attachmentDialog;

	public void validateFriendById(ContactPersonInfo friend) {
		personList.resetItemState();
		openValidateFriend(friend.getUid(), false);
	}

	/**
	 * Passes the inverse of isChatMode as the last launch flag. The result arrives under
	 * REQUEST_CODE_VALIDATE_FRIEND and triggers a redraw.
	 */
	private void openValidateFriend(String uid, boolean isChatMode) {
		ValidateFriendActivity.startForResult(mActivity, REQUEST_CODE_VALIDATE_FRIEND,
				uid, !isChatMode);
	}

	/**
	 * Each branch acts only on its own request code. Most of them reload or redraw on RESULT_OK. A
	 * confirmed chat creation or search closes this screen with RESULT_OK, passing the search
	 * result's intent along in the search case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE_REFRESH) {
			if (resultCode == Activity.RESULT_OK) {
				reloadData();
			}
		} else if (requestCode == REQUEST_CODE_VALIDATE_FRIEND) {
			if (resultCode == Activity.RESULT_OK) {
				loadRemoteList();
			}
		} else if (requestCode == REQUEST_CODE_SELECT_DEPT) {
			if (resultCode == Activity.RESULT_OK) {
				reloadData();
			}
		} else if (requestCode == REQUEST_CODE_ADD_MEMBER) {
			if (resultCode == Activity.RESULT_OK) {
				personList.notifyDataChanged();
			}
		} else if (requestCode == loginRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				reloadData();
			}

		} else if (requestCode == REQUEST_CODE_CREATE_CHAT) {
			if (resultCode == Activity.RESULT_OK) {
				Intent data = new Intent();
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
		} else if (requestCode == REQUEST_CODE_SEARCH) {
			// 搜索界面返回 11 时带回已选人员
			if (resultCode == 11 && intent != null) {
				// The selection is replaced in place, so the adapter, which holds the same list,
				// shows the search screen's picks after the redraw.
				ArrayList<ContactPersonInfo> data1 = intent
						.getParcelableArrayListExtra("selectedItems");
				if (null != data1) {
					selectedPersons.clear();
					selectedPersons.addAll(data1);
					personList.notifyDataChanged();
					updateConfirmButton();
				}
			} else if (resultCode == Activity.RESULT_OK) {
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		}
		// The superclass is called last, after this fragment has handled every code itself.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Always returns true, so the list never applies its default child-click handling. Department
	 * rows and preset persons are consumed without any action.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Object object = personList.getExpandableListAdapter().getChild(
				groupPosition, childPosition);
		personList.resetItemState();
		if (!(object instanceof ContactsDepartmentInfo)) {
			ContactPersonInfo person = (ContactPersonInfo) object;
			// A person already in presetPersons is matched by uid and ignored, which keeps
			// existing members out of the selection.
			if (null != presetPersons && presetPersons.size() > 0) {
				for (int i = 0; i < presetPersons.size(); i++) {
					ContactPersonInfo friendPerson = presetPersons.get(i);
					if (friendPerson.getUid().equals(person.getUid())) {
						return true;
					}
				}
			}
			togglePersonSelection(person, (FriendItemView) v);
			if (selectedPersons == null || selectedPersons.size() == 0) {
				setBottomStyle(false);
			} else {
				setBottomStyle(true);
			}
		}
		return true;
	}

	/**
	 * Adds or removes one department by id and keeps the row checkbox in step, then refreshes the
	 * confirm button count.
	 */
	private void toggleDeptSelection(ContactsDepartmentInfo deptItem,
			DeptItemView itemView) {
		if (itemView.checkBox.isChecked()) {
			itemView.checkBox.setChecked(false);
			int pos = selectedDepartments.size();
			for (int i = 0; i < pos; i++) {
				ContactsDepartmentInfo dept = selectedDepartments.get(i);
				if (deptItem.getId().equals(dept.getId())) {
					selectedDepartments.remove(i);
					break;
				}
			}
		} else {
			itemView.checkBox.setChecked(true);
			selectedDepartments.add(deptItem);
		}
		updateDeptConfirmButton();
	}

	/**
	 * 更新部门选择确认按钮
	 */
	private void updateDeptConfirmButton() {

		// The department count is shown directly on the button. For example, three departments
		// give "确定(3)", and none gives a grey, unclickable "确定".
		int z = selectedDepartments.size();

		if (z == 0) {
			btnRight.setText("确定");
			btnRight.setClickable(false);
			btnRight.setTextColor(getResources().getColor(
					R.color.normal_gray));
		} else {
			String buttonTitle = "确定(" + z + ")";
			btnRight.setText(buttonTitle);
			btnRight.setClickable(true);
			btnRight.setTextColor(getResources().getColor(
					R.color.normal_blue));
		}
	}

	/**
	 * In choose mode a tap toggles the person's selection. Otherwise the listType decides which
	 * screen opens, and any mode not listed opens the person's profile.
	 */
	private void togglePersonSelection(ContactPersonInfo personInfo,
			FriendItemView itemView) {
		if (isChooseMode) {
			// 添加成员时，已在分组中的人员不可再选
			if (isAddMember) {
				// When adding members, persons already in friendGroup are skipped. The check is
				// passed over while friendGroup is null.
				if (friendGroup != null && friendGroup.getUsers() != null) {
					for (FriendId selectId : friendGroup.getUsers()) {
						if (personInfo.getUid().equals(selectId.getUid())) {
							return;
						}
					}
				}
			}
			if (itemView.checkBox.isChecked()) {
				itemView.checkBox.setChecked(false);
				itemView.checkBox
						.setButtonDrawable(R.drawable.state_unchecked);
				// Removes the first selected entry with the same uid, so a person added twice
				// would need two taps to be fully removed.
				int pos = selectedPersons.size();
				for (int i = 0; i < pos; i++) {
					ContactPersonInfo person = selectedPersons.get(i);
					if (personInfo.getUid().equals(person.getUid())) {
						selectedPersons.remove(i);
						break;
					}
				}
			} else {
				itemView.checkBox.setChecked(true);
				itemView.checkBox
						.setButtonDrawable(R.drawable.group_member_checked);
				selectedPersons.add(personInfo);
			}
			updateConfirmButton();
		} else if(listType == ContactsModes.MODE_FRIEND_COLLECTION){
			// rights is parsed as a number, and bit 8 decides access. For example, "12" (8 set)
			// shows the "collection not public" toast, while "4" or an empty string opens the
			// collection.
			int rights = 0;
			if(!TextUtils.isEmpty(personInfo.getRights())){
				rights = Integer.parseInt(personInfo.getRights());
			}
			if((rights & 8) == 0){
				Intent intent = new Intent(getActivity(),FriendCollectionActivity.class);
				intent.putExtra("uid", personInfo.getUid());
				intent.putExtra("name", personInfo.getName());
				startFragment(intent);
			} else{
				ToastUtils.showText(getActivity(), "该好友收藏不公开哦，请查看其他好友的收藏吧");
			}
		}else if(listType == ContactsModes.MODE_SHARE_NOTE){
			Intent intent = new Intent(getActivity(),ShareNoteListActivity.class);
			intent.putExtra("title", personInfo.getShowName()+"的笔记");
			intent.putExtra("fuid", personInfo.getUid());
			startActivity(intent);
		} else if(listType == ContactsModes.MODE_CHAT_OPEN) {
			Intent intent = new Intent(getActivity(), ChattingActivity.class);
			// The fragment's own arguments Bundle gets the person and is passed to the chat
			// screen. This picker then finishes with RESULT_OK.
			Bundle args = getArguments();
			if(args == null) {
				args = new Bundle();
			}
			args.putParcelable("personInfo", personInfo);
			intent.putExtras(args);
			startActivity(intent);

			getActivity().setResult(Activity.RESULT_OK, new Intent());
			getActivity().finish();
		}else if (listType == ContactsModes.MODE_FORWARD){
			sendCard(personInfo);
		} else {
			openUserInfo(personInfo);
		}
	}

	@Override
	public void onEditDepartment(ContactsDepartmentInfo departmentInfo) {
		openBuildGroup(departmentInfo);
	}

	/**
	 * Builds a FriendGroup from the department's id, name, count and creator id, the creator id
	 * turned into a String. The group editor's result returns under REQUEST_CODE_BUILD_GROUP.
	 */
	private void openBuildGroup(ContactsDepartmentInfo info) {
		personList.resetItemState();
		Intent intent = new Intent(mActivity,
				BuildFriendsGroupActivity.class);
		FriendGroup group = new FriendGroup();
		group.setUid(""+info.getCreatorid());
		group.setId(info.getId());
		group.setName(info.getName());
		group.setCnt(info.getUsercount());
		intent.putExtra("friendGroup", group);
		mActivity.startActivityForResult(intent, REQUEST_CODE_BUILD_GROUP);
	}

	@Override
	public void onDepartmentSelected(ContactsDepartmentInfo departmentInfo) {
	}

	@Override
	public void onPersonSelected(ContactPersonInfo friendInfo) {
	}

	/**
	 * Only the friend-collection and share-note modes react to an icon tap, opening the profile.
	 * In other modes a row tap opens the profile through togglePersonSelection.
	 */
	@Override
	public void onPersonIconClick(ContactPersonInfo friendInfo) {
		if (listType == ContactsModes.MODE_FRIEND_COLLECTION || listType == ContactsModes.MODE_SHARE_NOTE) {
			openUserInfo(friendInfo);
		}
	}

	/**
	 * Starts the profile screen from the activity, not the fragment, with loginRequestCode. A
	 * RESULT_OK there leads to reloadData.
	 */
	private void openUserInfo(ContactPersonInfo friendInfo){
		Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
		intent.putExtra("uid", friendInfo.getUid());
		getActivity().startActivityForResult(intent, loginRequestCode);
	}

	@Override
	public void onPersonDetail(ContactPersonInfo friendInfo, boolean add) {
		openPersonDetail(friendInfo);
	}

	/**
	 * Asks the DAO to resolve the full record from uid and puid first, then opens the profile with
	 * the person the DAO returns.
	 */
	private void openPersonDetail(ContactPersonInfo personInfo) {
		personList.resetItemState();
		ContactDao.OnFriendInfoListener listener = new ContactDao.OnFriendInfoListener() {
			@Override
			public void onGetFriend(ContactPersonInfo friend) {
				openUserInfo(friend);
			}
		};
		contactDao.getFriendInfo(mActivity, personInfo.getUid(),
				personInfo.getPuid(), listener);
	}

	/**
	 * EventBus delivers this only between onResume and onPause. It redraws from DAO data without a
	 * network load.
	 */
	@Subscribe
	public void updateList(ContactListRefreshEvent event) {
		refreshContacts();
	}

	@Override
	public void onDepartmentViewClick(DeptItemView deptItemView) {

	}

	@Override
	public void onDepartmentDelete(ContactsDepartmentInfo departmentInfo) {
	}

	@Override
	public void onDepartmentTop(ContactsDepartmentInfo departmentInfo) {
	}

	@Override
	public void onFriendOperate(ContactPersonInfo personInfo, boolean add) {
		validateFriend(personInfo, add);
	}

	@Override
	public void onPersonDelete(ContactPersonInfo contactPersonInfo) {

	}

	/**
	 * 转发给联系人
	 * 
	 * @param info
	 */
	private void sendCard(final ContactPersonInfo info) {
		// Does nothing when the fragment has no arguments. The attachments to forward are read
		// from the "attachmentList" key.
		Bundle bundle = getArguments();
		if (bundle != null) {
			List<Attachment> attachmentList = bundle
					.getParcelableArrayList("attachmentList");
			final String targetInfo = info.getName();
			// With no attachments or more than one, a plain confirm dialog names the target. With
			// exactly one, AttachmentDialog previews it. Both add the person and start the chat on
			// confirm.
			if (attachmentList == null || attachmentList.isEmpty()
					|| attachmentList.size() > 1) {
				final ConfirmDialog dlg = new ConfirmDialog(mActivity);
				dlg.setMessage("确定转发给：\n\n" + targetInfo);
				dlg.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();

					}
				});
				dlg.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						selectedPersons.add(info);
						startCreateChat();

					}
				});
				dlg.show();
			} else {
				// Is stored in a field so the button listeners can dismiss the same dialog
				// instance.
				attachmentDialog = new AttachmentDialog(mActivity);
				attachmentDialog.setDialogTitle("发送给 " + targetInfo);
				attachmentDialog.setAttachment(attachmentList.get(0),
						false);
				attachmentDialog.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						attachmentDialog.dismiss();
					}
				});
				attachmentDialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						attachmentDialog.dismiss();
						selectedPersons.add(info);
						startCreateChat();
					}
				});
				attachmentDialog.show();
			}
		}
	}

	/**
	 * Starts the chat with empty text and no images. In forward mode that produces no message
	 * bodies, so "chatMessageBodyList" is left out.
	 */
	final void startCreateChat(){
		createChat("",(List)null);
	}

	/**
	 * Shows a toast and does nothing else when no one is selected. Otherwise it launches the chat
	 * creator with a SelPersonInfo built from selectedPersons, and its result returns under
	 * REQUEST_CODE_CREATE_CHAT.
	 */
	private void createChat(String text, List<ImageItem> images) {
		if (selectedPersons.isEmpty()) {
			ToastUtils.showText(getActivity(), "请选择联系人");
		} else {
			Intent intent = new Intent(mActivity, CreateChatOrAddMemberActivity.class);
			Bundle args = getArguments();
			if (args == null) {
				args = new Bundle();
			}
			// Removes the bundle selection list from the forwarded arguments, since the persons
			// travel in selPersonInfo.
			args.remove("selectedItems");
			SelPersonInfo selPersonInfo = new SelPersonInfo();
			selPersonInfo.setStaticPersonData(selectedPersons);
			args.putParcelable("selPersonInfo", selPersonInfo);

			// Forward mode turns the text and image paths into message bodies, text first and then
			// images in order, skipping images whose path is not a file.
			if (listType == ContactsModes.MODE_FORWARD) {//转发原始消息到聊天界面
				ArrayList<ChatMessageBody> arrayList = new ArrayList<>();
				if (!TextUtils.isEmpty(text)){
					ChatMessageBody body = buildTextBody(text);
					arrayList.add(body);
				}
				if (images != null && !images.isEmpty()){
					for(ImageItem imageItem : images){
						ChatMessageBody body = buildImageBody(imageItem.getImagePath());
						if (body != null){
							arrayList.add(body);
						}
					}
				}

				// The list is attached only when it holds at least one body.
				if(!arrayList.isEmpty()) {
					args.putParcelableArrayList("chatMessageBodyList", arrayList);
				}
			}
			intent.putExtras(args);
			getActivity().startActivityForResult(intent, REQUEST_CODE_CREATE_CHAT);
		}
	}

	/**
	 * Wraps the text as a TXT message body for the chat screen to send.
	 */
	private ChatMessageBody buildTextBody(String content){
		ChatMessageBody chatMessageBody = new ChatMessageBody();
		chatMessageBody.setType(EMMessage.Type.TXT);
		EMTextMessageBody emMessageBody = new EMTextMessageBody(content);
		chatMessageBody.setMessageBody(emMessageBody);
		return chatMessageBody;

	}

	/**
	 * Returns null for an empty path or a path that is not a regular file, and createChat skips
	 * those. Valid images are marked to send the original image.
	 */
	private ChatMessageBody buildImageBody(String imagePath){
		if(!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if(file.isFile()) {
				ChatMessageBody chatMessageBody = new ChatMessageBody();
				chatMessageBody.setType(EMMessage.Type.IMAGE);
				EMImageMessageBody emMessageBody = new EMImageMessageBody(file);
				emMessageBody.setSendOriginalImage(true);
				chatMessageBody.setMessageBody(emMessageBody);
				return chatMessageBody;
			}
		}
		return null;
	}

	/**
	 * 根据鲜花数排序
	 */
	final void sortByFlowers() {
		if (contactPersons != null) {
			// The task walks a snapshot, so the UI thread can clear or refill contactPersons in
			// the meantime. The snapshot is shallow: flower data set in onPostExecute lands on the
			// same person objects the live list holds, which is why contactPersons can be sorted
			// directly.
			final List<ContactPersonInfo> dataList = new ArrayList<ContactPersonInfo>(
					contactPersons);
			// The background step is empty, so onPostExecute does all the work on the main thread
			// after a round trip through the AsyncTask executor.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (dataList != null && !dataList.isEmpty()) {
						int count = dataList.size();
						for (int i = 0; i < count; i++) {
							ContactPersonInfo personInfo = dataList.get(i);
							attachFlowerData(personInfo);
						}
					}
					// Sorting the live list after the merge lets the usage and reading-time tabs
					// pick up the fetched numbers.
					sortPersons(contactPersons);
					if (contactPersons.isEmpty()) {
						deptItemView.setVisibility(View.GONE);
					} else {
						deptItemView.setVisibility(View.VISIBLE);
					}
				}
			}.execute();

		}
	}

	/**
	 * 绑定鲜花数据
	 * 
	 * @param personInfo
	 */
	final void attachFlowerData(ContactPersonInfo personInfo) {
		// Works on a copy of the field, which is why the local name shadows it. Persons with no
		// matching uid keep their current data.
		List<FriendFlowerData> flowerDataList = new ArrayList<FriendFlowerData>(
				this.flowerDataList);
		if (flowerDataList != null && !flowerDataList.isEmpty()) {
			FriendFlowerData data;
			int count = flowerDataList.size();
			for (int i = 0; i < count; i++) {
				data = flowerDataList.get(i);
				// The first entry with a matching uid wins, and only its count is stored on the
				// person.
				if (data != null && data.getUid().equals(personInfo.getUid())) {
					personInfo.setUserFlowerData(data.getCount());
					break;
				}
			}
		}
	}

	/**
	 * 操作好友相关
	 * 
	 * @param personInfo
	 */
	protected void validateFriend(ContactPersonInfo personInfo, boolean add) {
		// Passes the inverse of add as the last launch flag. The result returns under
		// REQUEST_CODE_ADD_MEMBER, where RESULT_OK redraws the list.
		personList.resetItemState();
		ValidateFriendActivity.startForResult(mActivity, REQUEST_CODE_ADD_MEMBER,
				personInfo.getUid(), !add);
	}

	/**
	 * 置顶操作
	 * 
	 * @param personInfo
	 */
	protected void toggleTop(ContactPersonInfo personInfo) {
		// Flips the person's top flag and moves the header count with it. For example, a count of
		// 2 becomes 3 when pinning and 1 when unpinning.
		int topsign = personInfo.getTopsign();
		if (topsign == 0) {
			int deptCount = getDeptCount();
			deptCount++;
			showDeptCount(deptCount);
			personInfo.setTopsign(1);
		} else {
			int deptCount = getDeptCount();
			deptCount--;
			showDeptCount(deptCount);
			personInfo.setTopsign(0);
		}
		personList.notifyDataChanged();
	}

	/**
	 * Sets the select-all box state and its label together, checked with "select all" and
	 * unchecked with "cancel all", as toggleSelectAll expects.
	 */
	private void setSelectAllState(boolean isSelectAll) {
		if (isSelectAll) {
			selectAllCheck.setChecked(true);
			selectAllCheck.setText(getString(R.string.grouplist_SelectAll));
		} else {
			selectAllCheck.setChecked(false);
			selectAllCheck.setText(getString(R.string.grouplist_CancelAll));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The copies carry only uid, puid, name and picture. Any other field of a selected person is
	 * not returned to the caller.
	 */
	private ArrayList<ContactPersonInfo> copySelectedPersons() {
		ArrayList<ContactPersonInfo> items = new ArrayList<ContactPersonInfo>();
		ContactPersonInfo clonePerson = null;
		for (ContactPersonInfo person : selectedPersons) {
			clonePerson = new ContactPersonInfo();
			clonePerson.setUid(person.getUid());
			clonePerson.setPuid(person.getPuid());
			clonePerson.setName(person.getName());
			clonePerson.setPic(person.getPic());
			items.add(clonePerson);
		}

		return items;
	}

	/**
	 * Tab 1 only turns on letter grouping and numbers the rows without reordering. Other tabs sort
	 * in place with the comparator and rebind the list.
	 */
	protected void sortPersons(List<ContactPersonInfo> contactPersons) {
		if (currentTab == 1) {
			personList.setGroupByLetter(true);
			if (contactPersons != null) {
				numberPersons(contactPersons);
				personList.setListPerson(contactPersons);
			}
		} else {
			if (contactPersons != null) {
				personList.setGroupByLetter(false);
				// Tab 2 sorts by usage (pv) and tab 3 by reading duration, largest first, with
				// missing data treated as 0. For example, left 3 and right 7 give 1, so the right
				// person comes first. On tab 0 every pair compares equal.
				Comparator<ContactPersonInfo> comparator = new Comparator<ContactPersonInfo>() {
					@Override
					public int compare(ContactPersonInfo lhs, ContactPersonInfo rhs) {
						UserFlowerData leftData = lhs.getUserFlowerData();
						UserFlowerData rightData = rhs.getUserFlowerData();
						long leftValue = 0;
						long rightValue = 0;
						if (currentTab == 2) {
							leftValue = leftData != null ? leftData.getPv() : 0;
							rightValue = rightData != null ? rightData.getPv() : 0;
						} else if (currentTab == 3) {
							leftValue = leftData != null ? leftData.getReadDuration() : 0;
							rightValue = rightData != null ? rightData.getReadDuration() : 0;
						}
						// 数值大的排在前面
						return rightValue > leftValue ? 1 : (rightValue < leftValue ? -1 : 0);
					}
				};
				// This sets a JVM-wide system property, so every later Arrays or Collections sort
				// in the process uses the legacy merge sort, not just this call.
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				// Collections.sort is stable, so on tab 0, where all values compare equal, the
				// DAO's order is kept.
				Collections.sort(contactPersons, comparator);
				numberPersons(contactPersons);
				personList.setListPerson(contactPersons);
				if (this.contactPersons.isEmpty()) {
					deptItemView.setVisibility(View.GONE);
				} else {
					deptItemView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Gives each person its 1-based rank in the list's current order, so it must run after
	 * sorting.
	 */
	private void numberPersons(List<ContactPersonInfo> contactPersons) {
		ContactPersonInfo personInfo;
		int count = contactPersons.size();
		for (int i = 0; i < count; i++) {
			personInfo = contactPersons.get(i);
			setDescription(i + 1, personInfo);
		}
	}

	/**
	 * Tabs 0 and 1 clear the description. Tabs 2 and 3 build a rank line, for example rank 3 with
	 * pv 40 gives "第3名，使用量：40".
	 */
	private void setDescription(int index, ContactPersonInfo personInfo) {
		if (currentTab == 0 || currentTab == 1) {
			personInfo.setShowDesc(null);
		} else {
			String description = String.format("第%d名，", index);
			UserFlowerData flowerData = personInfo.getUserFlowerData();
			if (currentTab == 2) {
				description += "使用量：";
				description += flowerData != null ? flowerData.getPv() : 0;
			} else if (currentTab == 3) {
				description += "阅读时长：";
				description += flowerData == null ? 0
						: formatReadDuration(flowerData.getReadDuration());
			}
			personInfo.setShowDesc(description);
		}
	}

	/**
	 * 格式化阅读时长
	 */
	private String formatReadDuration(int readDuration) {
		// Treats the value as minutes. For example, 125 gives "2小时5分钟", 120 gives "2小时", and 45
		// gives "45分钟".
		String duration;
		int hours = readDuration / 60;
		int minutes = readDuration % 60;
		if (hours > 0) {
			duration = hours + "小时";
			if (minutes > 0) {
				duration += minutes + "分钟";
			}

		} else {
			duration = minutes + "分钟";
		}
		return duration;
	}

	/**
	 * The base class records the keyword first, so that searchLocal filters by the new value.
	 */
	@Override
	public void onSearchKeyword(String query) {
		super.onSearchKeyword(query);
		searchLocal();
	}
	
	/**
	 * The host's confirm action takes the same path as this fragment's own right button.
	 */
	@Override
	public void onConfirm() {
		super.onConfirm();
		confirmSelection();
	}

	/**
	 * The contact cache is released before the superclass tears the fragment down.
	 */
	@Override
	public void onDestroy() {
		personListHelper.release();
		super.onDestroy();
	}

}
