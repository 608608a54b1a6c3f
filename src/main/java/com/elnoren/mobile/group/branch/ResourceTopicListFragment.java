/*
 * Shows one group's home page: a header with avatar, name, member and topic counts and an optional
 * cover image, above a tabbed pager holding a topic list, an optional resource list and a chat
 * room. onCreateView reads the arguments and builds a placeholder Group if none was passed, then
 * loadGroupInfo starts a loader. DataLoaderCallbacks sends each finished result to a handler
 * chosen by loader id, and a successful group load replaces the shared group field, fills the
 * header and builds the pager. The toolbar buttons and popup menu are redrawn from the group's
 * join status, its auth flags and the current tab. Cover changes go through a 72:25 crop and then
 * a multipart upload whose response refreshes the cover.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.ResourceHelper;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.downloadcenter.util.DownloadLog;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AttMission;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupSender;
import com.elnoren.mobile.group.TopicActionManager;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.ui.BaseGroupFragment;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.mobile.group.ui.GroupMissionActivity;
import com.elnoren.mobile.group.ui.TopicCreateFolderActivity;
import com.elnoren.mobile.group.ui.GroupJoinDialog;
import com.elnoren.mobile.login.LoginChecker;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.util.ImageUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListPopupMenu;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceTopicListFragment extends BaseGroupFragment implements View.OnClickListener {

	/**
	 * Request code for the notice editor; onActivityResult refreshes the topic list when this
	 * request returns RESULT_OK.
	 */
	public static final int REQUEST_CREATE_NOTICE = 36928;

	/**
	 * Loader ids. Each is destroyed before initLoader, so a repeated request starts a new load
	 * instead of returning the previous result. onLoadComplete destroys the loader again once its
	 * result has been handled.
	 */
	static final int LOADER_GROUP_INFO = 12177;
	static final int LOADER_GROUP_REFRESH = 12178;
	private static final int LOADER_PERSON_PICKER = 12179;
	static final int LOADER_CHAT_INFO = 12180;
	static final int LOADER_INTRO_UPLOAD = 12181;

	/**
	 * Both codes are started through the host activity's startActivityForResult. The notice,
	 * new-topic and group-info screens use the fragment's own method instead.
	 */
	private static final int REQUEST_TOPIC_FOLDER = 13809;
	private static final int REQUEST_CHAT_MEMBER = 13810;

	/**
	 * Each label is both the text shown in the popup menu and the key that handleMenuAction
	 * compares against, so changing one string changes both the display and the dispatch.
	 */
	private static String MENU_GROUP_DETAIL = "小组详情";
	private static String MENU_ONE_KEY_CHAT = "一键群聊";
	private static String MENU_NOTICE = "发通知";
	private static String MENU_CHECK_IN = "发签到";
	private static String MENU_GROUP_SETTING = "小组设置";
	private static String MENU_GROUP_MANAGE = "小组管理";
	private static String MENU_CREATE_FOLDER = "建文件夹";
	private static String MENU_FORWARD_GROUP = "转发小组";
	private static String MENU_RESOURCE_MANAGE = "资料管理";
	private static String MENU_ACTIVITY_MANAGE = "活动管理";
	private static String MENU_GROUP_CHAT = "小组群聊";
	private static String MENU_CREATE_CHAT = "发群聊";
	private static String MENU_STATISTICS = "小组统计";
	private View parentView;
	View searchBar;
	private TextView titleText;
	private Button rightButton;
	Button actionButton;
	ViewPager viewPager;
	TabLayout tabLayout;
	private GroupAvatar groupAvatar;
	private TextView nameText;
	private TextView memberCountText;
	private TextView topicCountText;
	private ImageView coverImage;

	View loadingView;
	private View reloadView;
	AppBarLayout appBarLayout;
	CoordinatorLayout coordinatorLayout;

	TopicListFragment topicListFragment;

	/**
	 * Each listener is built with this fragment. The group-change and chat-list listeners are
	 * registered in onAttach and removed in onDestroy. The topic listeners are handed to the topic
	 * fragment in setupPager.
	 */
	private GroupChangeNotifier.GroupChangeListener groupChangeListener = new ShowPicCallback(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);
	private GroupInfoLoader.GroupInfoListener groupInfoCallback = new ResourceLoadListener(this);
	private TopicListFragment.TopicListActionListener topicFolderListener = new HideViewsCallback(this);
	private TopicListFragment.TopicListListener topicActionListener = new UserAuthCallback(this);
	private GroupListLoader.GroupListCallback chatListener = new GroupListLoadListener(this);
	private DataLoader.OnCompleteListener loaderCompleteListener = new TopicDataCompleteListener(this);
	/**
	 * Used to post runnables, including the 30 ms delayed app-bar runnable from refreshFragments
	 * and the progress-hiding runnable from handleResourceResult.
	 */
	private WeakFragmentHandler handler = new WeakFragmentHandler(this);

	/**
	 * canAddTopic reads userAuth. While it is still null, the new-topic button stays hidden for
	 * joined members.
	 */
	UserAuth userAuth;
	String validateMsgId;
	private String groupId;
	private String bbsId;
	private String groupName;
	/**
	 * Shared by nearly every method. It is replaced wholesale by handleGroupResult, updateGroup
	 * and the group-info screen result, so callers should not keep an old reference.
	 */
	Group group;
	private UserInfo userInfo;
	/**
	 * Stays null until the first successful group load calls setupPager. The button and menu code
	 * treats null as "no tabs yet" and takes a separate branch.
	 */
	FragmentTitlePagerAdapter pagerAdapter;

	/**
	 * Holds the app bar behavior's top/bottom offset, captured by updateAppBarOffset after each
	 * cover update.
	 */
	int appBarOffset;

	/**
	 * Arguments may carry a parcelable "group", or "groupId"/"bbsId"/"name" to build one, plus an
	 * optional "validateMsgId".
	 */
	public static ResourceTopicListFragment newInstance(Bundle args) {
		ResourceTopicListFragment fragment = new ResourceTopicListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered here and balanced by unregister/release in onDestroy, so each attach must be
		// matched by a destroy.
		GroupChangeNotifier.getInstance().register(groupChangeListener);
		GroupListLoader.getInstance().register(chatListener);
		// Cached once per attach. loadChatInfo, shareToChat and buildUploadEntity use this copy,
		// while loadGroupInfo and openStatistics fetch the user again.
		userInfo = LoginManager.getInstance(activity).getUser();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_resource_list, container, false);
		Bundle args = getArguments();
		if (args != null) {
			group = args.getParcelable("group");
			groupId = args.getString("groupId");
			bbsId = args.getString("bbsId");
			groupName = args.getString("name");
			validateMsgId = args.getString("validateMsgId");
		}

		// With no group and neither id there is nothing to load. The activity is finished and a
		// null view is returned, so initViews and loadGroupInfo never run.
		if (group == null && StringUtils.isEmpty(bbsId) && StringUtils.isEmpty(groupId)) {
			getActivity().finish();
			rootView = null;
		} else {
			// The placeholder carries just enough for the title and for the group-info URL built
			// in loadGroupInfo. Everything else arrives with the server copy.
			if (group == null) {
				group = new Group();
				group.setId(groupId);
				group.setBbsid(bbsId);
				group.setName(groupName);
			}
			// Guarantees a non-null GroupAuth, so buildMenuItems and updateCover can call
			// getGroupAuth() without a check until the group is replaced.
			if (group.getGroupAuth() == null) {
				group.setGroupAuth(new GroupAuth());
			}
			// Views must exist first, because loadGroupInfo immediately toggles loadingView and
			// reloadView.
			initViews(rootView);
			loadGroupInfo();
		}
		return rootView;
	}

	private void initViews(View rootView) {
		View toolbar = rootView.findViewById(R.id.toolbar);
		// A tap on the toolbar goes to ToolbarRefreshClickListener.
		toolbar.setOnClickListener(new ToolbarRefreshClickListener(this));

		appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
		coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.clbarLayout);

		parentView = rootView.findViewById(R.id.parentView);
		rootView.findViewById(R.id.btnLeft).setOnClickListener(this);
		titleText = (TextView) rootView.findViewById(R.id.tvTitle);
		titleText.setText(group.getName());
		rightButton = (Button) rootView.findViewById(R.id.btnRight);
		rightButton.setOnClickListener(this);
		actionButton = (Button) rootView.findViewById(R.id.btnRight2);
		actionButton.setOnClickListener(this);
		searchBar = rootView.findViewById(R.id.searchBar);
		searchBar.setOnClickListener(this);

		rootView.findViewById(R.id.group_profile).setOnClickListener(this);
		groupAvatar = (GroupAvatar) rootView.findViewById(R.id.ga_avatar);
		nameText = (TextView) rootView.findViewById(R.id.tv_name);
		memberCountText = (TextView) rootView.findViewById(R.id.tv_member_count);
		topicCountText = (TextView) rootView.findViewById(R.id.tv_topic_count);
		coverImage = (ImageView) rootView.findViewById(R.id.iv_group_cover);
		tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
		// Tabs stay hidden until setupPager has filled the adapter and made them visible.
		tabLayout.setVisibility(View.GONE);
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_resource);
		// With at most three pages added by setupPager, a limit of 10 keeps every page alive while
		// the user switches tabs.
		viewPager.setOffscreenPageLimit(10);

		loadingView = rootView.findViewById(R.id.pbWait);
		loadingView.setVisibility(View.GONE);
		reloadView = rootView.findViewById(R.id.reload);
		reloadView.setVisibility(View.GONE);

		// Page changes are forwarded to TabPageChangeListener.
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Fills the header from the freshly loaded group, then starts GroupInfoLoader, whose result
	 * goes to groupInfoCallback. It runs before setupPager, so updateButtons here sees whatever
	 * pagerAdapter state exists at that moment.
	 */
	private void bindGroupInfo() {
		rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left,    //左
				0, 0, 0);
		updateButtons();
		titleText.setText(group.getName());

		// A group logo is drawn with avatar style 1. Without one, the avatar is composed from the
		// group's photo list with style 0.
		if (group.getLogo_img() != null) {
			groupAvatar.setImage(group.getLogo_img().getLitimg());
			groupAvatar.setStyle(1);
		} else {
			groupAvatar.setImage(group.getPhotoList());
			groupAvatar.setStyle(0);
		}
		nameText.setText(group.getName());
		// The resource strings are format patterns that receive the member count and the topic
		// count.
		memberCountText.setText(String.format(ResourceHelper.getString(getActivity(), R.string.resource_member), group.getMem_count()));
		topicCountText.setText(String.format(ResourceHelper.getString(getActivity(), R.string.resource_topic), group.getTopic_Count()));

		updateCover();

		new GroupInfoLoader(group, userInfo, mActivity).load(groupInfoCallback);
	}

	/**
	 * Uses the title view's window token, so the keyboard is hidden for whatever window the
	 * fragment currently sits in.
	 */
	final void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) titleText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && manager.isActive()) {
			manager.hideSoftInputFromWindow(titleText.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Only status_join == 1 counts as joined; any other value, or a null group, is treated as not
	 * joined.
	 */
	private boolean isJoined(Group group) {
		return group != null && group.getStatus_join() == 1;
	}


	/**
	 * The addMem flag also decides whether the resource tab is added in setupPager and whether the
	 * resource-management button appears.
	 */
	private boolean canAddMember(Group group) {
		return group != null && group.getGroupAuth() != null && group.getGroupAuth().getAddMem() == 1;
	}

	/**
	 * The result comes from the userAuth field's operation auth add flag, not from the group
	 * argument, and is false while userAuth or its operation auth is null.
	 */
	private boolean canAddTopic(Group group) {
		return userAuth != null && userAuth.getOperationAuth() != null && userAuth.getOperationAuth().getAdd() == 1;
	}

	private void updateRightButton() {
		// Non-members never see the right button, whatever tab is showing.
		if (!isJoined(group)) {
			rightButton.setVisibility(View.GONE);
		} else if (pagerAdapter != null) {
			// indexOfTitle returns -1 for a missing tab, and the current item is never negative. A
			// group without a resource tab therefore never matches the "资料" branch and keeps the
			// previous button look.
			if (viewPager.getCurrentItem() == pagerAdapter.indexOfTitle("聊天室")) {
				rightButton.setVisibility(View.GONE);
			} else if (viewPager.getCurrentItem() == pagerAdapter.indexOfTitle("话题")) {
				// The topic tab shows the menu icon with no text, a transparent background and no
				// right margin.
				rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left,    //左
						0, 0, 0);
				rightButton.setText("");
				rightButton.setBackgroundResource(R.color.transparent);
				MarginLayoutParams params = (MarginLayoutParams) rightButton.getLayoutParams();
				if (params != null) {
					params.rightMargin = DisplayUtils.dp2px(getActivity(), 0);
					rightButton.setLayoutParams(params);
				}
				rightButton.setVisibility(View.VISIBLE);
			} else if (viewPager.getCurrentItem() == pagerAdapter.indexOfTitle("资料")) {
				if (!canAddMember(group)) {
					rightButton.setVisibility(View.GONE);
				} else {
					rightButton.setText("资料管理");
					MarginLayoutParams params = (MarginLayoutParams) rightButton.getLayoutParams();
					if (params != null) {
						params.rightMargin = DisplayUtils.dp2px(getActivity(), 5);
						rightButton.setLayoutParams(params);
					}
					rightButton.setTextColor(0xFF0099FF);
					rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					rightButton.setBackgroundResource(R.drawable.bg_round_rect_blue);
					rightButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Before the pager exists, joined users get the same menu-icon button as on the topic
			// tab.
			rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left,    //左
					0, 0, 0);
			rightButton.setText("");
			rightButton.setBackgroundResource(R.color.transparent);
			MarginLayoutParams params = (MarginLayoutParams) rightButton.getLayoutParams();
			if (params != null) {
				params.rightMargin = DisplayUtils.dp2px(getActivity(), 0);
				rightButton.setLayoutParams(params);
			}
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The action button is updated first, then the right button. Both read the same current tab
	 * and join state, so either can be called after any change to them.
	 */
	final void updateButtons() {
		updateActionButton();
		updateRightButton();
	}

	private void updateActionButton() {
		// The action button exists only on the topic tab. While pagerAdapter is null the tab check
		// is skipped and the join state alone decides.
		if (pagerAdapter != null && viewPager.getCurrentItem() != pagerAdapter.indexOfTitle("话题")) {
			actionButton.setVisibility(View.GONE);
		} else if (isJoined(group)) {
			// Joined users get a compact icon-only "new topic" button with no margin or minimum
			// width, shown only when canAddTopic allows it.
			MarginLayoutParams params = (MarginLayoutParams) actionButton.getLayoutParams();
			if (params != null) {
				params.rightMargin = 0;
				actionButton.setLayoutParams(params);
			}
			actionButton.setMinWidth(0);
			actionButton.setText("");
			actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
			actionButton.setBackgroundResource(0);
			if (canAddTopic(group)) {
				actionButton.setVisibility(View.VISIBLE);
			} else {
				actionButton.setVisibility(View.GONE);
			}
		} else {
			// Non-members get a 48dp-wide blue "加入" button. Tapping it goes through onClick to
			// showJoinDialog.
			actionButton.setText("加入");
			MarginLayoutParams params = (MarginLayoutParams) actionButton.getLayoutParams();
			if (params != null) {
				params.rightMargin = DisplayUtils.dp2px(getActivity(), 5);
				actionButton.setLayoutParams(params);
			}
			actionButton.setMinWidth(DisplayUtils.dp2px(getActivity(), 48));
			actionButton.setTextColor(0xFF0099FF);
			actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			actionButton.setBackgroundResource(R.drawable.bg_round_rect_blue);
			actionButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The item list is rebuilt on every open, so it reflects the current tab and the latest auth
	 * flags. Clicks go through InputDialogListener to handleMenuAction.
	 */
	private void showMoreMenu() {
		List<String> menus = buildMenuItems();
		ListPopupMenu dialog = new ListPopupMenu();
		dialog.init(getActivity(), menus);
		dialog.show(rightButton, Gravity.RIGHT | Gravity.TOP);
		dialog.setOnItemClickListener(new InputDialogListener(this, dialog));
	}

	/**
	 * Dispatches by exact string match against the MENU_ labels. An unknown label does nothing.
	 * Group detail and group manage both open the group-info screen.
	 */
	void handleMenuAction(String action) {
		if (StringUtils.isEqual(action, MENU_CREATE_FOLDER)) {
			openCreateFolder();
		} else if (StringUtils.isEqual(action, MENU_ONE_KEY_CHAT)) {
			openCreateChat();
		} else if (StringUtils.isEqual(action, MENU_NOTICE)) {
			openNotice();
		} else if (StringUtils.isEqual(action, MENU_GROUP_MANAGE)) {
			openGroupInfo();
		} else if (StringUtils.isEqual(action, MENU_RESOURCE_MANAGE)) {
			GroupNavigator.openResourceManager(getActivity(), group.getId(), group.getBbsid(), 64172);
		} else if (StringUtils.isEqual(action, MENU_FORWARD_GROUP)) {
			forwardGroup();
		} else if (StringUtils.isEqual(action, MENU_ACTIVITY_MANAGE)) {
			openMission();
		} else if (StringUtils.isEqual(action, MENU_GROUP_DETAIL)) {
			openGroupInfo();
		} else if (StringUtils.isEqual(action, MENU_GROUP_CHAT)) {
			openChat(group.getGroupChatId());
		} else if (StringUtils.isEqual(action, MENU_CHECK_IN)) {
			openStatistics();
		} else if (StringUtils.isEqual(action, MENU_CREATE_CHAT)) {
			loadChatInfo();
		} else if (StringUtils.isEqual(action, MENU_STATISTICS)) {
			openRankPage();
		}
	}

	/**
	 * A blank rank URL makes the menu item a no-op. Otherwise the page opens in the web viewer
	 * with the client toolbar disabled.
	 */
	private void openRankPage() {
		String rankUrl = group.getRankUrl();
		if (!StringUtils.isBlank(rankUrl)) {
			WebViewerParams params = new WebViewerParams();
			params.setUrl(rankUrl);
			params.setUseClientTool(0);
			Intent intent = new Intent(mActivity, WebAppViewerActivity.class);
			intent.putExtra("webViewerParams", params);
			mActivity.startActivity(intent);
		}
	}

	private void showSendDialog() {
		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setMessage("此群聊需要被邀请人同意才能加入,确定发送群聊？");
		dialog.setPositiveButton("确定", new DialogClickListener(this))
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * The loader result reaches handleChatInfo, which on success sends a chat-group card into this
	 * group.
	 */
	final void loadChatInfo() {
		getLoaderManager().destroyLoader(LOADER_CHAT_INFO);
		Bundle bundle = new Bundle();
		String apiUrl = ApiUrls.getGroupChatUrl(userInfo.getPuid(), group.getId());
		bundle.putString("apiUrl", apiUrl);
		getLoaderManager().initLoader(LOADER_CHAT_INFO, bundle, new DataLoaderCallbacks());
	}

	/**
	 * The sign-in URL template is filled in order with the group id, the current user's puid, the
	 * user's id and a constant. It opens in the common web viewer with client tools on.
	 */
	private void openStatistics() {
		WebViewerParams params = new WebViewerParams();

		LoginManager manager = LoginManager.getInstance(getActivity());
		UserInfo userInfo = manager.getUser();
		String url;

		url = String.format(FanyaUrls.getSignInUrl(), group.getId(), userInfo.getPuid(), userInfo.getId(), 17);
		params.setUrl(url);
		params.setUseClientTool(1);
		params.setToolbarType(2);

		Intent intent = new Intent(getActivity(), WebAppCommonViewer.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * The notice receiver is fixed to this group. The tag is "circleId" plus the group id, so
	 * group "123" gives "circleId123".
	 */
	private void openNotice() {
		SelPersonInfo selPersonInfo = new SelPersonInfo();
		List<Group> groups = new ArrayList<>();
		groups.add(group);
		selPersonInfo.list_group.addAll(groups);

		Intent intent = new Intent(getActivity(), CreateNoticeActivity.class);
		intent.putExtra("selPersonInfo", selPersonInfo);
		intent.putExtra("canChangeReceiver", false);
		intent.putExtra(ContactsModes.EXTRA_FROM, ContactsModes.FROM_GROUP);
		intent.putExtra("tag", "circleId" + group.getId());
		startActivityForResult(intent, REQUEST_CREATE_NOTICE);
	}

	/**
	 * Passes the whole group parcel under "groupInfo".
	 */
	private void openMission() {
		Intent intent = new Intent(getActivity(), GroupMissionActivity.class);
		intent.putExtra("groupInfo", group);
		startActivity(intent);
	}

	/**
	 * The list order is the popup order. Users with addMem get "小组管理" first, others get "小组详情".
	 * Resource management is offered only off the topic tab (or before the pager exists) when
	 * addData is 1. After that come create-chat for member adders, statistics when showRank is 1,
	 * and forward when showForward is 1.
	 */
	private List<String> buildMenuItems() {
		List<String> menus = new ArrayList<>();
		GroupAuth groupAuth = group.getGroupAuth();
		if (groupAuth != null) {
			if (groupAuth.getAddMem() == 1) {
				menus.add(MENU_GROUP_MANAGE);
			} else {
				menus.add(MENU_GROUP_DETAIL);
			}
		}
		if (groupAuth.getGroupChat() == 1) {
		}
		if (groupAuth.getSendNotice() == 1) {
		}
		if (pagerAdapter != null) {
			if (viewPager.getCurrentItem() != pagerAdapter.indexOfTitle("话题") && groupAuth.getAddData() == 1) {
				menus.add(MENU_RESOURCE_MANAGE);
			}
		} else if (groupAuth.getAddData() == 1) {
			menus.add(MENU_RESOURCE_MANAGE);
		}
		if (groupAuth.getAddTopicFolder() == 1) {
		}
		if (groupAuth.getAddMem() == 1) {
			menus.add(MENU_CREATE_CHAT);
		}
		if (groupAuth.getShowActivityManage() == 1) {
		}
		if (groupAuth.getGroupChat() == 1) {
			if (!StringUtils.isBlank(group.getGroupChatId())) {
			}
		}
		if (groupAuth.getShowRank() == 1) {
			menus.add(MENU_STATISTICS);
		}
		if (groupAuth.getShowForward() == 1) {
			menus.add(MENU_FORWARD_GROUP);
		}
		return menus;
	}

	/**
	 * Opens the folder editor in create mode for a topic folder, not a resource folder. Its result
	 * is handled under REQUEST_TOPIC_FOLDER.
	 */
	private void openCreateFolder() {
		Intent intent = new Intent(mActivity, TopicCreateFolderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCreate", true);
		bundle.putInt("from", 61217);
		bundle.putParcelable("groupInfo", group);
		bundle.putBoolean("isResFolder", false);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, REQUEST_TOPIC_FOLDER);
	}

	/**
	 * Preselects this group as the member source. A returned "groupChatId" is copied onto the
	 * group in onActivityResult.
	 */
	private void openCreateChat() {
		SelPersonInfo selPersonInfo = new SelPersonInfo();
		List<Group> groups = new ArrayList<>();
		groups.add(group);
		selPersonInfo.list_group.addAll(groups);

		Intent intent = new Intent(mActivity, CreateChatOrAddMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("selPersonInfo", selPersonInfo);
		bundle.putInt("chatCreateFrom", 1);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, REQUEST_CHAT_MEMBER);
	}

	private void openNoticeForResult(boolean addTag) {
		SelPersonInfo selPersonInfo = new SelPersonInfo();
		List<Group> groups = new ArrayList<>();
		groups.add(group);
		selPersonInfo.list_group.addAll(groups);

		Intent intent = new Intent(mActivity, CreateNoticeActivity.class);
		intent.putExtra("selPersonInfo", selPersonInfo);
		intent.putExtra("canChangeReceiver", false);
		if (addTag) {
			intent.putExtra("tag", "circleId" + group.getId());
		}
		startActivity(intent);
	}

	/**
	 * The given chat id is passed as "imGroupName" together with the group parcel.
	 */
	private void openChat(String imGroupName) {
		Intent intent = new Intent(mActivity, ChattingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("group", group);
		bundle.putString("imGroupName", imGroupName);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/**
	 * The result comes back under 65026 and may replace the group and trigger a reload.
	 */
	private void openGroupInfo() {
		Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
		Bundle args = new Bundle();
		args.putParcelable("group", this.group);
		intent.putExtra("args", args);
		startActivityForResult(intent, 65026);
	}

	/**
	 * Source type 7 tells ForwardHelper that the payload is the group itself.
	 */
	private void forwardGroup() {
		SourceData sourceData = new SourceData();
		sourceData.setSourceType(7);
		sourceData.setGroup(group);
		ForwardHelper.forward(getActivity(), sourceData);
	}

	/**
	 * The cover uses the first introduce image at full screen width with a 72:25 height. For
	 * example, a width of 1080 gives 1080 * 25 / 72 = 375 px. If showPic is not 1 or the list is
	 * empty, the cover is hidden.
	 */
	final void updateCover() {
		if (group.getShowPic() == 1) {
			List<String> list = group.getIntroduceImgList();
			if (list != null && !list.isEmpty()) {
				int w = DisplayUtils.getScreenWidth(getActivity());
				int h = w * 25 / 72;
				String imgPath = list.get(0);

				ImageUtils.getResizedUrl(imgPath, w, h, 2);

				// The unmodified first path is displayed, and the same path is passed to the click
				// listener.
				ImageUtils.displayImage(getActivity(), imgPath, coverImage);
				ViewGroup.LayoutParams params = coverImage.getLayoutParams();
				params.height = h;
				coverImage.setLayoutParams(params);
				coverImage.setOnClickListener(new ImageClickListener(this, imgPath));
				// A long press for changing the cover is attached only when modifyShowPic is 1.
				if (group.getGroupAuth().getModifyShowPic() == 1) {
					coverImage.setOnLongClickListener(new ImageLongClickListener(this));
				}
				coverImage.setVisibility(View.VISIBLE);
			} else {
				coverImage.setVisibility(View.GONE);
			}
		} else {
			coverImage.setVisibility(View.GONE);
		}
		// The cover height changes the app bar size, so the offset is sampled again after every
		// cover update.
		updateAppBarOffset();
	}

	/**
	 * Keeps the previous appBarOffset when the app bar has no behavior attached.
	 */
	private void updateAppBarOffset() {
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
		AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
		if (behavior != null) {
			appBarOffset = behavior.getTopAndBottomOffset();
		}
	}

	/**
	 * Builds or rebuilds the tabs. The first call creates the adapter and the single topic
	 * fragment. Later calls reuse that fragment, clear the pages and remember the current tab so
	 * it can be restored.
	 */
	public void setupPager() {
		int currentIndex = 0;
		if (pagerAdapter == null) {
			pagerAdapter = new FragmentTitlePagerAdapter(getFragmentManager());
			Bundle args = new Bundle();
			args.putParcelable("group", group);
			topicListFragment = TopicListFragment.newInstance(args);
			topicListFragment.setTopicListListener(topicActionListener);
			topicListFragment.setTopicListActionListener(topicFolderListener);
		} else {
			currentIndex = viewPager.getCurrentItem();
			pagerAdapter.clearPages();
			viewPager.removeAllViews();
		}
		// The page list is empty at this point, so insertFragment clamps any non-negative topic
		// index to 0 and the topic tab always comes first.
		pagerAdapter.insertFragment(group.getTopicIndex(), topicListFragment, "话题");
		// The resource tab is added only when the group has records or the user can add members.
		// That is why code elsewhere looks tabs up by title instead of by position.
		if (group.getHasRecs() > 0 || canAddMember(group)) {
			Resource folder = ResourceFolderManager.createRootFolder();
			Bundle bundle = new Bundle();
			bundle.putParcelable("group", group);
			bundle.putParcelable("folder", folder);
			pagerAdapter.addFragment(ResourceListFragment.newInstance(bundle), "资料");
		}
		pagerAdapter.addFragment(GroupChatRoomFragment.newInstance(group.getChatRoomId()), "聊天室");
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// Up to four tabs use fixed mode; more switch to scrollable. Both modes are centred.
		if (tabLayout.getTabCount() <= 4) {
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
			tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
		} else {
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
		}
		int currentItem = viewPager.getCurrentItem();

		// The tab width splits the screen evenly for fewer than four tabs, e.g. 1080 / 3 = 360.
		// Four tabs get two sevenths each, (int)(1080 / 7.0f) * 2 = 154 * 2 = 308. With more tabs
		// the width stays 0, and each label is capped at 110dp instead.
		int w = 0;
		int screenWidth = DisplayUtils.getScreenWidth(getActivity());
		if (tabLayout.getTabCount() > 0) {
			if (tabLayout.getTabCount() < 4) {
				w = screenWidth / tabLayout.getTabCount();
			} else if (tabLayout.getTabCount() == 4) {
				w = (int) (screenWidth/7.0f) * 2;
			}
		}

		// Each tab gets a custom TextView so the width and the selected state can be set directly.
		// Only the pager's current item starts selected.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_layout, null);
			textView.setText(viewPager.getAdapter().getPageTitle(i));
			if (tab != null) {
				tab.setCustomView(textView);
			}

			if (w > 0) {
				textView.setWidth(w);
			} else {
				textView.setMaxWidth(DisplayUtils.dp2px(getActivity(), 110));
			}

			if (i == currentItem) {
				textView.setSelected(true);
			}
		}
		tabLayout.setVisibility(View.VISIBLE);
		
		// If the pages shrank, for example from three to two while the third tab was showing, the
		// saved index falls back to 0, the first tab.
		if (currentIndex >= pagerAdapter.getCount()) {
			currentIndex = 0;
		}
		if (currentIndex != 0) {
			viewPager.setCurrentItem(currentIndex);
		}
	}

	/**
	 * Scrolls the visible page to the top when it is a topic or resource list; the chat room page
	 * is left alone.
	 */
	private void refreshCurrentFragment() {
		Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
		if (fragment instanceof TopicListFragment) {
			((TopicListFragment) fragment).scrollToTop();
		} else if (fragment instanceof ResourceListFragment) {
			((ResourceListFragment) fragment).scrollToTop();
		}
	}

	/**
	 * Does nothing before the pager exists. The app-bar runnable runs 30 ms later, after the page
	 * has scrolled.
	 */
	final void refreshFragments() {
		if (viewPager != null && pagerAdapter != null) {
			refreshCurrentFragment();
			handler.postDelayed(new AppBarScrollRunnable(this), 30);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnLeft) {
			getActivity().onBackPressed();
		} else if (id == R.id.btnRight) {
			if (pagerAdapter != null) {
				if (viewPager.getCurrentItem() == pagerAdapter.indexOfTitle("资料")) {
					GroupNavigator.openResourceManager(getActivity(), group.getId(), group.getBbsid(), 64172);
				} else {
					showMoreMenu();
				}
			} else {
				showMoreMenu();
			}
		} else if (id == R.id.btnRight2) {
			if (group != null) {
				LoginManager manager = LoginManager.getInstance(getActivity());
				manager.getUser();
				if (group.getStatus_join() == 1) {
					if (LoginChecker.checkLogin(getContext(), false)) {
						Intent intent = new Intent(getActivity(), CreateTopicActivity.class);
						Bundle args = new Bundle();
						args.putParcelable("groupInfo", group);
						intent.putExtra("args", args);
						startActivityForResult(intent, 65298);
					}
				} else {
					showJoinDialog();
				}
			}
		} else if (id == R.id.searchBar) {
			if (group != null) {
				GroupNavigator.openSearch(getActivity(), group, null);
			}
		} else if (id == R.id.group_profile) {
			GroupNavigator.openGroupProfile(getActivity(), group);
		}
	}

	/**
	 * Clearing the reload listener before the new load means a tap on a stale retry view cannot
	 * start a second request. handleGroupResult installs a fresh one on failure.
	 */
	final void loadGroupInfo() {
		Bundle bundle = new Bundle();
		LoginManager manager = LoginManager.getInstance(getActivity());
		UserInfo user = manager.getUser();
		String apiUrl = ApiUrls.getGroupInfoUrl(group.getId(), group.getBbsid(), user.getId(), 256);
		bundle.putString("apiUrl", apiUrl);
		getLoaderManager().destroyLoader(LOADER_GROUP_INFO);
		loadingView.setVisibility(View.VISIBLE);
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(null);
		getLoaderManager().initLoader(LOADER_GROUP_INFO, bundle, new DataLoaderCallbacks());
	}

	final void reloadGroup() {
		updateGroup(group);
	}

	/**
	 * Replaces the group, then reloads it through the resource URL. The result goes to
	 * handleResourceResult, not handleGroupResult, so the header and the tabs are not rebuilt.
	 */
	public void updateGroup(Group group) {
		this.group = group;
		Bundle bundle = new Bundle();
		String apiUrl = ApiUrls.getGroupResourceUrl(1, this.group.getId(), -1L, 0);
		bundle.putString("apiUrl", apiUrl);
		getLoaderManager().destroyLoader(LOADER_GROUP_REFRESH);
		loadingView.setVisibility(View.VISIBLE);
		reloadView.setVisibility(View.GONE);
		getLoaderManager().initLoader(LOADER_GROUP_REFRESH, bundle, new DataLoaderCallbacks());
	}

	/**
	 * Status 1 means success. The data object supplies the chat id, the name and the logo list,
	 * and a blank chat id sends nothing. A JSON error is only printed, and a failed status shows
	 * the server message as a toast.
	 */
	private void handleChatInfo(Result result) {
		if (result.getStatus() == 1) {
			try {
				JSONObject chatJson = new JSONObject(result.getRawData());
				JSONObject obj = chatJson.optJSONObject("data");
				if (obj != null) {
					String chatId = obj.optString("groupChatId");
					String groupName = obj.optString("groupname");
					JSONArray chatLogoList = obj.optJSONArray("chatLogo");
					ArrayList<String> listLogo = new ArrayList<>();
					if (chatLogoList != null) {
						for (int i = 0; chatLogoList.length() > i; i++) {
							String logo = chatLogoList.getString(i);
							listLogo.add(logo);
						}
					}
					if (!StringUtils.isBlank(chatId)) {
						shareToChat(chatId, groupName, listLogo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showText(mActivity, result.getMessage());
		}
	}

	/**
	 * Wraps the chat id, name and logos into a single attachment and posts it to this group as the
	 * current user. The outcome goes to ResultTaskCallback.
	 */
	public void shareToChat(String chatId, String groupName, ArrayList<String> listLogo) {
		AttChatGroup attChatGroup = new AttChatGroup();
		attChatGroup.setGroupId(chatId);
		attChatGroup.setListPic(listLogo);
		attChatGroup.setGroupName(groupName);
		ArrayList<Attachment> attachments = new ArrayList<>();
		attachments.add(buildChatAttachment(attChatGroup));
		GroupSender.getInstance().sendAttachments(mActivity, group, userInfo, attachments, new ResultTaskCallback(this));
	}

	/**
	 * The attachment type and the mission atype are fixed codes that mark the attachment as a
	 * chat-group card.
	 */
	private Attachment buildChatAttachment(AttChatGroup attChatGroup) {
		Attachment attachment = new Attachment();
		attachment.setAttachmentType(30);
		AttMission attMission = new AttMission();
		attMission.setAtype(37);
		attachment.setAtt_mission(attMission);
		attachment.setAtt_chat_group(attChatGroup);
		return attachment;
	}

	/**
	 * On success the loaded group replaces the field. A positive local lastUpdateTime is carried
	 * over, and a placeholder's 0 leaves the loaded value. A missing auth is replaced by an empty
	 * one, then the header and the tabs are rebuilt. On failure the retry view calls back through
	 * GroupInfoRetryClickListener.
	 */
	private void handleGroupResult(Result result) {
		if (result.getStatus() == 1) {
			loadingView.setVisibility(View.GONE);
			long lastMsgTime = group.getLastUpdateTime();
			group = (Group) result.getData();
			if (lastMsgTime > 0) {
				group.setLastUpdateTime(lastMsgTime);
			}
			if (group.getGroupAuth() == null) {
				group.setGroupAuth(new GroupAuth());
			}

			bindGroupInfo();
			setupPager();
		} else {
			reloadView.setVisibility(View.VISIBLE);
			reloadView.setOnClickListener(new GroupInfoRetryClickListener(this));
			ToastUtils.showText(getActivity(), result.getMessage());
		}
	}

	/**
	 * A null list is normalised to an empty one, and hiding the progress view is posted to the
	 * handler. A failure shows the reload view wired to GroupReloadClickListener and toasts the
	 * message.
	 */
	private void handleResourceResult(Result result) {
		if (result.getStatus() == 1) {
			TabResource tabResource = (TabResource) result.getData();
			if (tabResource.getList() == null) {
				tabResource.setList(new ArrayList<>());
			}
			List<Resource> resources = tabResource.getList();
			handler.post(new HideProgressRunnable(this));
		} else {
			reloadView.setVisibility(View.VISIBLE);
			reloadView.setOnClickListener(new GroupReloadClickListener(this));
			ToastUtils.showText(getActivity(), result.getMessage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_TOPIC_FOLDER:
				if (resultCode == Activity.RESULT_OK) {
					// A returned folderType of 2 skips the topic refresh; any other folder type
					// reloads the topic list.
					if (data != null && data.getExtras().getInt("folderType") != 2 && topicListFragment != null) {
						topicListFragment.refresh(true);
					}
				}
				break;
			case REQUEST_CHAT_MEMBER:
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getBundleExtra("data");
					if (bundle != null) {
						String groupChatId = bundle.getString("groupChatId");
						if (!StringUtils.isEmpty(groupChatId)) {
							group.setGroupChatId(groupChatId);
						}
					}
				}
				break;
			// No result-code check is made here; only a positive "TopicId" extra counts as a
			// created topic. Listeners are notified before the local list is refreshed.
			case 65298:
				if (data != null) {
					int topicId = data.getIntExtra("TopicId", 0);
					if (topicId > 0) {
						TopicActionManager.getInstance().notifyTopicCreated();
						if (topicListFragment != null) {
							topicListFragment.refreshTopics();
						}
					}
				}
				break;
			// The edited group replaces the field even when nothing changed. A full reload runs
			// only when "dataChanged" is true.
			case 65026:
				if (data != null) {
					Bundle args = data.getBundleExtra("data");
					if (args != null) {
						Group group = args.getParcelable("group");
						if (group != null) {
							this.group = group;
							if (args.getBoolean("dataChanged")) {
                                loadGroupInfo();
                            }
						}
					}
				}
				break;
			case REQUEST_CREATE_NOTICE:
				if (resultCode == Activity.RESULT_OK && topicListFragment != null) {
					topicListFragment.refreshTopics();
				}
				break;
		}
	}

	/**
	 * Members never see the dialog. Join success and join applications report back through
	 * separate callbacks.
	 */
	private void showJoinDialog() {
		if (group.getStatus_join() != 1) {
			GroupJoinDialog dialog = GroupJoinDialog.create(mActivity, group, getLoaderManager(), LOADER_PERSON_PICKER);
			dialog.setJoinCallback(new GroupJoinCallback(this));
			dialog.show(parentView, new GroupApplyCallback(this));
		}
	}

	/**
	 * Broadcasts this action with no extras, for whatever receivers are registered for it.
	 */
	final void sendMapBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elnoren.mobile.webapp.ui.MapWebAppViewerActivity");
		mActivity.sendBroadcast(intent);
	}

	final void sendSupermarketBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.elnoren.mobile.webapp.ui.WebAppGroupSupermaketFragment");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * The crop ratio of 72:25 matches the cover height computed in updateCover. The result is
	 * written as JPEG to tempFile rather than returned as data, and the crop screen reports back
	 * to the host activity under requestCode.
	 */
	@Override
	protected void startCrop(String filePath, int requestType, int requestCode, File tempFile) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.parse(filePath), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 72);
		intent.putExtra("aspectY", 25);
		intent.putExtra("scale", false);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		getActivity().startActivityForResult(intent, requestCode);
	}

	@Override
	protected void uploadCover(String coverPath) {
		uploadIntroImage(coverPath);
	}

	/**
	 * The loading view stays up until handleIntroResult hides it. The file goes in the
	 * "introduce_imgs" part of the request.
	 */
	private void uploadIntroImage(String path) {
		getLoaderManager().destroyLoader(LOADER_INTRO_UPLOAD);
		loadingView.setVisibility(View.VISIBLE);

		String apiUrl = ApiUrls.getUploadIntroduceImgUrl();
		Bundle bundle = new Bundle();
		bundle.putString("apiUrl", apiUrl);
		MultipartEntity entity = buildUploadEntity();
		entity.addPart("introduce_imgs", new FileBody(new File(path)));
		getLoaderManager().initLoader(LOADER_INTRO_UPLOAD, bundle, new DataLoaderCallbacks(entity));
	}

	/**
	 * The user id is sent as "uid" when present, otherwise the puid is sent as "puid". The group
	 * id always goes as "circleId", and all text parts are UTF-8.
	 */
	private MultipartEntity buildUploadEntity() {
		MultipartEntity entity = new MultipartEntity();
		try {
			if (StringUtils.isEmpty(userInfo.getId())) {
				entity.addPart("puid", new StringBody(userInfo.getPuid(), Charset.forName("UTF-8")));
			} else {
				entity.addPart("uid", new StringBody(userInfo.getId(), Charset.forName("UTF-8")));
			}
			entity.addPart("circleId", new StringBody(group.getId(), Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * On success, the returned image list replaces the contents of the group's existing list in
	 * place and the cover is redrawn. Any parse error is logged, not shown to the user.
	 */
	private void handleIntroResult(Result result) {
		loadingView.setVisibility(View.GONE);
		if (result.getStatus() == 1) {
			try {
				JSONObject json = new JSONObject(result.getRawData());
				JSONObject data = json.optJSONObject("data");
				String responseData = data.optString("introduceImgList");
				List<String> listPath = new Gson().fromJson(responseData, new ListStringTypeToken(this).getType());
				if (listPath != null) {
					group.getIntroduceImgList().clear();
					group.getIntroduceImgList().addAll(listPath);
					updateCover();
				}
			} catch (Exception e) {
				String error = Log.getStackTraceString(e);
				DownloadLog.e(ResourceTopicListFragment.class.getSimpleName(), error);
			}
		} else {
			String message = result.getMessage();
			// An empty server message is replaced by a fixed failure text.
			if (StringUtils.isEmpty(message)) {
				message = "抱歉，小组封面修改失败~~(>_<)~~，请稍后再试";
			}
			ToastUtils.showText(mActivity, message);
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registrations from onAttach before the base class tears down.
		GroupChangeNotifier.getInstance().unregister(groupChangeListener);
		GroupListLoader.getInstance().release(chatListener);
		super.onDestroy();
	}

	/**
	 * One instance serves every loader id. The entity is set only by the upload path; every other
	 * load leaves it null.
	 */
	private final class DataLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
		MultipartEntity entity;

		private DataLoaderCallbacks() {
		}

		private DataLoaderCallbacks(MultipartEntity entity) {
			this.entity = entity;
		}

		/**
		 * An id outside the four known ones returns a null loader.
		 */
		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			Loader<Result> loader = null;
			switch (id) {
				case LOADER_GROUP_INFO:
				case LOADER_GROUP_REFRESH:
				case LOADER_CHAT_INFO:
					loader = new DataLoader(getActivity(), args);
					((DataLoader) loader).setOnCompleteListener(loaderCompleteListener);
					break;
				case LOADER_INTRO_UPLOAD:
					loader = new DataLoader(getActivity(), args, entity);
					((DataLoader) loader).setOnCompleteListener(loaderCompleteListener);
					break;
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			onLoadComplete(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}

		/**
		 * The loader is destroyed before its handler runs, so a handler that immediately starts
		 * the same id gets a fresh loader.
		 */
		public void onLoadComplete(Loader<Result> loader, Result result) {
			int id = loader.getId();
			getLoaderManager().destroyLoader(id);
			switch (id) {
				case LOADER_GROUP_INFO:
					handleGroupResult(result);
					break;
				case LOADER_GROUP_REFRESH:
					handleResourceResult(result);
					break;
				case LOADER_CHAT_INFO:
					handleChatInfo(result);
					break;
				case LOADER_INTRO_UPLOAD:
					handleIntroResult(result);
					break;
			}
		}
	}

	/**
	 * Parcel order is the typed list, then the root file count; the constructor must read in
	 * exactly the order writeToParcel writes.
	 */
	static class TabResource implements Parcelable {

		public static final Parcelable.Creator<TabResource> CREATOR = new TabResourceCreator();

		private List<Resource> list;
		private int rootFilesCount;

		TabResource(Parcel in) {
			list = in.createTypedArrayList(Resource.CREATOR);
			rootFilesCount = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedList(list);
			dest.writeInt(rootFilesCount);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public List<Resource> getList() {
			return list;
		}

		public void setList(List<Resource> list) {
			this.list = list;
		}

		public int getRootFilesCount() {
			return rootFilesCount;
		}

		public void setRootFilesCount(int rootFilesCount) {
			this.rootFilesCount = rootFilesCount;
		}
	}

	/**
	 * Titles and fragments are kept in two parallel lists that are always changed together, so
	 * indexOfTitle positions line up with getItem.
	 */
	static class FragmentTitlePagerAdapter extends FragmentStatePagerAdapter {

		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		private FragmentTitlePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		private void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		/**
		 * An index past the end is clamped to the end. For example, inserting at 5 into two pages
		 * places the fragment at 2.
		 */
		private void insertFragment(int pos, Fragment fragment, String title) {
			if (pos > fragments.size()) {
				pos = fragments.size();
			}
			fragments.add(pos, fragment);
			titles.add(pos, title);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and re-create every page after
			// notifyDataSetChanged, which the rebuild in setupPager relies on.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		/**
		 * Returns -1 when no tab has that title.
		 */
		final int indexOfTitle(String title) {
			return titles.indexOf(title);
		}

		public void clearPages() {
			fragments.clear();
			titles.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the fragment only through a weak reference. handleMessage adds nothing to the default
	 * behaviour, so the handler is used only for posting runnables.
	 */
	private static class WeakFragmentHandler extends Handler {

		WeakReference<ResourceTopicListFragment> fragmentRef;

		private WeakFragmentHandler(ResourceTopicListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
}
