/*
 * Shows a course chat group's details: a header and footer around a paged member list, flower
 * counts for the members, and actions such as exam pages, activity history, class management,
 * member search, quitting the course and dissolving the class. onActivityCreated looks up the
 * group by the course's chat id and finishes the activity if none is found. Otherwise it builds
 * the member adapter and calls initGroupInfo, which binds the header and footer and starts member
 * and flower loading. Member syncs run on a single-thread executor, which the header also receives
 * and which onDestroy shuts down. Results come back through helper task and callback classes that
 * keep a reference to this fragment.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.PageNavigator;
import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.chat.widget.CourseDetailFooter;
import com.elnoren.mobile.chat.widget.CourseDetailHeader;
import com.elnoren.mobile.chat.widget.CourseDetailListener;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.fanya.flower.MoocFlowerLoader;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CourseGroupDetailFragment extends BaseFragment implements View.OnClickListener, CourseDetailListener.Callback,
        CourseDetailFooter.CourseDetailFooterListener, CourseDetailHeader.CourseDetailHeaderListener {
    /**
     * Request code for member search; onActivityResult refreshes the list for this code whatever
     * the result code is.
     */
    public static final int REQUEST_SEARCH_MEMBER = 43777;
    /**
     * Starting value of visibleCount, the number of members shown while the list is expanded; each
     * loadMore adds PAGE_STEP, giving 5, 25, 45 and so on.
     */
    private static final int INITIAL_PAGE_SIZE = 5;
    private final static int REQUEST_VALIDATE_FRIEND = 0xFF07;
    private static final int PAGE_STEP = 20;
    // 标题
    private TitleBarView titleBar;
    View loadingView;

    ChatCourseInfo courseInfo;
    EMGroup group;
    SwipeListView memberList;
    CourseDetailHeader headerView;
    CourseDetailFooter footerView;
    /**
     * shownMembers is the slice of allMembers that the adapter displays, and refreshMembers
     * refills it whenever the paging changes.
     */
    ArrayList<ContactPersonInfo> shownMembers;// 已经显示的
    ArrayList<ContactPersonInfo> allMembers;// 所有的
    MemberListAdapter memberAdapter;

    private FlowerManager flowerManager;
    ContactManager contactManager;
    private LoaderManager loaderManager;
    private MoocFlowerLoader flowerLoader;
    /**
     * Created in syncMembers on the calling thread just before MemberSyncThread starts, so it
     * stays null until the first sync.
     */
    Handler handler;

    public List<UserFlower> flowers = null;

    /**
     * Shared by the header view and MemberSyncTask, so sync tasks run one after another; after
     * onDestroy shuts it down, refreshMembers stops submitting to it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    int visibleCount = INITIAL_PAGE_SIZE;
    /**
     * Selects the local paging branch in refreshMembers; while it is false, every refresh starts a
     * member sync instead.
     */
    boolean expanded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_detail, null);
        bindViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        courseInfo = getArguments().getParcelable("courseInfo");
        contactManager = ContactManager.getInstance(mActivity);
        loaderManager = mActivity.getSupportLoaderManager();
        flowerLoader = new MoocFlowerLoader(mActivity, loaderManager);
        flowerManager = FlowerManager.getInstance();
        flowers = new ArrayList<>();
        shownMembers = new ArrayList<>();
        allMembers = new ArrayList<>();
        // Without the locally known group there is nothing to show, so the host activity is
        // finished and no adapter or listeners are set up.
        group = ChatGroupManager.getGroup(courseInfo.getChatid());
        if (group == null) {
            ToastUtils.showText(getActivity(), "获取详情失败！");
            getActivity().finish();
        } else {
            // The adapter is built over shownMembers itself, so refreshMembers only has to change
            // that list and notify the adapter.
            GroupAuth auth = new GroupAuth();
            memberAdapter = new MemberListAdapter(mActivity, shownMembers, auth, flowerLoader, courseInfo);
            memberAdapter.setMemberListener(new MemberItemListener(this));
            // Runs before setAdapter, so the header and footer views are already in the list when
            // the adapter is attached.
            initGroupInfo();
            memberList.setAdapter(memberAdapter);
            memberList.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
            memberList.setOnItemClickListener(new MemberItemClickListener(this));
        }
    }

    protected void openUserProfile(String uid) {
        Intent intent = new Intent(mActivity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    void openValidateFriend(String uid, boolean isDeleted) {
        // Passes !isDeleted, so a member marked as deleted opens validation with false; the result
        // comes back under REQUEST_VALIDATE_FRIEND.
        ValidateFriendActivity.startForResult(mActivity, REQUEST_VALIDATE_FRIEND, uid, !isDeleted);
    }

    void confirmRemoveMember(final ContactPersonInfo person) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        String name = person.getName();
        // The prompt uses the person's name and falls back to the nickname when the name is blank.
        dialog
                .setMessage("确认要将" + (StringUtils.isBlank(name) ? person.getNick() : name) + "从群聊中删除吗(>﹏<)");
        dialog.setNegativeButton("取消", new RemoveMemberCancelListener(this, dialog));
        dialog.setPositiveButton("确定", new RemoveMemberConfirmListener(this, person));
        dialog.show();
    }

    private void bindViews(View root) {
        titleBar = (TitleBarView) root.findViewById(R.id.viewTitleBar);
        loadingView = root.findViewById(R.id.viewLoading);
        titleBar.leftButton.setVisibility(View.VISIBLE);
        memberList = (SwipeListView) root.findViewById(R.id.lvGroupCourseUser);
    }

    /**
     * 初始化群聊信息
     */
    private void initGroupInfo() {
        titleBar.titleView.setText("群聊信息");
        String cxremark = ApiUrls.getCxRemark(mActivity);
        bindGroupHeader(group, cxremark);

        // Starts a flower request through MoocFlowerLoader, separate from the FlowerManager count
        // request that bindGroupHeader issues through loadFlowers.
        flowerLoader.load(new FlowerLoadCallback(this));
    }

    /**
     * 绑定头部内容
     */
    private void bindGroupHeader(EMGroup group, String cxremark) {
        if (group != null) {
            // The header and footer are created and added only once, so a second call rebinds the
            // existing views instead of stacking new ones.
            if (headerView == null) {
                headerView = new CourseDetailHeader(mActivity, executor);
                memberList.addHeaderView(headerView);
            }
            if (footerView == null) {
                footerView = new CourseDetailFooter(mActivity);
                memberList.addFooterView(footerView);
                footerView.loadMoreView.setOnClickListener(new LoadMoreClickListener(this));
            }
            headerView.setCourseDetailHeaderListener(this);
            headerView.bind(group, courseInfo);
            footerView.setCourseDetailFooterListener(this);
            footerView.bind(group, courseInfo);

            // Passing false keeps telChanged off, so a collapsed list starts a background member
            // sync here.
            refreshMembers(false);
            loadFlowers();
        }
    }

    final void loadMore() {
        // Grows the window by PAGE_STEP and re-slices allMembers when the list is expanded. For
        // example, 5 becomes 25, and with 30 members the list shows 25 and keeps the load-more
        // view visible.
        visibleCount += PAGE_STEP;
        refreshMembers(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VALIDATE_FRIEND) {
            // -1 is the value of Activity.RESULT_OK; any other result leaves the list as it is.
            if (resultCode == -1) {
                memberAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_SEARCH_MEMBER) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新群聊成员信息
     */
    void refreshMembers(boolean telChanged) {
        if (group != null) {
            // The displayed count is the size of the group's member list plus one, so 10 listed
            // members show as (11).
            headerView.memberCountView.setText(getString(R.string.pcenter_contents_member) + "(" + (group.getMembers().size() + 1) + ")");
            // Paging only re-slices members that are already loaded; a phone-number change or a
            // collapsed list goes to the background sync instead.
            if (!telChanged && expanded) {
                shownMembers.clear();
                // When the window covers every member (for example, visibleCount 25 with 12
                // members), all members are shown and the footer switches to its no-more view.
                // Otherwise only the first visibleCount members are shown and the load-more view
                // stays visible.
                if (visibleCount >= allMembers.size()) {
                    shownMembers.addAll(allMembers);
                    footerView.loadMoreView.setVisibility(View.GONE);
                    footerView.noMoreView.setVisibility(View.VISIBLE);
                } else {
                    shownMembers.addAll(allMembers.subList(0, visibleCount));
                    footerView.loadMoreView.setVisibility(View.VISIBLE);
                    footerView.noMoreView.setVisibility(View.GONE);
                }
                memberAdapter.notifyDataSetChanged();
            } else {
                final ArrayList<String> members = new ArrayList<>();
                AsyncTask<Void, ArrayList<ContactPersonInfo>, ArrayList<ContactPersonInfo>> syncTask =
                        new MemberSyncTask(this, telChanged, members);
                // Once onDestroy has shut the executor down, the sync is skipped, because a
                // shut-down executor rejects new tasks.
                if (!executor.isShutdown()) {
                    syncTask.executeOnExecutor(executor);
                }
            }
        }
    }

    void loadContacts(List<String> contactIds) {
        // Results arrive in ContactsLoadCallback, which keeps a reference to this fragment.
        com.elnoren.mobile.contacts.loader.ContactInfoLoader.getInstance(mActivity).loadPersons(contactIds,
                new ContactsLoadCallback(this));
    }

    ContactPersonInfo buildPerson(String uid) {
        // Returns null for a null or empty uid; otherwise the returned person carries only the
        // uid.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid(uid);
        return person;
    }

    /**
     * 获取花的信息
     */
    private void loadFlowers() {
        if (group != null) {
            // Works on a copy of the group's member ids rather than the group's own list.
            List<String> people = new ArrayList<>(group.getMembers());
            if (!people.isEmpty()) {

                UserInfo userInfo = LoginManager.getInstance(mActivity).getUser();
                // Nothing is requested when no user is logged in or the member list is empty; the
                // result goes to FlowerCountCallback.
                if (userInfo != null) {

                    String targetId = joinMemberIds(people);
                    if (!StringUtils.isBlank(targetId)) {
                        flowerManager.loadFlowers(mActivity, loaderManager, userInfo.getId(),
                                targetId, "", new FlowerCountCallback(this));
                    }
                }
            }
        }
    }

    private String joinMemberIds(List<String> selectedTeaMembers) {

        if (selectedTeaMembers == null || selectedTeaMembers.isEmpty()) {
            return "";
        }

        // Joins the ids with commas and no trailing separator, so [a, b, c] becomes "a,b,c" and a
        // single id stays unchanged.
        StringBuilder sb = new StringBuilder();
        final int count = selectedTeaMembers.size();
        for (int i = 0; i < count; i++) {
            sb.append(selectedTeaMembers.get(i));

            if (i != count - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void confirmQuitCourse() {
        new ConfirmDialog(mActivity)
                .setMessage("您确定要退课吗？").setPositiveButton(R.string.ok,
                new QuitCourseConfirmListener(this))
                .setNegativeButton(R.string.cancel, null).show();
    }

    void exitCourse(String courseId) {
        // Shows the loading view and then runs QuitCourseTask with the course id on AsyncTask's
        // default executor, not on the fragment's executor.
        loadingView.setVisibility(View.VISIBLE);
        new QuitCourseTask(this).execute(courseId);
    }

    @Override
    public void onExitGroup(EMGroup group, boolean dimiss) {
        // The flag picks the dialog: true asks to dissolve the class, false asks to quit the
        // course, and each action runs only after the positive button is pressed.
        if (dimiss) {
            confirmDissolveGroup();
        } else {
            confirmQuitCourse();
        }
    }

    private void confirmDissolveGroup() {
        new ConfirmDialog(mActivity)
                .setMessage("您确定要解散班级吗？").setPositiveButton(R.string.ok,
                new DissolveClassConfirmListener(this))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Any removed uids become the task's parameters; with none, the task receives an empty array.
     */
    final void loadCourseMembers(String... removedUids) {
        loadingView.setVisibility(View.VISIBLE);
        new LoadCourseMembersTask(this).execute(removedUids);
    }

    @Override
    public void onNoticeClick() {
    }

    @Override
    public void onMaterialClick() {
    }

    @Override
    public void onExamClick() {
        PageNavigator instance = PageNavigator.getInstance();
        if (courseInfo.isTeacher()) {
            // The teacher URL template takes only the course id, while the student template takes
            // the course id and the class id; the page title also differs by role.
            String url = String.format(FanyaUrls.getTeacherExamUrl(), courseInfo.getCourseid());
            instance.openPage((Context) mActivity, "已发放", 2, url);
        } else {
            String url = String.format(FanyaUrls.getStudentExamUrl(), courseInfo.getCourseid(), courseInfo.getClassid());
            instance.openPage((Context) mActivity, "考试", 2, url);
        }
    }

    @Override
    public void onActivityHistoryClick() {

        Intent intent = new Intent(mActivity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getActiveHistoryUrl(courseInfo.getCourseid(),
                courseInfo.getClassid(), 3));
        params.setUseClientTool(1);
        params.setTitle("课堂活动历史");
        intent.putExtra("webViewerParams", params);
        mActivity.startActivity(intent);
    }

    @Override
    public void onStatisticsClick() {
    }

    @Override
    public void onClassManageClick() {
        Intent intent = new Intent(mActivity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getClassManageUrl(courseInfo.getClassid(),
                courseInfo.getCourseid()));
        params.setUseClientTool(1);
        params.setTitle("班级管理");
        intent.putExtra("webViewerParams", params);
        mActivity.startActivity(intent);
    }

    void syncMembers(final List<ContactPersonInfo> members) {
        // Each sync makes a new Handler on the calling thread, replacing the previous one, before
        // MemberSyncThread starts with the members.
        handler = new Handler();
        new MemberSyncThread(this, members).start();
    }

    void updateFlowers(final List<MoocMemberItem> allFlowCountItems) {
        flowerLoader.loadMemberFlowers(allFlowCountItems,
                new FlowerUpdateCallback(this));
    }

    @Override
    public void onSearchMemberClick() {
        Intent intent = new Intent(mActivity, SearchImGroupMemberActivity.class);
        // The group id is written into the fragment's own arguments, so it stays there afterwards,
        // and the whole bundle, including courseInfo, goes to the search screen.
        getArguments().putString("imGroupId", group.getGroupId());
        intent.putExtras(getArguments());
        // The search is started from the activity, so its result goes to the activity's
        // onActivityResult with REQUEST_SEARCH_MEMBER, and this fragment sees it only if the
        // activity forwards it.
        getActivity().startActivityForResult(intent, REQUEST_SEARCH_MEMBER);
    }

    @Override
    public void onDestroy() {
        // Stops pending and running sync work; refreshMembers checks isShutdown before submitting
        // anything afterwards.
        executor.shutdownNow();
        super.onDestroy();
    }
}
