/*
 * Shows one group's page: a header with avatar, name, member and topic counts and an optional
 * cover image, toolbar buttons that depend on join status and permissions, and a ViewPager whose
 * tabs are resource folders, a topic page and a chat room page. onCreateView reads the group from
 * the arguments and starts the detail loader. A successful detail result replaces the group, fills
 * the header through showGroupInfo, then starts the folder-list loader, whose result is posted to
 * the handler. Every loader is created and routed by ResourceLoaderCallbacks, which destroys each
 * loader once it finishes and dispatches by id. The group field is shared state that detail
 * results, setGroupAndLoadTabs and returned activity results all overwrite, and the listeners
 * registered in onAttach are removed again in onDestroy.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.SelPersonInfo;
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
import com.elnoren.mobile.group.ui.GroupJoinDialog;
import com.elnoren.mobile.group.ui.GroupMissionActivity;
import com.elnoren.mobile.group.ui.TopicCreateFolderActivity;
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
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.MenuPopup;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小组页面：按资料文件夹与话题分标签展示
 */

public class TestResourceTopicListFragment extends BaseGroupFragment implements View.OnClickListener {

    /**
     * Public request code for the notice screen; onActivityResult refreshes the topic page when
     * that screen returns RESULT_OK.
     */
    public static final int REQUEST_CODE_CREATE_NOTICE = 36928;

    /**
     * Loader ids for this fragment's LoaderManager. Each load destroys its id before initLoader so
     * that a new request runs instead of redelivering a cached result, and dispatchResult routes
     * finished loads by these ids.
     */
    private static final int LOADER_GROUP_DETAIL = 12177;
    private static final int LOADER_TAB_RESOURCE = 12178;
    private static final int LOADER_JOIN_GROUP = 12179;
    private static final int LOADER_CHAT_INFO = 12180;
    private static final int LOADER_UPLOAD_COVER = 12181;
    /**
     * These request codes are matched in onActivityResult, where the folder case refreshes topic
     * folders and the chat case stores the returned chat id on the group.
     */
    private static final int REQUEST_CODE_CREATE_FOLDER = 13809;
    private static final int REQUEST_CODE_CREATE_CHAT = 13810;

    /**
     * Menu labels act as both the text shown and the action key: buildMenuItems adds them and
     * handleMenuAction compares the clicked text with StringUtils.isEquals, so changing a label
     * changes display and dispatch together.
     */
    private static String MENU_GROUP_DETAIL = "小组详情";
    private static String MENU_ONE_KEY_CHAT = "一键群聊";
    private static String MENU_SEND_NOTICE = "发通知";
    private static String MENU_SIGN_IN = "发签到";
    private static String MENU_GROUP_SETTINGS = "小组设置";
    private static String MENU_GROUP_MANAGE = "小组管理";
    private static String MENU_CREATE_FOLDER = "建文件夹";
    private static String MENU_FORWARD_GROUP = "转发小组";
    private static String MENU_DATA_MANAGE = "资料管理";
    private static String MENU_ACTIVITY_MANAGE = "活动管理";
    private static String MENU_GROUP_CHAT = "小组群聊";
    private static String MENU_SEND_GROUP_CHAT = "发群聊";
    private static String MENU_GROUP_STATISTICS = "小组统计";

    /**
     * The group on screen. The detail result, setGroupAndLoadTabs and the group returned from the
     * info screen each replace it, so later reads always see the latest object.
     */
    Group group;
    String validateMsgId;
    private UserInfo userInfo;

    private View parentView;
    private View groupProfileView;
    private GroupAvatar avatarView;
    private TextView nameView;
    private TextView memberCountView;
    private TextView topicCountView;
    private ImageView coverImage;
    View searchBar;
    TabLayout tabLayout;
    ViewPager viewPager;
    private Button leftButton;
    TextView titleView;
    private Button rightButton;
    Button rightButton2;
    View loadingView;
    private View reloadView;

    AppBarLayout appBarLayout;
    CoordinatorLayout coordinatorLayout;

    /**
     * Created once on the first populateTabs call and kept across tab rebuilds; onActivityResult
     * refreshes it after topic, notice or folder creation.
     */
    TopicListViewController topicFragment;
    /**
     * Null until the first populateTabs call; refreshPages and populateTabs use that null to tell
     * a first build from a rebuild.
     */
    FolderPagerAdapter pagerAdapter;
    private GroupInfoLoader presenter;
    /**
     * Last top/bottom offset read from the app bar behavior in updateAppBarOffset.
     */
    int topAndBottomOffset;
    /**
     * Read by updateJoinButtons; when it or its operation auth is null, the new-topic button stays
     * hidden.
     */
    UserAuth userAuth;

    /**
     * Each listener is one stored instance so that the object registered in onAttach is the same
     * object removed in onDestroy.
     */
    private GroupChangeNotifier.GroupChangeListener loginStateListener = new ShowPicCallback2(this);
    private ViewPager.OnPageChangeListener pageChangeListener = new TopicPageChangeListener(this);
    private GroupInfoLoader.GroupInfoListener presenterListener = new ResourceLoadCallback(this);
    private TopicListViewController.TabVisibilityListener topicFragmentListener = new TabHideCallback(this);
    private TopicListViewController.UserAuthListener topicFragmentCallback = new UserAuthCallback2(this);
    private GroupListLoader.GroupListCallback eventListener = new GroupListLoadCallback(this);
    private DataLoader.OnCompleteListener loaderCompleteListener = new DataCompleteListener(this);

