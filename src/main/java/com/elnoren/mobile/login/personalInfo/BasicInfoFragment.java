/*
 * Shows one user's activity feed of topics (type 1) and notes (type 2) in a paged RecyclerView,
 * and runs the actions offered on each entry. onViewCreated reads the "user" profile from the
 * arguments and starts the footer's loading. loadDynamicList requests a page through the
 * LoaderManager, using the update-time and id cursor that DynamicListCallback stored from the
 * previous page, and mergeDynamicList folds each page into the shared dataList. Deleting a topic,
 * setting circle attention, marking a contact special, blocking a user and closing a circle's
 * activity each run under their own loader id; each destroys any earlier loader with that id
 * first, and its callback hides the loadingView overlay. Praise toggles use GroupPraiseTask and
 * change the local state and counts only after the server reports success.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.core.util.DialogManager;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.group.GroupPraiseTask;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.TopicActionManager;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.branch.GroupChangeNotifier;
import com.elnoren.mobile.group.branch.GroupNavigator;
import com.elnoren.mobile.group.dao.GroupUnreadMessageDao;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.ContentItemListener;
import com.elnoren.mobile.note.DynamicDataLoader;
import com.elnoren.mobile.note.NoteCacheManager;
import com.elnoren.mobile.note.NoteActionManager;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.ui.NoteListContainerActivity;
import com.elnoren.mobile.note.ui.ShareDynamicFragment;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataDynamicList;
import com.fanzhou.to.TMsg;
import com.fanzhou.ui.ListDividerDecoration;
import com.fanzhou.widget.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

// 用户动态列表
public class BasicInfoFragment extends BaseFragment {


    /**
     * Sent as the page size in every feed request built by loadDynamicList.
     */
    protected static final int PAGE_SIZE = 20; //每页数据数
    /**
     * Loader id for setContactTop and ContactTopCallback. All loader ids in this class share one
     * LoaderManager, so each must stay distinct or one request would replace another.
     */
    protected static final int CONTACT_LOADER_ID = 33;//置顶
    protected static final int ATTENTION_LOADER_ID = 34;//关注

    // 请求码
    private static final int VALIDATE_FRIEND_REQUEST_CODE = 65059;//申请添加好友

    /**
     * Loader id for feed pages. Only one page request runs at a time, because loadDynamicList
     * destroys this id before starting a new one.
     */
    private static final int DYNAMIC_LOADER_ID = 0xFB01;//动态列表
    private static final int DELETE_TOPIC_LOADER_ID = 5;//删除话题
    private static final int CLOSE_TOPIC_LOADER_ID = 6;//关闭动态
    private static final int SET_LOADER_ID = 2;//设置
    private static final int THIRD_LOADER_ID = 3;


    /**
     * Overlay shown while a delete, attention, top, block or close request runs. Each of those
     * result handlers hides it again, on success and on failure.
     */
    private View loadingView;//loading
    /**
     * Spinner shown in the middle only while the first page loads, that is while pageIndex is
     * still 1. handleListResult hides it whatever the outcome.
     */
    private View firstLoadingView;//初始加载loading
    private View topBar;
    private Button btnLeft;
    private TextView tvTitle;
    private TextView emptyView;//没有数据提示
    /**
     * Shown by handleListResult when a page fails while dataList is still empty. loadDynamicList
     * hides it again.
     */
    private View reloadView;//重新加载提示
    private RecyclerView recyclerView;
    /**
     * Footer that drives paging. It stays disabled until loadMore enables it, so it cannot start a
     * load before a user profile is known.
     */
    LoadMoreView loadMoreView;
    /**
     * Wraps listAdapter with the footer. Changes to dataList must be reported through this adapter
     * for the list and the footer to redraw.
     */
    LoadMoreAdapter adapter;//包装了footer的adapter
    private LoaderManager loaderManager;
    /**
     * The user whose feed is shown. It is read from the "user" argument in onViewCreated, and its
     * puid selects the feed in loadDynamicList.
     */
    private UserProfile userProfile;

    /**
     * The same list object is handed to listAdapter, so it is changed in place and never replaced
     * while the view lives. Every add, remove or clear must be followed by
     * adapter.notifyDataSetChanged().
     */
    private List<DynamicDataInfo> dataList;//数据列表
    private DynamicListAdapter listAdapter;

    /**
     * Counts successful page loads plus one. Its only use here is to decide whether loadMore shows
     * the first-load spinner. It is reset to 1 whenever the feed restarts from the newest entries.
     */
    private int pageIndex = 1;//页码
    /**
     * A single flag shared by all topic entries. While any topic praise request is in flight,
     * further topic praise taps are ignored. Notes use their own per-note flag instead.
     */
    private Boolean praising = false;//是否正在点赞


    /**
     * Local store of contacts. Its special-attention set decides the texts and messages chosen for
     * note entries.
     */
    ContactDao contactManager;//联系人
    private NoteDao noteManager;//操作笔记

    /**
     * Singleton used by sendFlowers to load flower data for a creator.
     */
    private FlowerManager flowerSender;//鲜花

    //更新时间 用于加载下一页
    private String indexUpdateTime = "";
    //索引id，用于加载下一页
    private String indexId = "";

    public List<UserFlowerData> userFlowers = new ArrayList<>();


    /**
     * Fetches the DAO and manager singletons once per attach. super.onAttach runs first, and the
     * lookups then use mActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.loaderManager = getLoaderManager();
        contactManager = ContactDao.getInstance(mActivity);
        noteManager = NoteDao.getInstance(mActivity);
        flowerSender = FlowerManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied from
        // a container.
        View v = inflater.inflate(R.layout.fragment_personinfo_action, null);
        initViews(v);
        return v;
    }

    /**
     * 初始化
     */
    private void initViews(View view) {
        // Binds views from the fragment_personinfo_action layout. The ids looked up here must
        // exist in it, or the casts and later calls fail.
        topBar = view.findViewById(R.id.topBar);
        btnLeft = (Button) view.findViewById(R.id.btnLeft);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvAction);
        // Item changes never resize the RecyclerView itself, which lets it skip a relayout of its
        // own bounds on adapter updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadingView = view.findViewById(R.id.viewLoading);
        firstLoadingView = view.findViewById(R.id.viewLoading2);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        reloadView = view.findViewById(R.id.reload);

        // Scrolling is handled by a listener that holds this fragment.
        recyclerView.setOnScrollListener(new LoadMoreScrollListener(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(mActivity, 0,
                1, getResources().getColor(R.color.DividerColor)));
        // Runs last because it configures topBar, btnLeft and tvTitle, which must be bound first.
        initAdapter();
    }

    /**
     * Sets up the optional top bar from the arguments, then builds a fresh dataList, listAdapter
     * and footer-wrapped adapter for this view.
     */
    private void initAdapter() {
        // Without arguments the top bar keeps whatever visibility the layout gives it. With
        // "isShowTopBar" true it shows the bar, a back button and the "activityTitle" text.
        if (getArguments() != null) {
            if (getArguments().getBoolean("isShowTopBar")) {
                topBar.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.VISIBLE);
                String activityTitle = getArguments().getString("activityTitle");
                tvTitle.setText(activityTitle);
                btnLeft.setOnClickListener(new BackClickListener(this));
            } else {
                topBar.setVisibility(View.GONE);
            }
        }
        // A new list is made for every created view. Together with the cursor reset in
        // onDestroyView, a recreated view starts again from an empty feed.
        dataList = new ArrayList<>();
        listAdapter = new DynamicListAdapter(mActivity, dataList);
        // noteListener is already set here, because field initializers run when the fragment is
        // constructed, well before onCreateView.
        listAdapter.setNoteCallback(noteListener);
        listAdapter.setOnItemClickListener(new ItemClickListener(this));
        listAdapter.setOnItemChildClickListener(new ItemChildClickListener(this));
        adapter = new LoadMoreAdapter(listAdapter);
        loadMoreView = new LoadMoreView(getActivity());
        loadMoreView.setOnLoadMoreListener(new LoadMoreListener(this));
        // Loading stays disabled until onViewCreated has found a user profile.
        loadMoreView.setLoadEnable(false);

        // The footer is added before the adapter is attached, so the first layout already includes
        // it.
        adapter.addFooterView(loadMoreView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced here, so the fragment must always be created with an
        // arguments bundle. The "user" entry must be a serializable UserProfile.
        userProfile = (UserProfile) getArguments().getSerializable("user");
        // Without a profile nothing is requested, and the list stays empty with no spinner or
        // empty text.
        if (userProfile != null) {
            loadMore();
        }
    }

    /**
     * Starts the next page through the footer. The spinner in the middle appears only before the
     * first successful page (pageIndex 1); later pages rely on the footer's own indicator.
     */
    private void loadMore() {
        if (pageIndex == 1) {
            firstLoadingView.setVisibility(View.VISIBLE);//初始的时候展示的是中间的旋转的菊花
        }
        loadMoreView.setLoadEnable(true);
        loadMoreView.startLoading();//加载更多
    }

    /**
     * 加载动态列表
     */
    final void loadDynamicList() {
        // A reload must not leave the reload prompt over the list while the new request runs.
        reloadView.setVisibility(View.GONE);//点重新加载后再获取动态列表，于是需要把重新加载给隐藏掉
        // initLoader reuses an existing loader with the same id and ignores the new bundle.
        // Destroying the loader first makes the new URL and cursor take effect.
        loaderManager.destroyLoader(DYNAMIC_LOADER_ID);
        // The URL carries the profile's puid, PAGE_SIZE and the current cursor. Empty
        // indexUpdateTime and indexId ask for the newest entries; the values stored from the last
        // page ask for the entries after it.
        String url = ApiUrls.getDynamicListUrl(mActivity, 1, "", userProfile.getPuid(), 0, PAGE_SIZE, "", null, null,
                200, indexUpdateTime, indexId);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(DYNAMIC_LOADER_ID, bundle, new DynamicListCallback());
    }


    /**
     * 刷新列表
     */
    public void refresh() {
        // Only redraws the current dataList; it starts no request.
        adapter.notifyDataSetChanged();
    }


    //插入之前需要做过滤，因为有分页，所以可能有重复的数据，这个是要保证前后数据不能重复
    //类型 1：话题，2：笔记
    private void mergeDynamicList(List<DynamicDataInfo> list) {
        // Merges one page into dataList in two passes. First it drops duplicates within the page,
        // keeping the first copy: topics match by topic id, notes by note cid, and entries of
        // other types never match. Then it removes any older copy in dataList and appends the
        // page. Example: dataList [topic 5, note "a"] and page [topic 5, topic 5, topic 7] give
        // [topic 5, topic 7], then [note "a"] after the removal pass, then [note "a", topic 5,
        // topic 7]. An entry that is fetched again therefore moves to the end.
        List<DynamicDataInfo> noRepeatList = new ArrayList<DynamicDataInfo>();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            DynamicDataInfo item = list.get(i);
            int size = noRepeatList.size();
            Boolean toAdd = true;
            for (int j = 0; j < size; j++) {
                DynamicDataInfo compare = noRepeatList.get(j);
                int type = compare.getType();
                if (item.getType() == type) {
                    if (type == 1) {
                        if (item.getTopic().getId() == compare.getTopic().getId()) {
                            toAdd = false;
                            break;
                        }
                    } else if (type == 2) {
                        if (item.getNote().getCid().equals(compare.getNote().getCid())) {
                            toAdd = false;
                            break;
                        }
                    }
                }
            }
            if (toAdd)
                noRepeatList.add(item);
        }
        // Each new entry removes at most one older entry, the first one it matches.
        int newCount = noRepeatList.size();
        for (int i = 0; i < newCount; i++) {
            DynamicDataInfo newItem = noRepeatList.get(i);
            int count2 = dataList.size();
            for (int j = 0; j < count2; j++) {
                DynamicDataInfo oldItem = dataList.get(j);
                int type = oldItem.getType();
                if (newItem.getType() == type) {
                    if (type == 1) {
                        if (newItem.getTopic().getId() == oldItem.getTopic().getId()) {
                            // The break right after remove ends the inner loop before the shifted
                            // indexes would be read.
                            dataList.remove(oldItem);
                            break;
                        }
                    } else if (type == 2) {
                        if (newItem.getNote().getCid().equals(oldItem.getNote().getCid())) {
                            dataList.remove(oldItem);
                            break;
                        }
                    }
                }
            }
        }
        // The deduplicated page goes to the end of the list, in the order the server returned it.
        dataList.addAll(noRepeatList);
    }

    //打开笔记本列表
    final void openNoteList() {
        // The intent carries an empty extras bundle; startFragment is provided by BaseFragment.
        Intent intent = new Intent(mActivity, NoteListContainerActivity.class);
        intent.putExtras(new Bundle());
        startFragment(intent);
    }

    // 进入别人分享的笔记本
    private void openShareNoteList(String cid, String name) {
        // Opens the notebook identified by cid, with name passed as its display name.
        Intent intent = new Intent(mActivity, ShareNoteListActivity.class);
        intent.putExtra("noteBookCid", cid);
        intent.putExtra("noteBookName", name);
        startActivity(intent);
    }

    /**
     * Opens where an entry came from. Topics open their circle only when the circle id is
     * positive. Notes open the shared notebook they belong to. Any other type does nothing.
     */
    final void openDynamicSource(DynamicDataInfo item) {
        int type = item.getType();
        if (type == 1) {
            int circleId = item.getTopic().getCircleId();
            if (circleId > 0) {
                GroupNavigator.openGroup(getActivity(), "" + circleId, null,
                        item.getTopic().getCircleName());
            }
        } else if (type == 2) {
            NoteInfo info = item.getNote();
            openShareNoteList(info.getNotebookCid(), info.getNotebookName());
        }
    }

    /**
     * 请求好友验证
     *
     * @param item
     */
    public void requestFriendValidation(DynamicDataInfo item, boolean allowNoValidation) {
        // Opens the friend validation screen for the entry's creator, with
        // VALIDATE_FRIEND_REQUEST_CODE as the request code. It returns quietly when item is null,
        // when the topic or note is missing, or when no creator id results; an unknown type leaves
        // uid empty and is stopped by the isBlank check.
        if (item != null) {
            String uid = "";
            int type = item.getType();
            if (type == 1) {
                Topic4Newest tp = item.getTopic();
                if (tp == null)
                    return;
                // Appending to "" turns the topic's creator id into a String.
                uid = tp.getCreaterId() + "";
            } else if (type == 2) {
                NoteInfo note = item.getNote();
                if (note == null)
                    return;
                uid = note.getCreaterId();
            }
            if (StringUtils.isBlank(uid))
                return;

            // The last argument is the inverse of allowNoValidation: passing true here means
            // validation is required.
            ValidateFriendActivity.startForResult(mActivity, VALIDATE_FRIEND_REQUEST_CODE, uid, !allowNoValidation);
        }
    }

    /**
     * 删除对应的动态消息
     *
     * @param item
     */
    final void confirmDelete(DynamicDataInfo item) {
        // Asks for confirmation before deleting. Topics then go to deleteTopic through
        // ConfirmDeleteTopicListener, and notes to deleteNote through ConfirmDeleteNoteListener.
        // Other types show no dialog.
        int type = item.getType();
        if (type == 1) {
            new com.elnoren.core.widget.ConfirmDialog(mActivity).setMessage("话题删除后将无法恢复！\n确认删除？")
                    .setNegativeButton(getString(R.string.Timeline_code_Cancel), null)
                    .setPositiveButton(getString(R.string.gTimeline_Delete), new ConfirmDeleteTopicListener(this, item)).show();
        } else if (type == 2) {
            new com.elnoren.core.widget.ConfirmDialog(mActivity)
                    .setMessage(getString(R.string.note_deletenoteinfo))
                    .setNegativeButton(getString(R.string.Timeline_code_Cancel), null)
                    .setPositiveButton(getString(R.string.gTimeline_Delete), new ConfirmDeleteNoteListener(this, item)).show();
        }
    }


    /**
     * 删除话题
     *
     * @param item
     */
    final void deleteTopic(DynamicDataInfo item) {
        // Sends the delete request for the entry's topic, using the current uid, the topic's
        // circle id and its topic id. TopicDeleteCallback removes the entry only when the server
        // reports success. Any exception while building the request is printed, and then no
        // request starts.
        try {
            loaderManager.destroyLoader(DELETE_TOPIC_LOADER_ID);
            loadingView.setVisibility(View.VISIBLE);
            String uid = ApiUrls.getUid(mActivity);
            String url = ApiUrls.getDeleteTopicUrl(uid, item.getTopic().getCircleId(), item.getTopic().getId());
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            loaderManager.initLoader(DELETE_TOPIC_LOADER_ID, bundle, new TopicDeleteCallback(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除笔记
     *
     * @param item
     */
    final void deleteNote(DynamicDataInfo item) {
        // Deletes locally and at once: the note is removed from NoteDao, any pending commit task
        // for the same cid is dropped from NoteCacheManager, and the entry is removed from the
        // list. No server call is made here.
        noteManager.deleteNote(item.getNote());
        NoteCacheManager.getInstance(mActivity).removeTask("type_commit_note",
                item.getNote().getCid());
        dataList.remove(item);
        adapter.notifyDataSetChanged();
    }


    //打开详情
    public void openDetail(DynamicDataInfo item) {
        // Opens a topic or note at its last reply. An entry without a last reply, or a null item,
        // opens nothing. Recommended entries (isRecom 1) carry SCENE_RECOMMEND; all others carry
        // SCENE_BACK_HOME.
        if (item != null) {
            int type = item.getType();
            if (type == 1) {

                Topic4Newest topic = item.getTopic();
                LastReply lastReply = topic.getLastReply();
                if (lastReply != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("topic", topic);
                    args.putInt("topicId", topic.getId());
                    args.putString("groupId", "" + topic.getCircleId());
                    args.putString("groupName", topic.getCircleName());
                    // "from" is 3 for viewing at a reply, while replyDynamic passes 2 together
                    // with replyMode.
                    args.putInt("from", 3);
                    args.putInt("replyId", lastReply.getReplyId());
                    if (item.getIsRecom() == 1)
                        args.putInt(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_RECOMMEND);
                    else
                        args.putInt(ContactsModes.INTENT_KEY_SCENE,
                                ContactsModes.SCENE_BACK_HOME);
                    Intent intent = new Intent(mActivity, TopicBodyActivity.class);
                    intent.putExtra("args", args);
                    mActivity.startActivity(intent);


                }
            } else if (type == 2) {
                // Notes go to ShowNoteActivity with the note cid, the reply id and the notebook it
                // belongs to.
                NoteInfo note = item.getNote();
                LastReply lastReply = note.getLastReply();
                if (lastReply != null) {
                    Intent intent = new Intent(mActivity, ShowNoteActivity.class);
                    intent.putExtra("noteId", note.getCid());
                    intent.putExtra("replyId", lastReply.getReplyId());
                    intent.putExtra("from", ContactsModes.SCENE_SHARE_FROM_HOME);
                    if (item.getIsRecom() == 1)
                        intent.putExtra(ContactsModes.INTENT_KEY_SCENE,
                                ContactsModes.SCENE_RECOMMEND);
                    else
                        intent.putExtra(ContactsModes.INTENT_KEY_SCENE,
                                ContactsModes.SCENE_BACK_HOME);
                    intent.putExtra("notebookCid", note.getNotebookCid());
                    intent.putExtra("notebookName", note.getNotebookName());
                    mActivity.startActivity(intent);

                }
            }
        }
    }

    /**
     * 回复动态的点击事件
     */
    final void replyDynamic(DynamicDataInfo item) {
        // Opens the entry ready for a reply. Topics open TopicBodyActivity with replyMode true.
        // Notes open ShowNoteActivity with "edit" true. Unlike openDetail, no last reply is
        // required.
        if (item != null) {
            int type = item.getType();
            if (type == 1) {
                Bundle args = new Bundle();
                args.putParcelable("topic", item.getTopic());
                args.putInt("topicId", item.getTopic().getId());
                args.putString("groupId", "" + item.getTopic().getCircleId());
                args.putString("groupName", item.getTopic().getCircleName());
                args.putInt("from", 2);
                args.putBoolean("replyMode", true);
                if (item.getIsRecom() == 1)
                    args.putInt(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_RECOMMEND);
                else
                    args.putInt(ContactsModes.INTENT_KEY_SCENE,
                            ContactsModes.SCENE_BACK_HOME);
                Intent intent = new Intent(mActivity, TopicBodyActivity.class);
                intent.putExtra("args", args);
                mActivity.startActivity(intent);
            } else if (type == 2) {
                NoteInfo note = item.getNote();
                Intent intent = new Intent(mActivity, ShowNoteActivity.class);
                intent.putExtra("noteId", note.getCid());
                if (item.getIsRecom() == 1)
                    intent.putExtra(ContactsModes.INTENT_KEY_SCENE,
                            ContactsModes.SCENE_RECOMMEND);
                else
                    intent.putExtra(ContactsModes.INTENT_KEY_SCENE,
                            ContactsModes.SCENE_BACK_HOME);
                intent.putExtra("notebookCid", note.getNotebookCid());
                intent.putExtra("notebookName", note.getNotebookName());
                intent.putExtra("edit", true);
                mActivity.startActivity(intent);

            }
        }
    }

    /**
     * 关注群组或置顶联系人
     */
    public void toggleTop(DynamicDataInfo item) {
        // Only ever turns attention or top on, never off. Topics set attention on their circle;
        // notes mark their creator as a top contact.
        int type = item.getType();
        if (type == 1) {
            setCircleAttention(item, true);
        } else if (type == 2) {
            setContactTop(item.getCreateId(), true);
        }
    }

    /**
     * 设置关注
     */
    final void setCircleAttention(DynamicDataInfo item, boolean isattention) {
        // Requests attention on (1) or off (0) for the entry's circle on behalf of the logged-in
        // user. item.getCircle() and the logged-in user must both be non-null.
        // CircleAttentionCallback applies the change to every loaded entry of that circle once the
        // server confirms it.
        loaderManager.destroyLoader(ATTENTION_LOADER_ID);
        UserInfo userInfo = LoginManager.getInstance(mActivity).getUser();
        String url = ApiUrls.getCircleAttentionUrl(item.getCircle().getId(), userInfo.getId(),
                isattention ? 1 : 0);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(ATTENTION_LOADER_ID, bundle,
                new CircleAttentionCallback(item, isattention));
    }


    /**
     * 设置置顶
     */
    protected void setContactTop(String uid, boolean istop) {
        // Asks the server to set or clear the top flag for contact uid, within the logged-in
        // user's unit.
        loaderManager.destroyLoader(CONTACT_LOADER_ID);
        LoginManager loginManager = LoginManager.getInstance(mActivity);
        loginManager.getUser();
        String url = ApiUrls.getTopSignUrl(loginManager.getUser().getUnitId(), ApiUrls.getUid(mActivity), "", uid, istop ? 1 : 0);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loadingView.setVisibility(View.VISIBLE);
        // Carries the requested uid and top flag to ContactTopCallback, which updates the local
        // special-attention set only after the server succeeds.
        ContactPersonInfo contactPersonInfo = new ContactPersonInfo();
        contactPersonInfo.setUid(uid);
        contactPersonInfo.setTopsign(istop ? 1 : 0);
        loaderManager.initLoader(CONTACT_LOADER_ID, bundle,
                new ContactTopCallback(contactPersonInfo));

    }


    /**
     * Toggles praise on the entry's topic or note. Entries of any other type are ignored.
     */
    final void togglePraise(DynamicDataInfo item) {
        int type = item.getType();
        if (type == 1) {
            praiseTopic(item.getTopic());
        } else if (type == 2) {
            praiseNote(item.getNote());
        }
    }

    private void praiseTopic(Topic4Newest topic) {
        // A tap while any topic praise is in flight is dropped. An isPraise of 0 sends a praise
        // request; any other value sends a cancel.
        if (!praising) {
            String uid = ApiUrls.getUid(mActivity);
            String url;
            if (topic.getIsPraise() == 0)
                url = ApiUrls.getPraiseTopicUrl(topic.getId(), uid);
            else
                url = ApiUrls.getCancelPraiseTopicUrl(topic.getId(), uid);

            GroupPraiseTask task = new GroupPraiseTask(mActivity);
            task.setCallback(new TopicPraiseTask(topic));
            task.executeTask(new String[]{url});
        }
    }

    /**
     * 笔记点赞
     *
     * @param note
     */
    private void praiseNote(NoteInfo note) {
        // The gate is per note, so praise requests for different notes can run at the same time.
        if (!note.isPraiseing()) {
            String url;
            if (note.getIsPraise() == 0)
                url = ApiUrls.getPraiseNoteUrl(mActivity, note.getCid());
            else
                url = ApiUrls.getCancelPraiseNoteUrl(mActivity, note.getCid());

            GroupPraiseTask task = new GroupPraiseTask(mActivity);
            task.setCallback(new NotePraiseTask(note));
            task.executeTask(new String[]{url});
        }
    }

    /**
     * Handles the result of a topic praise toggle. It raises the shared praising flag before the
     * request runs, flips the topic's state only after the server succeeds, and always clears the
     * flag at the end. Each change of the flag is broadcast through TopicActionManager.
     */
    private class TopicPraiseTask implements AsyncTaskListener {

        private Topic4Newest topic;

        public TopicPraiseTask(Topic4Newest topic) {
            this.topic = topic;
        }

        @Override
        public void onPreExecute() {
            praising = true;
            TopicActionManager.getInstance().notifyPraising(praising, NotifyFrom.TOPICBODY,
                    topic);
        }

        @Override
        public void onUpdateProgress(Object data) {
        }

        @Override
        public void onPostExecute(Object data) {
            // The cast expects GroupPraiseTask to deliver a TData<String>.
            TData<String> result = (TData<String>) data;
            if (result.getResult() == 1) {
                GroupChangeNotifier.getInstance().notifyChanged();
                // The flip follows the state that was current when the request was sent. Example:
                // isPraise 0 with count 4 becomes isPraise 1 with count 5; a later successful
                // cancel gives 0 and 4.
                if (topic.getIsPraise() == 0) {
                    topic.setIsPraise(1);
                    topic.setPraise_count(topic.getPraise_count() + 1);
                } else {
                    topic.setIsPraise(0);
                    topic.setPraise_count(topic.getPraise_count() - 1);
                }
                TopicActionManager.getInstance().notifyPraised(topic, NotifyFrom.TOPICBODY);
                adapter.notifyDataSetChanged();
            } else {
                // On failure the state is unchanged, so isPraise still shows which action failed.
                // That chooses between the praise and cancel-praise messages when the server gives
                // no text.
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg))
                    msg = topic.getIsPraise() == 0 ? "点赞失败了" : "取消点赞失败了";
                ToastUtils.showText(mActivity, msg);
            }
            // Cleared on success and on failure alike, so a failed request does not block later
            // topic praises.
            praising = false;
            TopicActionManager.getInstance().notifyPraising(praising, NotifyFrom.TOPICBODY,
                    topic);
        }

    }


    /**
     * Same flow as TopicPraiseTask, but the in-flight flag lives on the note itself, and changes
     * are broadcast through NoteActionManager.
     */
    private class NotePraiseTask implements AsyncTaskListener {

        private NoteInfo note;

        public NotePraiseTask(NoteInfo note) {
            this.note = note;
        }

        @Override
        public void onPreExecute() {
            // Set before the request runs, so praiseNote ignores further taps on this note until
            // onPostExecute clears it.
            note.setPraiseing(true);
            NoteActionManager.getInstance().notifyPraising(note.isPraiseing(), NotifyFrom.TOPICBODY, note);
        }

        @Override
        public void onUpdateProgress(Object data) {
        }

        @Override
        public void onPostExecute(Object data) {
            TData<String> result = (TData<String>) data;
            if (result.getResult() == 1) {
                GroupChangeNotifier.getInstance().notifyChanged();
                // Example: isPraise 1 with count 3 becomes isPraise 0 with count 2 after a
                // successful cancel.
                if (note.getIsPraise() == 0) {
                    note.setIsPraise(1);
                    note.setPraise_count(note.getPraise_count() + 1);
                } else {
                    note.setIsPraise(0);
                    note.setPraise_count(note.getPraise_count() - 1);
                }
                NoteActionManager.getInstance().notifyPraised(note, NotifyFrom.TOPICBODY);
                adapter.notifyDataSetChanged();
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg))
                    msg = note.getIsPraise() == 0 ? "点赞失败了" : "取消点赞失败了";
                ToastUtils.showText(mActivity, msg);
            }
            // Reset in both branches, so a failed request leaves the note ready for another try.
            note.setPraiseing(false);
            NoteActionManager.getInstance().notifyPraising(note.isPraiseing(), NotifyFrom.TOPICBODY, note);
        }

    }

    /**
     * 点击打开动态的来源笔记本或群组
     */
    public void openNoteOrGroup(DynamicDataInfo item) {
        // Notes open ShareDynamicFragment for their notebook. Topics open the parent group of
        // their circle. Any other type does nothing.
        if (item.getType() == 2) {
            Intent intent = new Intent(mActivity, FragmentContainerActivity.class);
            intent.putExtra("fragment", ShareDynamicFragment.class
                    .getName());
            // The fragment's own arguments bundle is reused. The notebook keys are written into it
            // and passed on together with its existing entries, such as "user". A fragment without
            // arguments would fail at the putString calls.
            Bundle bundle = getArguments();
            NoteInfo notedata = item.getNote();
            if (notedata != null) {
                bundle.putString("noteBookCid", notedata.getNotebookCid());
                bundle.putString("noteBookName", notedata.getNotebookName());
            }
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else if (item.getType() == 1) {
            item.getTopic();
            Group4Newest circle = item.getCircle();
            if (circle != null) {
                Group parent = circle.getParent();
                if (parent != null) {
                    try {
                        // The parent id must be a non-empty number above zero. An empty id, a
                        // non-numeric id (the parse exception is printed) or a value of zero or
                        // below all return without opening anything.
                        if (StringUtils.isEmpty(parent.getId())) {
                            return;
                        }
                        if (Integer.parseInt(parent.getId()) <= 0) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    GroupNavigator.openGroup(getActivity(), parent);
                    //打开群组后更新此群组的未读记录
                    if (parent.getGroupUnReadMsgCount() > 0) {
                        // The group's unread record is deleted right after it opens, but only if
                        // it had unread messages.
                        getGroupDao().delete(buildUnreadMessage(parent));
                    }
                }
            }
        }
    }

    /**
     * Shows one of two warnings before shielding: the attention variant when the topic's circle is
     * followed (attention 1) or when the note's creator is a special contact, and the plain
     * variant otherwise. The chosen type and item go to ShieldConfirmListener.
     */
    final void confirmShieldDynamic(DynamicDataInfo item) {
        com.elnoren.core.widget.ConfirmDialog dialog = new com.elnoren.core.widget.ConfirmDialog(mActivity);
        int type = item.getType();
        if (type == 1) {
            Group4Newest circle = item.getCircle();
            // A missing circle counts as not followed.
            boolean isFocus = circle != null && circle.getAttention() == 1;
            if (isFocus) {
                dialog.setMessage(getString(R.string.Timeline_Donotshowatta));
            } else {
                dialog.setMessage(getString(R.string.Timeline_Donotshow));
            }
        } else {
            if (contactManager.isSpecialAttention(item.getCreateId())) {
                dialog.setMessage(getString(R.string.Timeline_Donotshowatta));
            } else {
                dialog.setMessage(getString(R.string.Timeline_Donotshow));
            }
        }
        dialog.setNegativeButton(getString(R.string.Timeline_code_Cancel), null);
        dialog.setPositiveButton(getString(R.string.Timeline_code_Sure), new ShieldConfirmListener(this, type, item));
        dialog.show();
    }

    /**
     * Asks the server to close the activity of the topic's circle for the current user. On success
     * CloseDynamicDataCallback reloads the feed from its first page. Any exception while building
     * the request is printed, and then no request starts.
     */
    final void closeTopicDynamic(DynamicDataInfo item) {
        try {
            loaderManager.destroyLoader(CLOSE_TOPIC_LOADER_ID);
            loadingView.setVisibility(View.VISIBLE);
            String uid = ApiUrls.getUid(mActivity);
            String url = ApiUrls.getCloseCircleDynamicUrl(item.getTopic().getCircleId(), uid, 0);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            loaderManager.initLoader(CLOSE_TOPIC_LOADER_ID, bundle,
                    new CloseDynamicDataCallback(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 展示更多操作界面
     *
     * @param item
     * @param from
     */
    private void showMorePopup(final DynamicDataInfo item, final View from) {
        // Builds a bottom popup of actions for one entry, anchored to the from view's window. The
        // shield row and its listener are set for every type; the attention entry's text and
        // listener depend on the type.
        View pop = LayoutInflater.from(mActivity).inflate(R.layout.dynamic_popwindow_view, null);
        // -1 is MATCH_PARENT for both width and height, so the popup covers the whole window, and
        // a tap on rlpop outside the panel dismisses it.
        PopupWindow popw = new PopupWindow(pop, -1, -1);
        TextView tvAddAttention = (TextView) pop.findViewById(R.id.tvAddAttention);
        TextView tvShield = (TextView) pop.findViewById(R.id.tvShield);
        TextView tvReport = (TextView) pop.findViewById(R.id.tvReport);
        TextView tvCancel = (TextView) pop.findViewById(R.id.tvCancel);
        pop.findViewById(R.id.llReport);
        View rlpop = pop.findViewById(R.id.rlpop);
        View llShield = pop.findViewById(R.id.llShield);
        if (item.getType() == 1) {
            tvShield.setText(R.string.Timeline_notFocus);
            item.getTopic();
            Group4Newest circle = item.getCircle();
            if (circle != null) {
                // Attention 0 offers to follow the circle, attention 1 offers to unfollow it, and
                // any other value hides the entry.
                if (circle.getAttention() == 0) {
                    tvAddAttention.setText(getString(R.string.Timeline_group_Focus));
                    tvAddAttention.setOnClickListener(null);
                    tvAddAttention.setOnClickListener(new AddAttentionListener(this, item, popw));
                } else if (circle.getAttention() == 1) {
                    tvAddAttention.setText(getString(R.string.Timeline_group_notFocus));
                    tvAddAttention.setOnClickListener(null);
                    tvAddAttention.setOnClickListener(new CancelAttentionListener(this, item, popw));
                } else {
                    tvAddAttention.setVisibility(View.GONE);
                }
            }
            // For topics the attention entry ends up hidden after its text and listener are set,
            // so it is not shown for them.
            tvAddAttention.setVisibility(View.GONE);
        } else {
            tvShield.setText(R.string.Timeline_notFocus);
            // For notes the text depends on whether the creator is already a special contact.
            if (contactManager.isSpecialAttention(item.getCreateId())) {
                tvAddAttention.setText(getString(R.string.Timeline_not_special_Focus));
                tvAddAttention.setOnClickListener(null);
                tvAddAttention.setOnClickListener(new AddSpecialAttentionListener(this, item, popw));
            } else {
                tvAddAttention.setText(getString(R.string.Timeline_special_Focus));
                tvAddAttention.setOnClickListener(null);
                tvAddAttention.setOnClickListener(new CancelSpecialAttentionListener(this, item, popw));
            }
        }
        llShield.setOnClickListener(new ShieldClickListener(this, item, popw));
        tvCancel.setOnClickListener(new DismissPopupListener(this, popw));
        rlpop.setOnClickListener(new DismissPopupListener(this, popw));
        popw.setOutsideTouchable(true);
        // A background drawable is set together with outside touch and focus, so outside taps and
        // the back key can dismiss the popup.
        popw.setBackgroundDrawable(new BitmapDrawable());
        popw.setFocusable(true);
        popw.showAtLocation(from, Gravity.BOTTOM, 0, 0);
        // The popup is registered with DialogManager, which keeps track of it.
        DialogManager.getInstance().addPopupWindow(popw);
    }


    /**
     * 取消关注对话框
     */
    final void confirmHideAttention(DynamicDataInfo item) {
        // Confirms hiding an entry, showing the warning that also mentions attention. The type and
        // item go to ConfirmHideAttentionListener.
        com.elnoren.core.widget.ConfirmDialog dialog = new com.elnoren.core.widget.ConfirmDialog(
                mActivity);
        int type = item.getType();
        dialog.setMessage(getString(R.string.Timeline_Donotshowatta));
        dialog.setNegativeButton(getString(R.string.Timeline_code_Cancel), null);
        dialog.setPositiveButton(getString(R.string.Timeline_code_Sure),
                new ConfirmHideAttentionListener(this, type, item));
        dialog.show();
    }

    /**
     * 忽略本条动态
     */
    final void confirmHide(DynamicDataInfo item) {
        // Confirms hiding an entry with the plain warning. The type and item go to
        // ConfirmHideListener.
        com.elnoren.core.widget.ConfirmDialog dialog = new com.elnoren.core.widget.ConfirmDialog(
                mActivity);
        int type = item.getType();
        dialog.setMessage(getString(R.string.Timeline_Donotshow));
        dialog.setNegativeButton(getString(R.string.Timeline_code_Cancel), null);
        dialog.setPositiveButton(getString(R.string.Timeline_code_Sure),
                new ConfirmHideListener(this, type, item));
        dialog.show();
    }

    /**
     * Sends flag 1 for the entry's creator through setRecommendFlag.
     */
    final void setSpecialContact(DynamicDataInfo item) {
        setRecommendFlag(item, item.getCreateId(), 1);
    }

    /**
     * 提交设置，成功后重新加载动态
     */
    private void setRecommendFlag(DynamicDataInfo item, String otherId, int flag) {
        // Sends the block-user setting for otherId with the given flag, on behalf of the logged-in
        // user. On success CloseDynamicMsgCallback clears the list and reloads from the newest
        // page.
        loaderManager.destroyLoader(SET_LOADER_ID);
        loadingView.setVisibility(View.VISIBLE);
        ((TextView) loadingView.findViewById(R.id.tvLoading))
                .setText("正在设置，请稍候");

        // The logged-in user must be non-null here.
        String puid = LoginManager.getInstance(mActivity).getUser().getId();
        String url = ApiUrls.getBlockUserDynamicUrl(puid, otherId, "",
                flag);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(SET_LOADER_ID, bundle,
                new CloseDynamicMsgCallback(item));
    }

    /**
     * Handles the result of setRecommendFlag. It creates a loader only for SET_LOADER_ID and
     * returns null for any other id.
     */
    private class CloseDynamicMsgCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {
        private DynamicDataInfo item;

        public CloseDynamicMsgCallback(DynamicDataInfo item) {
            this.item = item;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int loaderId, Bundle bundle) {
            if (loaderId == SET_LOADER_ID) {
                return new MsgLoader<>(
                        mActivity, bundle, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader,
                                   TMsg<String> result) {
            handleCloseResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> arg0) {

        }

        public void handleCloseResult(Loader<TMsg<String>> loader,
                                      TMsg<String> result) {
            // Destroying the finished loader keeps its old result from being delivered again, and
            // lets the next setRecommendFlag start a fresh request.
            loaderManager.destroyLoader(SET_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            // On success the server's message is shown, dataList is cleared, and pageIndex and the
            // cursor are reset, so loadDynamicList fetches the newest entries into an empty list.
            if (result.getResult() == 1) {
                ToastUtils.showText(mActivity, result.getMsg());
                // 清空界面
                dataList.clear();
                // 重新加载最新的数据
                pageIndex = 1;
                indexId = "";
                indexUpdateTime = "";
                loadDynamicList();
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg))
                    msg = "关闭失败了,请重试";
                ToastUtils.showText(mActivity, msg);
            }
        }
    }

    /**
     * Receives feed pages. It stores the cursor for the next page, merges the entries, and updates
     * the empty state and the footer. It creates a loader only for DYNAMIC_LOADER_ID and returns
     * null for any other id.
     */
    final class DynamicListCallback implements
            LoaderManager.LoaderCallbacks<TDataDynamicList<DynamicDataInfo>> {
        /**
         * Reference to the fragment that started the load; ReloadClickListener receives this
         * callback.
         */
        final BasicInfoFragment host = BasicInfoFragment.this;

        @Override
        public Loader<TDataDynamicList<DynamicDataInfo>> onCreateLoader(
                int loaderId, Bundle args) {
            Loader<TDataDynamicList<DynamicDataInfo>> loader = null;
            if (loaderId == DYNAMIC_LOADER_ID) {
                loader = new DynamicDataLoader(mActivity, args);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(
                Loader<TDataDynamicList<DynamicDataInfo>> loader,
                TDataDynamicList<DynamicDataInfo> result) {
            handleListResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TDataDynamicList<DynamicDataInfo>> arg0) {
        }

        public void handleListResult(
                Loader<TDataDynamicList<DynamicDataInfo>> loader,
                TDataDynamicList<DynamicDataInfo> result) {
            // The loader is destroyed once its result is handled, so the next loadDynamicList call
            // starts a new request instead of getting this result again.
            loaderManager.destroyLoader(DYNAMIC_LOADER_ID);
            if (firstLoadingView.getVisibility() == View.VISIBLE) {
                firstLoadingView.setVisibility(View.GONE);
            }
            if (result.getResult() == 1) {
                // The server's cursor values are kept as strings for the next request. An update
                // time of "-1" is treated below as the end of the feed.
                indexUpdateTime = "" + result.getData().getIndex_updateTime();
                indexId = "" + result.getData().getIndex_Id();
                List<DynamicDataInfo> list = result.getData().getList();
                mergeDynamicList(list);
                if (pageIndex == 3) {
                }
                // 刷新
                adapter.notifyDataSetChanged();
                // Flower data is requested only when this page brought entries, and only for the
                // creator of the page's first entry.
                if (list != null && !list.isEmpty()) {
                    sendFlowers(list);
                }
                // The empty text is shown only when nothing at all is loaded. The server's message
                // is used if it has one, otherwise "没有数据". The footer is then hidden.
                if (dataList.isEmpty()) {
                    // 显示空界面
                    emptyView.setVisibility(View.VISIBLE);

                    if (StringUtils.isBlank(result.getMsg())) {
                        emptyView.setText("没有数据");
                    } else {
                        emptyView.setText(result.getMsg());
                    }
                    loadMoreView.setVisibility(View.GONE);
                }
                // A "-1" update time marks the last page, and the footer switches to its
                // no-more-data state; any other value just ends this load.
                if (indexUpdateTime.equals("-1"))
                    loadMoreView.noMoreData();
                else
                    loadMoreView.finishLoading();
                // Counts only successful loads, so after a failure the first-load spinner still
                // shows on the next try if no page has succeeded yet.
                pageIndex++;
            } else {
                // Entries already shown stay visible after a failure. The reload prompt appears
                // only when the list is empty, and a toast always reports the error.
                if (dataList.isEmpty()) {
                    // 提示重新加载
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new ReloadClickListener(this));
                }
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg))
                    msg = "加载失败";
                ToastUtils.showText(mActivity, msg);
            }
        }
    }

    /**
     * Handles the result of closeTopicDynamic. It creates a loader only for CLOSE_TOPIC_LOADER_ID
     * and returns null for any other id.
     */
    class CloseDynamicDataCallback implements
            LoaderManager.LoaderCallbacks<TData<String>> {
        DynamicDataInfo item;

        @Override
        public Loader<TData<String>> onCreateLoader(int loaderId, Bundle bundle) {
            if (loaderId == CLOSE_TOPIC_LOADER_ID) {
                return new DepDataLoader<String>(
                        mActivity, bundle, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader,
                                   TData<String> result) {
            handleCloseDataResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> arg0) {

        }

        CloseDynamicDataCallback(DynamicDataInfo item) {
            this.item = item;
        }

        public void handleCloseDataResult(Loader<TData<String>> loader,
                                          TData<String> result) {
            // Success clears the list and restarts paging from the newest entries. Failure only
            // shows a message and keeps the list as it is.
            loaderManager.destroyLoader(CLOSE_TOPIC_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                ToastUtils.showText(mActivity, result.getMsg());
                // 清空界面
                dataList.clear();
                // 重新加载最新的数据
                pageIndex = 1;
                indexId = "";
                indexUpdateTime = "";
                loadDynamicList();
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg))
                    msg = "抱歉，关闭动态中该内容失败~~(>_<)~~，请稍后再试";
                ToastUtils.showText(mActivity, msg);
            }
        }

    }

    /**
     * Handles the result of deleteTopic. The list loses the entry only after the server confirms
     * the delete.
     */
    private class TopicDeleteCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        DynamicDataInfo item;

        TopicDeleteCallback(DynamicDataInfo info) {
            item = info;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int loaderId, Bundle args) {
            if (loaderId == DELETE_TOPIC_LOADER_ID) {
                return new DepDataLoader<String>(
                        mActivity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader,
                                   TData<String> result) {
            handleDeleteResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> arg0) {
        }

        public void handleDeleteResult(Loader<TData<String>> loader,
                                       TData<String> result) {
            loaderManager.destroyLoader(DELETE_TOPIC_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            // On success GroupChangeNotifier is told about the change, and the entry is removed
            // from the loaded list. On failure a message is shown.
            if (result.getResult() == 1) {
                // 更新显示
                GroupChangeNotifier.getInstance().notifyChanged();
                ToastUtils.showText(mActivity, result.getMsg());
                // 清空动态信息
                dataList.remove(item);
                adapter.notifyDataSetChanged();
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg))
                    msg = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                ToastUtils.showText(mActivity, msg);
            }
        }

    }


    /**
     * Handles the result of setCircleAttention. attention holds the requested state and is written
     * to the local entries once the server confirms it.
     */
    private class CircleAttentionCallback implements
            LoaderManager.LoaderCallbacks<TMsg<String>> {
        DynamicDataInfo item;
        Boolean attention;

        public CircleAttentionCallback(DynamicDataInfo item, Boolean attention) {
            this.item = item;
            this.attention = attention;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int loaderId, Bundle args) {
            if (loaderId == ATTENTION_LOADER_ID) {
                return new MsgLoader<>(
                        mActivity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader,
                                   TMsg<String> result) {
            handleAttentionResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> arg0) {
        }

        public void handleAttentionResult(Loader<TMsg<String>> loader,
                                          TMsg<String> result) {
            loaderManager.destroyLoader(ATTENTION_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                Boolean setAttention = false;
                if (attention) {
                    setAttention = true;
                } else {
                    setAttention = false;
                }
                // Every loaded topic from the same circle gets the new attention value, not just
                // the tapped one. Example: three entries in circle "12" all get attention 1 after
                // a successful follow. Each type-1 entry must have a circle here, or the id
                // comparison fails.
                for (DynamicDataInfo v : dataList) {
                    if (v.getType() == 1
                            ) {
                        if (v.getCircle().getId().equals(item.getCircle().getId())) {
                            v.getCircle().setAttention(setAttention ? 1 : 0);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg))
                    msg = "加载失败了，稍候再试吧";
                ToastUtils.showText(mActivity, msg);
            }
        }

    }


    /**
     * Handles the result of setContactTop. It creates a loader only for CONTACT_LOADER_ID and
     * returns null for any other id.
     */
    private class ContactTopCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {
        private ContactPersonInfo personInfo;

        public ContactTopCallback(ContactPersonInfo personInfo) {
            this.personInfo = personInfo;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int loaderId, Bundle args) {
            if (loaderId == CONTACT_LOADER_ID)
                return new MsgLoader<String>(
                        mActivity, args, String.class, false);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader,
                                   TMsg<String> result) {
            handleTopResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> arg0) {

        }

        public void handleTopResult(Loader<TMsg<String>> loader,
                                    TMsg<String> result) {
            loaderManager.destroyLoader(CONTACT_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                // Top flag 1 adds the uid to the local special-attention set, and 0 removes it, so
                // that later popups and shield dialogs show the matching text.
                if (personInfo.getTopsign() == 1)
                    contactManager.addSpecialAttention(personInfo.getUid());
                else
                    contactManager.removeSpecialAttention(personInfo.getUid());
                adapter.notifyDataSetChanged();
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg))
                    msg = "加载失败了，稍候再试吧";
                ToastUtils.showText(mActivity, msg);
            }
        }

    }


    /**
     * Builds the key record used to delete a group's unread entry. The group's bbsid serves as the
     * record's group id, and its name and last update time are copied as well.
     */
    private GroupUnreadMessage buildUnreadMessage(Group group) {
        GroupUnreadMessage chatMessage = new GroupUnreadMessage();
        chatMessage.setGroupId(group.getBbsid());
        chatMessage.setGroupName(group.getName());
        chatMessage.setLastUpdateTime(group.getLastUpdateTime());
        return chatMessage;
    }

    /**
     * The unread-message DAO is looked up per logged-in uid, so each account has its own unread
     * records.
     */
    private GroupUnreadMessageDao getGroupDao() {
        return GroupUnreadMessageDao.getInstance(getActivity(),
                ApiUrls.getUid(getActivity()));
    }

    // ---------------------------------------------鲜花-----------------------------------------

    /**
     * 按第一条动态的发布者请求鲜花数据
     *
     * @param dataList
     */
    private void sendFlowers(List<DynamicDataInfo> dataList) {
        // Does nothing when no user is logged in or when the first entry has no creator id.
        UserInfo userInfo = LoginManager.getInstance(mActivity).getUser();
        if (userInfo != null) {
            String tuid = getFirstCreateId(dataList);
            if (!StringUtils.isEmpty(tuid)) {
                flowerSender.loadUserFlower(mActivity, loaderManager, userInfo.getId(), tuid, "", new FlowerSendListener(this));
            }
        }
    }

    /**
     * Returns "" for a null or empty list, which sendFlowers treats as no creator.
     */
    private String getFirstCreateId(List<DynamicDataInfo> dataList) {
        return dataList != null && !dataList.isEmpty() ? dataList.get(0).getCreateId() : "";
    }


    /**
     * Resets the cursor and page counter. Together with the new dataList made in initAdapter, a
     * recreated view loads from the newest entries into an empty list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageIndex = 1;
        indexId = "";
        indexUpdateTime = "";
    }

    /**
     * Handles note actions raised from the list items; initAdapter passes it to listAdapter.
     */
    private ContentItemListener noteListener = new NoteActionListener(this);

}