    /**
     * Created with the fragment and bound to that thread's looper; it defers tab building and the
     * offset task.
     */
    private Handler handler = new Handler();

    /**
     * The arguments must carry a "group" Parcelable. onCreateView dereferences it right away, so a
     * missing group fails at creation.
     */
    public static TestResourceTopicListFragment newInstance(Bundle args) {
        TestResourceTopicListFragment fragment = new TestResourceTopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers with two shared singletons, and onDestroy undoes both registrations. It also
     * caches the current user, which loadChatInfo, sendChatGroupShare and buildUploadEntity rely
     * on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        GroupChangeNotifier.getInstance().addListener(loginStateListener);
        GroupListLoader.getInstance().addCallback(eventListener);
        userInfo = LoginManager.getInstance(activity).getCurrentUser();
    }

    /**
     * initViews must run before loadGroupDetail, because the load shows loadingView and hides
     * reloadView, and initViews is what looks those views up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_resource_list, container, false);
        Bundle arguments = getArguments();
        group = arguments.getParcelable("group");
        validateMsgId = arguments.getString("validateMsgId");
        initViews(view);
        loadGroupDetail();
        return view;
    }

    /**
     * Wires every clickable view to this fragment's onClick. Tabs, loading and reload views start
     * hidden, and populateTabs later makes the tabs visible. An offscreen limit of 10 keeps up to
     * ten pages on each side of the current one alive.
     */
    private void initViews(View view) {
        View toolbar = view.findViewById(R.id.toolbar);
        toolbar.setOnClickListener(new TestToolbarRefreshClickListener(this));

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.clbarLayout);
        parentView = view.findViewById(R.id.parentView);

        leftButton = (Button) view.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(group.getName());
        rightButton = (Button) view.findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        rightButton2 = (Button) view.findViewById(R.id.btnRight2);
        rightButton2.setOnClickListener(this);

        searchBar = view.findViewById(R.id.searchBar);
        searchBar.setOnClickListener(this);

        groupProfileView = view.findViewById(R.id.group_profile);
        groupProfileView.setOnClickListener(this);
        avatarView = (GroupAvatar) view.findViewById(R.id.ga_avatar);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        memberCountView = (TextView) view.findViewById(R.id.tv_member_count);
        topicCountView = (TextView) view.findViewById(R.id.tv_topic_count);
        coverImage = (ImageView) view.findViewById(R.id.iv_group_cover);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);
        viewPager = (ViewPager) view.findViewById(R.id.vp_resource);
        viewPager.setOffscreenPageLimit(10);
        loadingView = view.findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        reloadView = view.findViewById(R.id.reload);
        reloadView.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Fills the toolbar and header from the freshly loaded group. A logo image is shown as a
     * thumbnail with style 1, otherwise the member photo list with style 0. Each call builds a new
     * GroupInfoLoader bound to the current group.
     */
    private void showGroupInfo() {
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
        rightButton.setVisibility(View.VISIBLE);
        updateJoinButtons();

        titleView.setText(group.getName());
        if (group.getLogo_img() != null) {
            avatarView.setImage(group.getLogo_img().getLitimg());
            avatarView.setStyle(1);
        } else {
            avatarView.setImage(group.getPhotoList());
            avatarView.setStyle(0);
        }
        nameView.setText(group.getName());
        memberCountView.setText("成员:" + group.getMem_count());
        topicCountView.setText("话题:" + group.getTopic_Count());
        updateCoverImage();

        presenter = new GroupInfoLoader(group, userInfo, mActivity);
        presenter.setGroupInfoListener(presenterListener);
    }

    /**
     * For a joined group (status_join 1), the second right button becomes an icon-only new-topic
     * button with no margin or minimum width, visible only when userAuth grants add == 1.
     * Otherwise it becomes a visible "加入" text button with a 5dp right margin, 48dp minimum width
     * and blue rounded background. The menu button is shown only for joined groups.
     */
    final void updateJoinButtons() {
        if (group.getStatus_join() == 1) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightButton2.getLayoutParams();
            if (lp != null) {
                lp.rightMargin = 0;
                rightButton2.setLayoutParams(lp);
            }
            rightButton2.setMinWidth(0);
            rightButton2.setText("");
            rightButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
            rightButton2.setBackgroundResource(0);

            if (userAuth != null && userAuth.getOperationAuth() != null) {
                if (userAuth.getOperationAuth().getAdd() == 1) {
                    rightButton2.setVisibility(View.VISIBLE);
                } else {
                    rightButton2.setVisibility(View.GONE);
                }
            } else {
                rightButton2.setVisibility(View.GONE);
            }
        } else {
            rightButton2.setText("加入");
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightButton2.getLayoutParams();
            if (lp != null) {
                lp.rightMargin = DisplayUtils.dp2px(getActivity(), 5.0f);
                rightButton2.setLayoutParams(lp);
            }
            rightButton2.setMinWidth(DisplayUtils.dp2px(getActivity(), 48.0f));
            rightButton2.setTextColor(0xff0099ff);
            rightButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rightButton2.setBackgroundResource(R.drawable.bg_round_rect_blue);
            rightButton2.setVisibility(View.VISIBLE);
        }

        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
        if (group != null && group.getStatus_join() == 1) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the menu from the current permissions each time, so permission changes show up on the
     * next open. The popup is anchored to the menu button, and its click listener keeps a
     * reference to the popup.
     */
    private void showMoreMenu() {
        List<String> menuItems = buildMenuItems();
        MenuPopup menu = new MenuPopup();
        menu.init(getActivity(), menuItems);
        menu.show(rightButton, Gravity.RIGHT | Gravity.TOP);
        menu.setOnMenuItemClickListener(new InputResultCallback(this, menu));
    }

    /**
     * Dispatches on the clicked label text, and a label that matches nothing is ignored. Both the
     * manage and detail labels open GroupInfoActivity. The send-group-chat label starts
     * loadChatInfo, whose result leads to sendChatGroupShare.
     */
    void handleMenuAction(String menuItem) {
        if (StringUtils.isEquals(menuItem, MENU_CREATE_FOLDER)) {
            openCreateFolder();
        } else if (StringUtils.isEquals(menuItem, MENU_ONE_KEY_CHAT)) {
            openCreateChat();
        } else if (StringUtils.isEquals(menuItem, MENU_SEND_NOTICE)) {
            openCreateNotice();
        } else if (StringUtils.isEquals(menuItem, MENU_GROUP_MANAGE)) {
            openGroupInfo();
        } else if (StringUtils.isEquals(menuItem, MENU_DATA_MANAGE)) {
            GroupActivityLauncher.openResourceManage(getActivity(), group.getId(), group.getBbsid(), 64172);
        } else if (StringUtils.isEquals(menuItem, MENU_FORWARD_GROUP)) {
            forwardGroup();
        } else if (StringUtils.isEquals(menuItem, MENU_ACTIVITY_MANAGE)) {
            openGroupMission();
        } else if (StringUtils.isEquals(menuItem, MENU_GROUP_DETAIL)) {//小组详情
            openGroupInfo();
        } else if (StringUtils.isEquals(menuItem, MENU_GROUP_CHAT)) {
            openChatting(group.getGroupChatId());
        } else if (StringUtils.isEquals(menuItem, MENU_SIGN_IN)) {
            openGroupWebViewer();
        } else if (StringUtils.isEquals(menuItem, MENU_SEND_GROUP_CHAT)) {
            loadChatInfo();
        } else if (StringUtils.isEquals(menuItem, MENU_GROUP_STATISTICS)) {
            openRankPage();
        }
    }

    /**
     * Does nothing when the group has no rank URL; otherwise it opens the URL in the web viewer
     * with the client toolbar turned off.
     */
    private void openRankPage() {
        String url = group.getRankUrl();
        if (!StringUtils.isBlank(url)) {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(url);
            params.setUseClientTool(0);
            Intent intent = new Intent(mActivity, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Confirmation dialog whose positive button is handled by DialogConfirmListener.
     */
    private void showJoinConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setMessage("此群聊需要被邀请人同意才能加入,确定发送群聊？");
        dialog.setPositiveButton("确定", new DialogConfirmListener(this)).setNegativeButton("取消", null).show();
    }

    /**
     * Destroys any previous chat-info loader so a repeated tap sends a new request; handleChatInfo
     * receives the result.
     */
    final void loadChatInfo() {
        getLoaderManager().destroyLoader(LOADER_CHAT_INFO);
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.getGroupChatInfoUrl(userInfo.getPuid(), group.getId()));
        getLoaderManager().initLoader(LOADER_CHAT_INFO, args, new ResourceLoaderCallbacks());
    }

    /**
     * The sign-in URL comes from String.format over the sign-in template with group id, puid, user
     * id and 17, so the template needs four matching placeholders in that order. It fails if no
     * user is logged in.
     */
    private void openGroupWebViewer() {
        WebViewerParams params = new WebViewerParams();
        UserInfo accountInfo = LoginManager.getInstance(getActivity())
                .getCurrentUser();
        params.setUrl(String.format(FanyaUrls.getGroupSignInUrl(), group.getId(), accountInfo.getPuid(), accountInfo.getId(), 17));
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(getActivity(), WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    /**
     * The receiver is fixed to this single group because canChangeReceiver is false. The tag joins
     * "circleId" and the group id, so group id "123" gives "circleId123".
     */
    private void openCreateNotice() {
        SelPersonInfo selPerson = new SelPersonInfo();
        ArrayList<Group> groups = new ArrayList<>();
        groups.add(group);
        selPerson.list_group.addAll(groups);
        Intent intent = new Intent(getActivity(), CreateNoticeActivity.class);
        intent.putExtra("selPersonInfo", selPerson);
        intent.putExtra("canChangeReceiver", false);
        intent.putExtra(ContactsModes.EXTRA_MODE, ContactsModes.MODE_GROUP_NOTICE);
        intent.putExtra("tag", "circleId" + group.getId());
        startActivityForResult(intent, REQUEST_CODE_CREATE_NOTICE);
    }

    private void openGroupMission() {
        Intent intent = new Intent(getActivity(), GroupMissionActivity.class);
        intent.putExtra("groupInfo", group);
        startActivity(intent);
    }

    /**
     * The order of the add calls is the menu order. For example, addMem 1, addData 1, showRank 0
     * and showQrcode 1 gives [小组管理, 资料管理, 发群聊, 转发小组]; with addMem 0 the first item is 小组详情 and 发群聊
     * is left out.
     */
    private List<String> buildMenuItems() {
        List<String> items = new ArrayList<>();
        GroupAuth auth = group.getGroupAuth();
        if (auth != null) {
            if (auth.getAddMem() == 1) {
                items.add(MENU_GROUP_MANAGE);
            } else {
                items.add(MENU_GROUP_DETAIL);
            }
        }
        if (auth.getGroupChat() == 1) {
        }
        if (auth.getSendNotice() == 1) {
        }
        if (auth.getAddData() == 1) {
            items.add(MENU_DATA_MANAGE);
        }
        if (auth.getAddTopicFolder() == 1) {
        }

        // The same addMem permission that selects group management also enables sending the group
        // chat card.
        if (auth.getAddMem() == 1) {
            items.add(MENU_SEND_GROUP_CHAT);
        }

        if (auth.getShowActivityManage() == 1) {
        }
        if (auth.getGroupChat() == 1 && !StringUtils.isBlank(group.getGroupChatId())) {
        }

        if (auth.getShowRank() == 1) {
            items.add(MENU_GROUP_STATISTICS);
        }

        // Forwarding is offered based on the group's own showQrcode flag, not on its GroupAuth.
        if (group.getShowQrcode() == 1) {
            items.add(MENU_FORWARD_GROUP);
        }
        return items;
    }

    /**
     * Started through the host activity with REQUEST_CODE_CREATE_FOLDER. On RESULT_OK with data,
     * onActivityResult refreshes topic folders unless the returned folderType is 2.
     */
    private void openCreateFolder() {
        Intent intent = new Intent(mActivity, TopicCreateFolderActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("isCreate", true);
        args.putInt("from", 61217);
        args.putParcelable("groupInfo", group);
        args.putBoolean("isResFolder", false);
        intent.putExtras(args);
        getActivity().startActivityForResult(intent, REQUEST_CODE_CREATE_FOLDER);
    }

    /**
     * Preselects this group as the chat's members. On RESULT_OK, onActivityResult copies a
     * non-empty returned groupChatId onto the group.
     */
    private void openCreateChat() {
        SelPersonInfo selPerson = new SelPersonInfo();
        ArrayList<Group> groups = new ArrayList<>();
        groups.add(group);
        selPerson.list_group.addAll(groups);
        Intent intent = new Intent(mActivity, CreateChatOrAddMemberActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("selPersonInfo", selPerson);
        args.putInt("chatCreateFrom", 1);
        intent.putExtras(args);
        getActivity().startActivityForResult(intent, REQUEST_CODE_CREATE_CHAT);
    }

    /**
     * Like openCreateNotice, but started without a result; the "circleId" tag is added only when
     * circleTag is true.
     */
    private void openNotice(boolean circleTag) {
        SelPersonInfo selPerson = new SelPersonInfo();
        ArrayList<Group> groups = new ArrayList<>();
        groups.add(group);
        selPerson.list_group.addAll(groups);
        Intent intent = new Intent(mActivity, CreateNoticeActivity.class);
        intent.putExtra("selPersonInfo", selPerson);
        intent.putExtra("canChangeReceiver", false);
        if (circleTag) {
            intent.putExtra("tag", "circleId" + group.getId());
        }
        startActivity(intent);
    }

    /**
     * Passes the chat id as imGroupName together with the group itself.
     */
    private void openChatting(String chatId) {
        Intent intent = new Intent(mActivity, ChattingActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        args.putString("imGroupName", chatId);
        intent.putExtras(args);
        mActivity.startActivity(intent);
    }

    /**
     * On return, onActivityResult takes a non-null group from the "data" bundle and reloads
     * details only when "dataChanged" is true.
     */
    private void openGroupInfo() {
        Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
        Bundle data = new Bundle();
        data.putParcelable("group", group);
        intent.putExtra("args", data);
        startActivityForResult(intent, 65026);
    }

    /**
     * Wraps the group in a SourceData of type 7 and hands it to ForwardHelper.
     */
    private void forwardGroup() {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(7);
        sourceData.setGroup(group);
        ForwardHelper.forward(getActivity(), sourceData);
    }

    /**
     * The cover is shown only when showPic is 1 and the image list has at least one entry, and
     * only the first image is used. Height is screen width × 25 / 72 in integer math, so a 1080 px
     * screen gives 27000 / 72 = 375 px. This is the same 72:25 ratio cropImage asks for.
     */
    final void updateCoverImage() {
        // 判断是否显示封面图
        if (group.getShowPic() == 1) {
            List<String> urls = group.getIntroduceImgList();
            if (urls != null && !urls.isEmpty()) {
                // 根据屏幕宽度计算封面图显示高度
                int viewWidth = DisplayUtils.getScreenWidth(getActivity());
                int viewHeight = viewWidth * 25 / 72;
                // 加载封面图
                String url = urls.get(0);
                ActivityUtils.buildImageUrl(url, viewWidth, viewHeight, 2);
                ActivityUtils.loadImage(getActivity(), url, coverImage);
                // 动态调整封面图显示高度
                ViewGroup.LayoutParams params = coverImage.getLayoutParams();
                params.height = viewHeight;
                coverImage.setLayoutParams(params);
                // 点击封面图
                final String largeUrl = url;
                coverImage.setOnClickListener(new ImageClickListener2(this, largeUrl));

                // Long-press to change the cover is attached only when modifyShowPic is 1.
                // handleGroupResult supplies an empty GroupAuth when the server sends none.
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

        // Runs after every visibility change, so the stored offset reflects the current header.
        updateAppBarOffset();
    }

    /**
     * The behavior can be null before the app bar is first laid out; in that case the previously
     * stored offset is kept.
     */
    private void updateAppBarOffset() {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior b = (AppBarLayout.Behavior) lp.getBehavior();
        if (b != null) {
            topAndBottomOffset = b.getTopAndBottomOffset();
        }
    }

    /**
     * Rebuilds all pages. The first call creates the adapter and topic fragment, and later calls
     * remember the current tab, then clear the pages and views. Folder pages come first, the topic
     * and chat room pages are inserted at topicIndex and topicIndex + 1, and a root folder page is
     * appended when rootFilesCount > 0. With folders [A, B], topicIndex 5 is clamped to 2, giving
     * [A, B, 话题, 聊天室, 根目录]; topicIndex 0 gives [话题, 聊天室, A, B, 根目录].
     */
    final void populateTabs(List<Resource> folders, int rootFilesCount) {
        int selectedTab = 0;
        // Removes from the caller's list in place, through the iterator, every folder whose cataid
        // differs from "100000017", so the caller sees the filtered list afterwards.
        for (Iterator<Resource> iter = folders.iterator(); iter.hasNext(); ) {
            Resource f = iter.next();
            if (!StringUtils.isEquals(f.getCataid(), "100000017")) {
                iter.remove();
            }
        }
        if (pagerAdapter == null) {
            pagerAdapter = new FolderPagerAdapter(getFragmentManager());

            Bundle data;
            data = new Bundle();
            data.putParcelable("group", group);
            topicFragment = TopicListViewController.newInstance(data);
            topicFragment.setUserAuthListener(topicFragmentCallback);
            topicFragment.setTabVisibilityListener(topicFragmentListener);
        } else {
            selectedTab = viewPager.getCurrentItem();
            pagerAdapter.clearPages();
            viewPager.removeAllViews();
        }
        for (Resource folder : folders) {
            Bundle data = new Bundle();
            data.putParcelable("group", group);
            data.putParcelable("folder", folder);
            Fragment fragment = ResourceListFragment.newInstance(data);
            pagerAdapter.addPage(fragment, ResourceFolderManager.parseFolder(folder).getFolderName());
        }
        // insertPage clamps only an index past the end; a negative topicIndex would throw.
        pagerAdapter.insertPage(group.getTopicIndex(), topicFragment, "[话题]");
        pagerAdapter.insertPage(group.getTopicIndex() + 1, ChatRoomFragmentFactory.newFragment(group.getChatRoomId()), "[聊天室]");
        if (rootFilesCount > 0) {
            Resource f = ResourceFolderManager.createRootFolder();
            Bundle data = new Bundle();
            data.putParcelable("group", group);
            data.putParcelable("folder", f);
            Fragment folderFragment = ResourceListFragment.newInstance(data);
            pagerAdapter.addPage(folderFragment, "根目录");
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Up to four tabs share the width in fixed mode; more tabs scroll.
        if (tabLayout.getTabCount() <= 4) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }

        int currentItem = viewPager.getCurrentItem();
        int width = DisplayUtils.getScreenWidth(getActivity());
        int tabWidth = 0;
        // Fewer than four tabs split the screen evenly, so 3 tabs on 1080 px are 360 px each. Four
        // tabs get (int)(1080 / 7f) × 2 = 154 × 2 = 308 px. With more tabs the width stays 0, and
        // each label is capped at 110dp instead.
        if (tabLayout.getTabCount() > 0) {
            if (tabLayout.getTabCount() < 4) {
                tabWidth = width / tabLayout.getTabCount();
            } else if (tabLayout.getTabCount() == 4) {
                tabWidth = (int) (width / 7F) * 2;
            }
        }

        // Every tab gets an inflated TextView carrying the adapter's page title; only the current
        // item's view is marked selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_layout, null);
            textView.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setCustomView(textView);
            if (tabWidth > 0) {
                textView.setWidth(tabWidth);
            } else {
                textView.setMaxWidth(DisplayUtils.dp2px(getActivity(), 110.0f));
            }
            if (i == currentItem) {
                textView.setSelected(true);
            }
        }
        tabLayout.setVisibility(View.VISIBLE);
        // If the rebuild produced fewer pages than the remembered position, it falls back to the
        // first tab. A nonzero position is restored, and notifyDataSetChanged recreates the pages
        // because getItemPosition returns POSITION_NONE.
        if (selectedTab >= pagerAdapter.getCount()) {
            selectedTab = 0;
        }
        if (selectedTab != 0) {
            viewPager.setCurrentItem(selectedTab);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getItem returns the stored fragment instance, so refresh reaches the page object the adapter
     * holds. Pages of any other type are left alone.
     */
    private void refreshCurrentPage() {
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof TopicListFragment) {
            ((TopicListFragment) fragment).refresh();
        } else if (fragment instanceof ResourceListFragment) {
            ((ResourceListFragment) fragment).refresh();
        }
    }

    /**
     * Does nothing before the first populateTabs call; otherwise it refreshes the visible page and
     * posts OffsetRunnable 30 ms later.
     */
    final void refreshPages() {
        if (viewPager != null && pagerAdapter != null) {
            refreshCurrentPage();
            handler.postDelayed(new OffsetRunnable(this), 30);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                getActivity().onBackPressed();
                break;
            case R.id.btnRight:
                showMoreMenu();
                break;
            // For a joined group, this button opens topic creation after a login check, using
            // request code 65298; for any other group it starts the join dialog.
            case R.id.btnRight2:
                if (group == null) {
                    return;
                }

                LoginManager.getInstance(getActivity()).getCurrentUser();
                if (group.getStatus_join() == 1) {
                    if (!LoginChecker.checkLogin(getContext(), false)) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), CreateTopicActivity.class);
                    Bundle data = new Bundle();
                    data.putParcelable("groupInfo", group);
                    intent.putExtra("args", data);
                    startActivityForResult(intent, 65298);
                } else {
                    joinGroup();
                }
                break;
            case R.id.searchBar:
                if (group != null) {
                    GroupActivityLauncher.openSearch(getActivity(), group, null);
                }
                break;
            case R.id.group_profile:
                GroupActivityLauncher.openGroupProfile(getActivity(), group);
                break;
        }
    }

    /**
     * Needs a logged-in user, since the user id is read directly. It shows the loading view, hides
     * the reload view and clears that view's click listener so an earlier retry cannot fire. The
     * old loader is destroyed before initLoader so a new request runs.
     */
    final void loadGroupDetail() {
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.getGroupDetailUrl(group.getId(), group.getBbsid(), LoginManager.getInstance(getActivity()).getCurrentUser().getId(), 256));
        getLoaderManager().destroyLoader(LOADER_GROUP_DETAIL);
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        getLoaderManager().initLoader(LOADER_GROUP_DETAIL, args, new ResourceLoaderCallbacks());
    }

    /**
     * Reloads the folder tabs for the group already held.
     */
    final void reloadGroup() {
        setGroupAndLoadTabs(group);
    }

    /**
     * Public entry point that replaces the group and requests its folder list; handleTabResult
     * receives the result.
     */
    public void setGroupAndLoadTabs(Group _group) {
        this.group = _group;

        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.getGroupFolderListUrl(1, group.getId(), -1L, 0));
        getLoaderManager().destroyLoader(LOADER_TAB_RESOURCE);
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        getLoaderManager().initLoader(LOADER_TAB_RESOURCE, args, new ResourceLoaderCallbacks());
    }

    /**
     * On status 1, reads data.groupChatId, data.groupname and the string array data.chatLogo from
     * the raw JSON. The share is sent only when groupChatId is not blank, and a missing key gives
     * "" from optString, so nothing is sent. A JSONException is printed and dropped. Any other
     * status shows the server message.
     */
    private void handleChatInfo(Result result) {
        if (result.getStatus() == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result.getRawData().toString());
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String groupChatId = data.optString("groupChatId");
                    String groupname = data.optString("groupname");
                    JSONArray chatLogo = data.optJSONArray("chatLogo");
                    ArrayList<String> listPic = new ArrayList<>();
                    if (chatLogo != null) {
                        for (int i = 0; chatLogo.length() > i; i++) {
                            String img = chatLogo.getString(i);
                            listPic.add(img);
                        }
                    }
                    if (!StringUtils.isBlank(groupChatId))
                        sendChatGroupShare(groupChatId, groupname, listPic);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(mActivity, result.getMessage());
        }
    }

    /**
     * Sends one chat-group attachment to this group as the cached user, with TaskCallback
     * receiving the outcome.
     */
    public void sendChatGroupShare(String groupId, String groupName, ArrayList<String> listPic) {
        AttChatGroup attChatGroup = new AttChatGroup();
        attChatGroup.setGroupId(groupId);
        attChatGroup.setListPic(listPic);
        attChatGroup.setGroupName(groupName);
        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.add(buildChatAttachment(attChatGroup));
        GroupSender.getInstance().sendAttachments(mActivity, group, userInfo, attachments, new TaskCallback(this));
    }

    /**
     * Marks the attachment with type 30 and a mission of atype 37, then attaches the chat-group
     * data.
     */
    private Attachment buildChatAttachment(AttChatGroup data) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(30);
        AttMission attachMission = new AttMission();
        attachMission.setAtype(37);
        attachment.setAtt_mission(attachMission);
        attachment.setAtt_chat_group(data);
        return attachment;
    }

    /**
     * On success, the loaded group replaces the old one, but a previous positive lastUpdateTime
     * overwrites the loaded value. A missing GroupAuth becomes an empty one so that later
     * getGroupAuth() calls do not hit null. The header is filled before the tabs are requested. On
     * failure the reload view appears with a retry listener and the message is shown.
     */
    private void handleGroupResult(Result result) {
        if (result.getStatus() == 1) {
            long lastUpdateTime = group.getLastUpdateTime();
            group = (Group) result.getData();
            if (lastUpdateTime > 0) {
                group.setLastUpdateTime(lastUpdateTime);
            }
            if (group.getGroupAuth() == null) {
                group.setGroupAuth(new GroupAuth());
            }

            showGroupInfo();
            reloadGroup();
        } else {
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new TestGroupDetailRetryClickListener(this));
            ToastUtils.showShortToast(getActivity(), result.getMessage());
        }
    }

    /**
     * A null list becomes an empty list so the code that uses it can iterate safely. The work is
     * posted to the handler, which moves it after onLoadFinished returns. On failure the reload
     * view retries through its own listener.
     */
    private void handleTabResult(Result result) {
        if (result.getStatus() == 1) {
            TabResource r = (TabResource) result.getData();
            if (r.getList() == null) {
                r.setList(new ArrayList<Resource>());
            }
            final List<Resource> folders = r.getList();
            handler.post(new FragmentListUpdateTask(this, folders, r));
        } else {
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new TestGroupReloadClickListener(this));
            ToastUtils.showShortToast(getActivity(), result.getMessage());
        }
    }

    /**
     * Each request code is handled separately. The chat branch reads data without a null check
     * once RESULT_OK arrives. The topic branch (65298) checks only for a positive TopicId,
     * whatever the result code. The info branch (65026) uses a local group that shadows the field
     * and replaces the field only when the local group is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATE_FOLDER) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    int folderType = data.getExtras().getInt("folderType");
                    if (folderType != 2) {
                        if (topicFragment != null) {
                            topicFragment.refreshFolders(true);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CREATE_CHAT) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    String groupChatId = args.getString("groupChatId");
                    if (!StringUtils.isEmpty(groupChatId)) {
                        group.setGroupChatId(groupChatId);
                    }
                }
            }
        } else if (requestCode == 65298) {
            if (data != null) {
                int value = data.getIntExtra("TopicId", 0);
                if (value > 0) {
                    TopicActionManager.getInstance().notifyTopicCreated();
                    if (topicFragment != null) {
                        topicFragment.refreshTopics();
                    }
                }
            }
        } else if (requestCode == 65026) {
            if (data != null) {
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    Group group = args.getParcelable("group");
                    if (group != null) {
                        this.group = group;
                        if (args.getBoolean("dataChanged")) {
                            loadGroupDetail();
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CREATE_NOTICE) {
            if (resultCode == Activity.RESULT_OK) {
                if (topicFragment != null) {
                    topicFragment.refreshTopics();
                }
            }
        }
    }

    /**
     * Checks the join status again, and the dialog runs its request on this fragment's
     * LoaderManager under LOADER_JOIN_GROUP.
     */
    private void joinGroup() {
        if (group.getStatus_join() != 1) {
            GroupJoinDialog dialog = GroupJoinDialog.create(mActivity, group, getLoaderManager(), LOADER_JOIN_GROUP);
            dialog.setOnJoinResultListener(new GroupJoinResultCallback(this));
            dialog.show(parentView, new GroupApplyResultCallback(this));
        }
    }

    /**
     * Sends an implicit broadcast with this action string; only receivers registered for that
     * exact action react.
     */
    final void notifyMapViewer() {
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.webapp.ui.MapWebAppViewerActivity");
        mActivity.sendBroadcast(intent);
    }

    /**
     * Same pattern as notifyMapViewer, with a different action string.
     */
    final void notifySupermarketViewer() {
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.webapp.ui.WebAppGroupSupermaketFragment");
        mActivity.sendBroadcast(intent);
    }

    /**
     * Asks the system crop activity for a 72:25 crop, matching the cover height ratio in
     * updateCoverImage. The output is written to descFile instead of being returned in the Intent,
     * and the resultCode argument is used as the request code on the host activity.
     */
    @Override
    protected void cropImage(String originalPath, int imageType, int resultCode, File descFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(originalPath), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 72);
        intent.putExtra("aspectY", 25);
        intent.putExtra("scale", false);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(descFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        getActivity().startActivityForResult(intent, resultCode);
    }

    /**
     * Each finished crop goes straight to upload.
     */
    @Override
    protected void onImageCropped(String path) {
        uploadCoverImage(path);
    }

    /**
     * Sends a multipart request with the user and group fields plus the cropped file as
     * "introduce_imgs". The entity goes to the callbacks constructor because only the upload case
     * in onCreateLoader hands an entity to DataLoader.
     */
    private void uploadCoverImage(String path) {
        getLoaderManager().destroyLoader(LOADER_UPLOAD_COVER);
        loadingView.setVisibility(View.VISIBLE);
        String url = ApiUrls.getUploadGroupCoverUrl();
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        MultipartEntity entity = buildUploadEntity();
        FileBody image = new FileBody(new File(path));
        entity.addPart("introduce_imgs", image);
        getLoaderManager().initLoader(LOADER_UPLOAD_COVER, args, new ResourceLoaderCallbacks(entity));
    }

    /**
     * Sends uid when the user id is non-empty, otherwise puid, plus circleId. Parts added before
     * an encoding exception stay in the entity.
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
     * Always hides the loading view first. On success, data.introduceImgList is a JSON string that
     * Gson turns into a list of strings, which replaces the group's image list in place before the
     * cover is redrawn. Any exception leaves the cover unchanged. On failure, an empty server
     * message falls back to a fixed text.
     */
    private void handleCoverUploadResult(Result result) {
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            try {
                String text = new JSONObject(result.getRawData()).optJSONObject("data").optString("introduceImgList");
                List<String> logoList = new Gson().fromJson(text, new StringListTypeToken(this).getType());
                if (logoList != null) {
                    group.getIntroduceImgList().clear();
                    group.getIntroduceImgList().addAll(logoList);
                    updateCoverImage();
                }
            } catch (Exception e) {
            }
        } else {
            String msg = result.getMessage();
            if (StringUtils.isEmpty(msg)) {
                msg = "抱歉，小组封面修改失败~~(>_<)~~，请稍后再试";
            }
            ToastUtils.showToast(mActivity, msg);
        }
    }

    /**
     * Removes the same listener instances that onAttach registered.
     */
    @Override
    public void onDestroy() {
        GroupChangeNotifier.getInstance().removeListener(loginStateListener);
        GroupListLoader.getInstance().clearCallbacks(eventListener);
        super.onDestroy();
    }

    /**
     * A new instance is made for each initLoader call. The entity is set only by the upload
     * constructor, and onCreateLoader returns null for an unknown id.
     */
    private final class ResourceLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        MultipartEntity entity;

        public ResourceLoaderCallbacks() {
        }

        public ResourceLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;
            switch (id) {
                case LOADER_GROUP_DETAIL:
                    loader = new DataLoader(getActivity(), args);
                    loader.setOnCompleteListener(loaderCompleteListener);
                    break;
                case LOADER_TAB_RESOURCE:
                    loader = new DataLoader(getActivity(), args);
                    loader.setOnCompleteListener(loaderCompleteListener);
                    break;
                case LOADER_CHAT_INFO:
                    loader = new DataLoader(getActivity(), args);
                    loader.setOnCompleteListener(loaderCompleteListener);
                    break;
                case LOADER_UPLOAD_COVER:
                    loader = new DataLoader(getActivity(), args, entity);
                    loader.setOnCompleteListener(loaderCompleteListener);
                    break;
                default:
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            dispatchResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        /**
         * Destroys the loader before handling the result, so the next initLoader with this id
         * starts a new load rather than redelivering this result.
         */
        public void dispatchResult(Loader<Result> loader, Result result) {
            int id = loader.getId();
            getLoaderManager().destroyLoader(id);
            switch (id) {
                case LOADER_GROUP_DETAIL:
                    handleGroupResult(result);
                    break;
                case LOADER_TAB_RESOURCE:
                    handleTabResult(result);
                    break;
                case LOADER_CHAT_INFO:
                    handleChatInfo(result);
                    break;
                case LOADER_UPLOAD_COVER:
                    handleCoverUploadResult(result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parcelable holder for the folder list and the root-folder file count. The constructor must
     * read the fields in the order writeToParcel writes them: list first, then the count.
     */
    static class TabResource implements Parcelable {
        private List<Resource> list;
        private int rootFilesCount;

        protected TabResource(Parcel in) {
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

        public static final Creator<TabResource> CREATOR = new TabResourceCreator2();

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
     * Keeps fragments and titles as parallel lists of equal length, so index i in one always
     * matches index i in the other. getItemPosition returns POSITION_NONE, which makes every
     * notifyDataSetChanged drop and recreate all pages, and a rebuild in populateTabs relies on
     * that.
     */
    static class FolderPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FolderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment f, String title) {
            fragments.add(f);
            titles.add(title);
        }

        /**
         * An index past the end is clamped to an append; with 2 pages, inserting at 5 lands at 2.
         */
        public void insertPage(int index, Fragment f, String title) {
            if (index > fragments.size()) {
                index = fragments.size();
            }
            fragments.add(index, f);
            titles.add(index, title);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        /**
         * Empties both lists together and notifies the ViewPager so no stale page stays attached.
         */
        public void clearPages() {
            fragments.clear();
            titles.clear();
            notifyDataSetChanged();
        }
    }
}
