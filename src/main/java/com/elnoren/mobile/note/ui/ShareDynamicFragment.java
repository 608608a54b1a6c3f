/*
 * Shows a paged feed of notes and topics in a SwipeListView, in modes chosen by the arguments: a
 * friend feed with a group selector, one notebook, one user's items, a keyword search or a tag
 * filter. onAttach reads the arguments and DAOs, onCreateView and initViews build the headers and
 * listeners, and onActivityCreated sets the title for the mode, binds the adapter and starts
 * loadDynamicList. loadSelectedGroup picks shareType and groupId, buildListUrl adds the paging
 * cursor indexUpdateTime/indexId, and DynamicListLoader merges each page into the shared
 * dynamicList before page advances. EventBus handlers, praise callbacks and delete loaders edit
 * that same list, then notify the adapter.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.core.NestedFragment;
import com.elnoren.core.util.DialogManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.ChatConnectionManager;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FlowerDataFetcher;
import com.elnoren.mobile.contacts.event.PersonGroupRefreshEvent;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.group.GroupPraiseTask;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.ReplyMe;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.TopicActionManager;
import com.elnoren.mobile.group.branch.GroupListActivity;
import com.elnoren.mobile.group.branch.GroupChangeNotifier;
import com.elnoren.mobile.group.branch.GroupNavigator;
import com.elnoren.mobile.group.branch.ResourceTopicListFragment;
import com.elnoren.mobile.group.dao.GroupUnreadMessageDao;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.group.ui.TopicOpenedEvent;
import com.elnoren.mobile.login.LoginChecker;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.Model.TabEvent;
import com.elnoren.mobile.main.ThemeManager;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.ContentItemListener;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.DynamicDataLoader;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteActionManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteCacheManager;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.cache.DynamicCacheManager;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.dao.NoteGroupDao;
import com.elnoren.mobile.note.event.NewNoteEvent;
import com.elnoren.mobile.note.event.NoteDeletedEvent;
import com.elnoren.mobile.note.event.NoteOpenedEvent;
import com.elnoren.mobile.note.event.NoteSyncFinishEvent;
import com.elnoren.mobile.note.event.RefreshNotesEvent;
import com.elnoren.mobile.note.event.TopicDeletedEvent;
import com.elnoren.mobile.note.widget.DynamicListTitleBar;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.note.widget.NoteMenuPopup;
import com.elnoren.mobile.note.widget.ReplyHeaderView;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.search.dao.SearchDao;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataDynamicList;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as click listener for the title bar, header views and buttons, as theme listener and as the
 * title bar's group-selection listener. One fragment instance holds all paging state, so every
 * path that restarts the list must reset page, loadedCount, indexUpdateTime and indexId together.
 */
public class ShareDynamicFragment extends NestedFragment implements View.OnClickListener,
        ThemeManager.ThemeListener, NoteListTitleBar.OnNoteGroupSelectedListener {
    /**
     * Loader ids. Each network action uses its own id and calls destroyLoader before initLoader,
     * so a new request always replaces an earlier one with the same id instead of redelivering its
     * cached result.
     */
    private static final int LOADER_REPLY_COUNT = 1;
    private static final int LOADER_DYNAMIC_LIST = 66;
    /**
     * Request codes for activity results; onActivityResult compares against them, and
     * requestTopicBody is matched there only to be skipped.
     */
    private static final int requestValidateFriend = 65059;
    protected static final int requestCreateTopic = 62227;
    private static final int LOADER_TOPIC_DELETE = 5;
    private static final int LOADER_NOTE_DETAIL = 18;
    private static final int LOADER_CIRCLE_DELETE = 6;
    private static final int LOADER_USER_DYNAMIC_DELETE = 2;
    private static final int LOADER_ID_68 = 68;
    protected static final int requestTopicBody = 62228;
    public static final int requestFriendGroup = 1085;
    public static final int requestNoteRefresh = 1004;
    /**
     * Rows requested per page; passed to every list URL built in buildListUrl.
     */
    protected final static int PAGE_SIZE = 20;
    protected static final int LOADER_TOP_SIGN = 33;
    protected static final int LOADER_CIRCLE_ATTENTION = 34;
    /**
     * Keys into MessageIdStore. The three check keys are written in loadSelectedGroup and read
     * back in updateFriendGroupFilter, loadSelectedGroup's search branch and the search-bar click,
     * so the chosen feed survives restarts and carries into search.
     */
    public static final String newDynamicNoteBookKey = "sp_new_dynamic_note_book";
    public static final String newDynamicTypeKey = "sp_new_dynamic_type";
    /**
     * When shareType equals this value, note intents carry isPersonGroupDynamic, onNewNote ignores
     * new or edited notes, and openCreateNote starts without expecting a result.
     */
    private static final int TYPE_PERSON_GROUP = 3;
    public static String checkPosKey = "dynamic_note_check_pos";
    public static String checkFriendGroupKey = "sp_dynamic_check_friend_group";
    public static String checkFriendGroupNameKey = "sp_dynamic_check_friend_group_name";

    /**
     * Rows shown by the adapter. Some paths clear it in place while others assign a new ArrayList;
     * the adapter is given the current list again through setDataList when DynamicListLoader finds
     * it empty.
     */
    List<DynamicDataInfo> dynamicList;
    SwipeListView listView;
    View reloadView;
    private Button leftButton;
    private Button rightButton;
    private Button rightButton2;
    private TextView titleView;
    ImageView backTopView;
    private LoaderManager loaderManager;
    private String noteBookCid;
    private String noteBookName;
    private String title;
    NoteListAdapter2 adapter;
    private TextView emptyTipView;
    private NoteGroupDao noteGroupDao;
    private NoteBookDao noteBookDao;
    private int itemWidth;
    /**
     * Source of the unsynced-note count and the manual sync started from the sync header.
     */
    NoteCacheManager noteSyncManager;
    private SearchBar searchBar;
    private DynamicListTitleBar titleBar;
    private List<FriendFlowerData> friendFlowers;
    private NoteDao noteDao;
    ImageView syncIcon;
    TextView syncText;
    private SearchDao searchDao;
    private View noticeBar;
    /**
     * Guards loadGroupList so only one LoadGroupRunnable thread is started while it is set; this
     * class sets it but never clears it.
     */
    boolean syncRunning;
    Group group;
    private ReplyHeaderView replyHeaderView;
    private View footerView;
    private View contentContainer;
    View listContainer;
    private View reloadView2;
    int screenHeight;
    ContactDao contactDao;
    private String loginUid;
    private String loginPuid;
    private View noticeHeaderView;
    View syncHeaderView;
    protected View loadingView;
    protected NoteListTitleBar noteListTitleBar;
    protected String friendUid;
    protected String puid;
    /**
     * 搜索的关键字
     */
    protected String keyword;
    protected int order;
    protected ChatConnectionManager chatManager;
    protected String groupId;
    /**
     * One flag for all topics: while any topic praise request runs, praiseTopic ignores taps on
     * every topic. Notes instead use the per-note isPraiseing flag.
     */
    private Boolean praisingTopic = false;
    /**
     * One-based page counter. It grows only after a successful network page, and the cache is
     * consulted only while it is at most 25.
     */
    protected int page = 1;
    /**
     * Row count recorded once the third page has been merged; every full reset sets it back to 0.
     */
    int loadedCount = 0;
    Handler handler = new Handler();
    protected boolean friendGroupMode = false;
    private String tag = "";
    public String friendGroupArgKey = "shareDynamicFriendGroup";
    protected int defaultShareType = 1;
    protected int shareType = 1;
    /**
     * Time of the last local note deletion; refreshNoteList ignores refresh events within 7000 ms
     * of it. At 0 every event reloads.
     */
    private long lastRefreshTime = 0;
    /**
     * Paging cursor sent with each list request. Empty strings ask for the first page; each
     * success stores the values from the response, and an update time of "-1" ends paging.
     */
    String indexUpdateTime = "";
    String indexId = "";
    /**
     * False until the first successful network page. While false, requestFriendDynamic reads the
     * local cache, and a first success that finds page already at 2 drops the rows present and
     * restarts at page 1.
     */
    boolean hasLoadedOnce = false;
    private boolean showSearchHeader = false;
    /**
     * -1 when the argument is absent; initViews picks the pronoun in the notice text from it (1,
     * 0, or anything else).
     */
    private int gender = -1;
    /**
     * Makes showNoticeIfNeeded run after the first successful load only, not after every page.
     */
    private boolean noticeChecked = false;
    /**
     * Row-level callbacks from the adapter, built with this fragment so they can call back into
     * its open, share and praise methods.
     */
    private ContentItemListener noteListener = new NoteEventListener(this);

    /**
     * Arguments are attached only when a notebook cid is given; otherwise the fragment has no
     * bundle, onAttach keeps every default and kw is dropped with the rest.
     */
    public static ShareDynamicFragment newInstance(String noteBookCid, String noteBookName, String kw) {
        ShareDynamicFragment f = new ShareDynamicFragment();
        if (!StringUtils.isEmpty(noteBookCid)) {
            Bundle b = new Bundle();
            b.putString("noteBookCid", noteBookCid);
            b.putString("noteBookName", noteBookName);
            b.putString("kw", kw);
            f.setArguments(b);
        }
        return f;
    }

    /**
     * Runs before any view exists: it resolves the loader manager, DAOs, login ids and arguments,
     * and creates the list and adapter, all of which later methods use without null checks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loaderManager = getLoaderManager();

        chatManager = ChatConnectionManager.getInstance(activity);
        // The chat connection is paused and then connected on attach; onResume and onPause toggle
        // it later with resume and pause.
        chatManager.pause();
        chatManager.connect();

        noteGroupDao = NoteGroupDao.getInstance(activity);
        noteBookDao = NoteBookDao.getInstance(mActivity);
        noteDao = NoteDao.getInstance(mActivity);
        searchDao = SearchDao.getInstance(mActivity);
        contactDao = ContactDao.getInstance(mActivity);

        loginUid = ApiUrls.getUid(mActivity);
        loginPuid = ApiUrls.getPuid(mActivity);

        Bundle args = getArguments();
        if (args != null) {
            noteBookCid = args.getString("noteBookCid");
            noteBookName = args.getString("noteBookName");
            friendUid = args.getString("fuid");
            title = args.getString("title");
            keyword = args.getString("kw");
            order = args.getInt("order");
            puid = args.getString("puid");
            gender = args.getInt("gender", -1);
            // tag stays "" when absent, so the many tag.equals calls further on need no null
            // check.
            tag = getArguments().getString("tag", "");
        }

        dynamicList = new ArrayList<>();
        adapter = new NoteListAdapter2(mActivity);
        // The adapter is told whether a notebook cid was passed, which is the notebook-list mode.
        adapter.setFromNoteBook(!StringUtils.isEmpty(noteBookCid));
        // Three tiles per row after 36 dp of margins: a 1080 px screen at density 3 loses 108 px,
        // giving (1080 - 108) / 3 = 324 px.
        itemWidth = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 36.0F)) / 3;

        noteSyncManager = NoteCacheManager.getInstance(mActivity);
    }

    /**
     * Header views are inflated without a parent because they are later added to the list with
     * addHeaderView; initViews must finish here since onActivityCreated uses titleBar, the buttons
     * and listView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 朋友圈头部的搜索栏
        searchBar = (SearchBar) inflater.inflate(R.layout.search_bar_normal, null);
        noticeHeaderView = inflater.inflate(R.layout.note_bar_less_notice, null);
        searchBar.setViewlineVisible(View.VISIBLE);
        searchBar.setMode(ThemeManager.getThemeMode());

        // 朋友圈头部的回复我
        replyHeaderView = new ReplyHeaderView(mActivity);

        View contentView = inflater.inflate(getLayoutId2(), null);
        initViews(contentView);
        return contentView;
    }

    /**
     * Counts unsynced notes only on the plain feed; a keyword search or a tag-filtered list never
     * starts the sync-count query.
     */
    private void syncNotes() {
        if (keyword == null && StringUtils.isEmpty(tag)) {
            noteSyncManager.queryUnsyncedCount(new NoteSyncCountCallback(this));
        }
    }

    protected int getLayoutId2() {
        return R.layout.fragment_share_group_list;
    }

    /**
     * Chooses the title bar for the mode, binds the adapter, and starts the first loads. Headers
     * were already added in initViews, which runs before setAdapter here; older ListView versions
     * reject headers added after an adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // A keyword means this is a search result list, so the whole title bar is hidden.
        if (!TextUtils.isEmpty(keyword)) {
            titleBar.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(noteBookCid) && StringUtils.isEmpty(friendUid) && StringUtils.isEmpty(puid)) {
            if (order == 1) {
                leftButton.setVisibility(View.VISIBLE);
                noteListTitleBar.setTitle("笔记圈热文");
            } else {
                rightButton.setCompoundDrawablesWithIntrinsicBounds(
                        ThemeManager.getThemeResource(mActivity, R.drawable.ic_new_topic), 0, 0, 0);
                rightButton.setVisibility(View.VISIBLE);
                titleView.setText("好友");
                titleView.setVisibility(View.GONE);
                noteListTitleBar.setNoteGroupListener(this);
                titleView.setOnClickListener(new SyncClickListener(this));
                friendGroupMode = true;
            }
        } else {
            // Notebook or single-user list: the group selector is hidden and the title comes from
            // the notebook name, the title argument, or the user's name.
            adapter.setFromHomeDynamic(false);
            noteListTitleBar.layoutGroupSelector.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            String aboutUserName = "";
            if (getArguments() != null) {
                aboutUserName = getArguments().getString("aboutUserName", "");
            }

            if (!StringUtils.isEmpty(noteBookCid)) {
                titleView.setText(noteBookName);
            } else if (!StringUtils.isEmpty(this.friendUid) || !StringUtils.isEmpty(puid)) {
                if (!StringUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else if (!StringUtils.isEmpty(aboutUserName)) {
                    // The name part is coloured with a span from 0 to the name's length; for a
                    // name of three characters the span covers indices 0 to 3 and the suffix stays
                    // uncoloured.
                    if (tag.equals("topic")) {
                        String text = aboutUserName + "的话题";
                        SpannableString styledString = new SpannableString(text);
                        styledString.setSpan(new ForegroundColorSpan(Color.parseColor("#0099ff")),
                                0, aboutUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleView.setText(styledString);
                    } else {
                        String text = aboutUserName + "的笔记";
                        SpannableString styledString = new SpannableString(text);
                        styledString.setSpan(new ForegroundColorSpan(Color.parseColor("#0099ff")),
                                0, aboutUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleView.setText(styledString);
                    }
                    titleView.setOnClickListener(new LoginClickListener(this));
                } else {
                    titleView.setText(mActivity.getString(R.string.tab_note));
                }
            }
            rightButton.setVisibility(View.GONE);
        }

        // The row listener and tag are set before setAdapter so the first rows drawn already use
        // them.
        adapter.setContentListener(noteListener);
        adapter.setTag(tag);
        listView.setAdapter(adapter);
        bindItemClick();

        // Runs before loadDynamicList so the stored group is selected in the title bar by the time
        // loadSelectedGroup reads it.
        updateFriendGroupFilter();

        syncNotes();
        loadDynamicList(false);
        // Rows offer 加好友 to authors missing from the local follows: the user's follows are loaded
        // into them once, then the rows are drawn again.
        contactDao.loadAttentions(new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        chatManager.pause();
    }

    /**
     * Topic rows get a Group copied from their circle before sharing; a circle whose isCheck is 1
     * asks for confirmation first, other topics and all notes go on directly.
     */
    void shareDynamic(DynamicDataInfo di) {
        if (di != null) {
            if (di.getType() == 1) {
                Topic4Newest topic = di.getTopic();
                Group4Newest shareToGroup = di.getCircle();
                Group gp = new Group();
                gp.setId(shareToGroup.getId());
                gp.setLogo(shareToGroup.getLogo());
                gp.setName(shareToGroup.getName());
                gp.setIsCheck(shareToGroup.getIsCheck());
                topic.setGroup(gp);
                if (shareToGroup.getIsCheck() == 1) {
                    confirmShareTopic(topic);
                } else {
                    shareTopic((Topic) topic);
                }
            } else {
                shareNote(di.getNote());
            }
        }
    }

    private void confirmShareTopic(final Topic4Newest topic) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setMessage("该话题分享后可能会被非本小组成员阅读，确定分享吗？");
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new ShareTopicConfirmListener(this, topic));
        dialog.show();
    }

    /**
     * Wraps the source in one attachment and opens the note editor in share scene. Source type 1
     * uses ForwardHelper, type 2 buildNoteAttachment, and any other type yields no attachment so
     * nothing opens. The notebook is looked up by name, with a second name as fallback, and may
     * still be null when passed.
     */
    private void sendShareSource(final SourceData source) {
        Intent intent = new Intent(mActivity, CreateNoteActivity.class);
        Bundle b = new Bundle();
        b.putInt(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_SHARE_CONTACTS);
        ArrayList<Attachment> att = new ArrayList<>();
        Attachment a = null;
        if (source.getSourceType() == 1) {
            a = ForwardHelper.createTopicAttachment(source.getTopic());
        } else if (source.getSourceType() == 2) {
            a = buildNoteAttachment(mActivity, source.getNoteInfo());
        }
        if (a != null) {
            att.add(a);
            b.putParcelableArrayList("listAttachment", att);
            NoteBook nb = noteBookDao.getNoteBook(null, "公开笔记");
            if (nb == null) {
                nb = noteBookDao.getNoteBook(null, "共享");
            }
            b.putParcelable("noteBook", nb);
            intent.putExtras(b);
            startActivity(intent);
        }

    }

    /**
     * Builds a type-2 attachment from the note's fields and writes a share URL back into noteInfo
     * when it had none. Title and plain-text content longer than 50 chars are cut to their first
     * 45 code points, so surrogate pairs are never split: a 60-char title becomes 45 code points.
     */
    public Attachment buildNoteAttachment(Context context, NoteInfo noteInfo) {
        AttNote attNote = new AttNote();
        if (StringUtils.isEmpty(noteInfo.getShareUrl())) {
            String url = String.format("https://notes.example/share/note/%s/note_detail",
                    noteInfo.getCid());
            noteInfo.setShareUrl(url);
        }
        attNote.setShareUrl(noteInfo.getShareUrl());

        attNote.setCreatorId(noteInfo.getCreaterId());
        attNote.setCreatorName(noteInfo.getCreaterName());
        attNote.setCreateTime(noteInfo.getUpdateTime());
        attNote.setCreatorAvatar(noteInfo.getCreaterPic());
        attNote.setCid(noteInfo.getCid());
        String title = noteInfo.getTitle();
        if (title != null) {
            title = title.trim();
        }
        if (title != null && title.length() > 50) {
            try {
                // When a string of over 50 chars holds fewer than 45 code points (many surrogate
                // pairs), offsetByCodePoints throws, the catch logs it and the untrimmed text is
                // kept.
                title = StringUtils.substring(title, 0, title.offsetByCodePoints(0, 45));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        attNote.setTitle(title);
        ContentItems contentItems = new ContentItems(context);
        contentItems.setContentText(noteInfo.getContent());
        // getTxtContentText gives the text without markup so the preview holds readable words
        // only.
        String contentText = contentItems.getTxtContentText().trim();
        if (contentText.length() > 50) {
            try {
                contentText = StringUtils.substring(contentText, 0, contentText.offsetByCodePoints(0, 45));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        attNote.setContentTxt(contentText);
        ArrayList<String> images = new ArrayList<>();
        List<NoteImage> imgs = noteInfo.getImgs();
        // Blank image URLs are skipped and the break happens when count is already 9, so at most
        // nine images are kept: the tenth non-blank URL finds count at 9 and ends the loop.
        if (imgs != null) {
            int count = 0;
            for (NoteImage img : imgs) {
                if (StringUtils.isBlank(img.getImgUrl())) continue;
                if (count > 8) break;
                count++;
                images.add(img.getImgUrl());
            }
        }
        attNote.setImages(images);
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(2);
        attachment.setAtt_note(attNote);
        return attachment;
    }

    void shareTopic(Topic topic) {
        SourceData source = new SourceData();
        source.setSourceType(1);
        source.setTopic(topic);
        sendShareSource(source);
    }

    /**
     * Shares without asking when the note is the user's own or its opened state is neither 0 nor
     * 2; for states 0 and 2 the user must confirm.
     */
    private void shareNote(NoteInfo noteInfo) {
        if (noteInfo != null) {
            if (StringUtils.isEqual(noteInfo.getCreaterPuid(), loginPuid)
                    || (noteInfo.getOpenedState() != 0 && noteInfo.getOpenedState() != 2)) {
                shareNoteDirectly(noteInfo);
            } else {
                confirmForwardNote(noteInfo);
            }
        }
    }

    void shareNoteDirectly(final NoteInfo noteInfo) {
        SourceData source = new SourceData();
        source.setSourceType(2);
        source.setNoteInfo(noteInfo);
        sendShareSource(source);
    }

    /**
     * Only states 0 and 2 reach here from shareNote, each with its own message.
     */
    private void confirmForwardNote(final NoteInfo noteInfo) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        if (noteInfo.getOpenedState() == 0) {
            dialog.setMessage("该笔记为作者的私有笔记，\n确定要转发吗？");
        } else if (noteInfo.getOpenedState() == 2) {
            dialog.setMessage("该笔记是作者共享给部分人的，\n确定要转发吗？");
        }
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new ForwardNoteConfirmListener(this, noteInfo));
        dialog.show();
    }

    /**
     * Acts only in the tag lists. A note row reopens this fragment class in
     * FragmentContainerActivity with the current arguments plus the note's notebook, so the new
     * screen shows that notebook; the same arguments bundle is changed in place.
     */
    public void openDynamic(DynamicDataInfo di) {
        if (tag.equals("note_topic") || tag.equals("note") || tag.equals("topic")) {
            if (di.getType() == 2) {
                Intent intent = new Intent(mActivity, FragmentContainerActivity.class);
                intent.putExtra("fragment", ShareDynamicFragment.class.getName());
                Bundle data = getArguments();
                NoteInfo noteInfo = di.getNote();
                if (noteInfo != null) {
                   data.putString("noteBookCid", noteInfo.getNotebookCid());
                   data.putString("noteBookName",noteInfo.getNotebookName());
                }
                intent.putExtras(data);
                mActivity.startActivity(intent);
            } else if (di.getType() == 1) {
                //open topic
                di.getTopic();
                Group4Newest circle = di.getCircle();
                // A topic row opens the circle's parent group. An id that is blank, non-numeric or
                // not positive returns early; the child-fragment listener is used when present,
                // otherwise GroupNavigator opens the group.
                if (circle != null) {
                    Group g = circle.getParent();
                    if (g != null) {
                        try {
                            if (StringUtils.isBlank(g.getId()) || Integer.parseInt(g.getId()) <= 0) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (onStartFragmentInChildListener != null){
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("group", g);
                            ResourceTopicListFragment groupFragment = ResourceTopicListFragment.newInstance(bundle);
                            onStartFragmentInChildListener.onFragmentStart(groupFragment);
                        }else{
                            GroupNavigator.openGroup(getActivity(), g);
                        }
                        //try to remove unread message if exists
                        if (g.getGroupUnReadMsgCount() > 0) {
                            GroupUnreadMessageDao um = getUnreadMessageDao();
                            GroupUnreadMessage message = buildUnreadMessage(g);
                            um.delete(message);
                        }
                    }
                }
            }
        }
    }

    /** Opens a note as its row would (NoteEventListener.onNoteClick). */
    void openNote(NoteInfo noteInfo) {
        DynamicDataInfo di = new DynamicDataInfo();
        di.setType(2);
        di.setNote(noteInfo);
        openDynamicAction(di, 1);
    }

    /** Opens a topic (type "1") or note (any other type) known only by its id. */
    void openItem(String id, String type) {
        // A type of "1" is parsed as an integer topic id for TopicBodyActivity; any other type
        // sends the id unchanged as a note id.
        if ("1".equals(type)) {
            Bundle args = new Bundle();
            args.putInt("topicId", Integer.parseInt(id));
            startActivity(new Intent(mActivity, TopicBodyActivity.class).putExtra("args", args));
        } else {
            startActivity(new Intent(mActivity, ShowNoteActivity.class).putExtra("noteId", id));
        }
    }

    private GroupUnreadMessage buildUnreadMessage(Group g) {
        GroupUnreadMessage message = new GroupUnreadMessage();
        String id = g.getBbsid();
        message.setGroupId(id);
        message.setGroupName(g.getName());
        message.setLastUpdateTime(g.getLastUpdateTime());
        return message;
    }

    /**
     * The unread-message DAO is per user, fetched with the current login uid on each call.
     */
    private GroupUnreadMessageDao getUnreadMessageDao() {
        GroupUnreadMessageDao um = GroupUnreadMessageDao.getInstance(getActivity(), ApiUrls.getUid(getActivity()));
        return um;
    }

    /**
     * Always turns attention on: topics follow their circle, notes mark the creator for special
     * attention. Other types do nothing.
     */
    public void toggleAttention(DynamicDataInfo di) {
        int type = di.getType();
        if (type == 1) {
            changeCircleAttention(di, true);
        } else if (type == 2) {
            requestTopSign(di.getCreateId(), true);
        }
    }

    /**
     * Full-screen popup whose add-attention row is hidden. The shield label differs for topics and
     * notes, and tapping the background or cancel dismisses it.
     */
    void showMoreMenu(final DynamicDataInfo di, View parentView) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dynamic_popwindow_view, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvAddAttention = (TextView) view.findViewById(R.id.tvAddAttention);
        TextView tvShield = (TextView) view.findViewById(R.id.tvShield);
        TextView tvReport = (TextView) view.findViewById(R.id.tvReport);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        view.findViewById(R.id.llReport);
        View rlpop = view.findViewById(R.id.rlpop);
        View llShield = view.findViewById(R.id.llShield);

        tvAddAttention.setVisibility(View.GONE);

        if (di.getType() == 1) {
            tvShield.setText("不显示小组的动态");
        } else {
            tvShield.setText("不显示Ta的动态");
        }

        llShield.setOnClickListener(new DynamicActionListener(this, di, popupWindow));
        tvCancel.setOnClickListener(new DismissPopupListener(this, popupWindow));
        rlpop.setOnClickListener(new DismissPopupListener(this, popupWindow));
        popupWindow.setOutsideTouchable(true);

        // A PopupWindow dismisses on outside touches only when it has a background drawable, hence
        // the empty BitmapDrawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // Registered with DialogManager so it can be tracked with other open popups.
        DialogManager.getInstance().addPopupWindow(popupWindow);

    }

    /**
     * Sends flag 1 to follow or 0 to unfollow the row's circle; the loading view stays up until
     * CircleAttentionLoader finishes.
     */
    void changeCircleAttention(DynamicDataInfo di, boolean isAttention) {
        loaderManager.destroyLoader(LOADER_CIRCLE_ATTENTION);
        LoginManager loginManager = LoginManager.getInstance(mActivity);
        UserInfo userInfo = loginManager.getUser();
        String url = ApiUrls.getCircleAttentionUrl(di.getCircle().getId(), userInfo.getId(), isAttention ? 1 : 0);
        Bundle data = new Bundle();
        data.putString("url", url);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(LOADER_CIRCLE_ATTENTION, data,
                new CircleAttentionLoader(di, isAttention));
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new NoteItemClickListener(this));
    }

    void openDynamicAction(DynamicDataInfo dynamicData, int action) {
        this.dispatchDynamicAction(dynamicData, action);

    }

    /**
     * Routes by action and row type: 1 opens the content, 2 opens it at the comments, 3 opens the
     * last reply. Every branch sets the scene to recommend when isRecom is 1, else back-home;
     * other actions or types do nothing.
     */
    private void dispatchDynamicAction(DynamicDataInfo dynamicData, int action) {
        int dynamicType = dynamicData.getType();
        if (action == 1) { // 打开内容
            if (dynamicType == 2) { // 尝试打开笔记
                NoteInfo noteInfo = dynamicData.getNote();
                Intent intent = new Intent(mActivity, ShowNoteActivity.class);
                intent.putExtra("noteId", noteInfo.getCid());
                if (dynamicData.getIsRecom() == 1) {
                    intent.putExtra(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_RECOMMEND);
                } else {
                    intent.putExtra(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_BACK_HOME);
                }
                intent.putExtra("createrId", noteInfo.getCreaterId());
                intent.putExtra("createrPuId", noteInfo.getCreaterPuid());
                intent.putExtra("notebookCid", noteInfo.getNotebookCid());
                // An empty notebook name is replaced with a fixed root name on the NoteInfo
                // itself, so the row keeps it afterwards.
                if (TextUtils.isEmpty(noteInfo.getNotebookName())) {
                    noteInfo.setNotebookName("根目录");
                }
                if (shareType == TYPE_PERSON_GROUP) {
                    intent.putExtra("isPersonGroupDynamic", true);
                }
                intent.putExtra("notebookName", noteInfo.getNotebookName());

                startActivity(intent);
            } else if (dynamicType == 1) { // 尝试打开话题
                Bundle args = new Bundle();
                args.putParcelable("topic", dynamicData.getTopic());
                args.putInt("topicId", dynamicData.getTopic().getId());
                args.putString("groupId", dynamicData.getTopic().getCircleId() + "");
                args.putString("groupName", dynamicData.getTopic().getCircleName());
                args.putInt("from", 5);
                if (dynamicData.getIsRecom() == 1) {
                    args.putInt(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_RECOMMEND);
                } else {
                    args.putInt(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_BACK_HOME);
                }
                Intent intent = new Intent(mActivity, TopicBodyActivity.class);
                intent.putExtra("args", args);
                // The topic screen is started for result on the activity; this fragment's
                // onActivityResult takes no action for that code.
                mActivity.startActivityForResult(intent, requestTopicBody);
            }
        } else if (action == 2) { // 打开评论
            if (dynamicType == 1) { // 尝试打开话题
                Bundle args = new Bundle();
                args.putParcelable("topic", dynamicData.getTopic());
                args.putInt("topicId", dynamicData.getTopic().getId());
                args.putString("groupId", dynamicData.getTopic().getCircleId() + "");
                args.putString("groupName", dynamicData.getTopic().getCircleName());
                args.putInt("from", 9);
                if (dynamicData.getIsRecom() == 1) {
                    args.putInt(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_RECOMMEND);
                } else {
                    args.putInt(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_BACK_HOME);
                }

                Intent intent = new Intent(mActivity, TopicBodyActivity.class);
                intent.putExtra("args", args);
                mActivity.startActivity(intent);
            } else if (dynamicType == 2) { // 尝试打开笔记
                NoteInfo noteInfo = dynamicData.getNote();
                Intent intent = new Intent(mActivity, ShowNoteActivity.class);
                intent.putExtra("noteId", noteInfo.getCid());
                if (dynamicData.getIsRecom() == 1) {
                    intent.putExtra(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_RECOMMEND);
                } else {
                    intent.putExtra(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_BACK_HOME);
                }
                if (shareType == TYPE_PERSON_GROUP) {
                    intent.putExtra("isPersonGroupDynamic", true);
                }
                intent.putExtra("createrPuId", noteInfo.getCreaterPuid());
                intent.putExtra("createrId", noteInfo.getCreaterId());
                intent.putExtra("notebookCid", noteInfo.getNotebookCid());
                intent.putExtra("notebookName", noteInfo.getNotebookName());
                // Comment view of a note adds isScrollToReply so the note screen opens at its
                // replies.
                intent.putExtra("isScrollToReply", true);
                mActivity.startActivity(intent);
            }
        } else if (action == 3) {
            if (dynamicType == 1) { // 尝试打开话题
                Topic4Newest topic = dynamicData.getTopic();
                LastReply lastReply = topic.getLastReply();
                // Replies open only when the row has a last reply to point at; its replyId is
                // passed on.
                if (lastReply != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("topic", topic);
                    args.putInt("topicId", topic.getId());
                    args.putString("groupId", topic.getCircleId() + "");
                    args.putString("groupName", topic.getCircleName());
                    args.putInt("from", 3);
                    args.putInt("replyId", lastReply.getReplyId());
                    if (dynamicData.getIsRecom() == 1) {
                        args.putInt(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_RECOMMEND);
                    } else {
                        args.putInt(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_BACK_HOME);
                    }

                    Intent intent = new Intent(mActivity, TopicBodyActivity.class);
                    intent.putExtra("args", args);
                    mActivity.startActivity(intent);
                }
            } else if (dynamicType == 2) { // 尝试打开笔记
                NoteInfo noteInfo = dynamicData.getNote();
                LastReply lastReply = noteInfo.getLastReply();
                if (lastReply != null) {
                    Intent intent = new Intent(mActivity, ShowNoteActivity.class);
                    intent.putExtra("noteId", noteInfo.getCid());
                    intent.putExtra("from", ContactsModes.SCENE_SHARE_FROM_HOME);
                    intent.putExtra("replyId", lastReply.getReplyId());
                    if (dynamicData.getIsRecom() == 1) {
                        intent.putExtra(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_RECOMMEND);
                    } else {
                        intent.putExtra(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_BACK_HOME);
                    }
                    if (shareType == TYPE_PERSON_GROUP) {
                        intent.putExtra("isPersonGroupDynamic", true);
                    }
                    intent.putExtra("createrPuId", noteInfo.getCreaterPuid());
                    intent.putExtra("createrId", noteInfo.getCreaterId());
                    intent.putExtra("notebookCid", noteInfo.getNotebookCid());
                    intent.putExtra("notebookName", noteInfo.getNotebookName());
                    mActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Null-safe entry for the comment action.
     */
    private void openDynamicComments(DynamicDataInfo dynamicData) {
        if (dynamicData != null) {
            openDynamicAction(dynamicData, 2);
        }

    }

    /**
     * Topics confirm with DeleteDynamicListener and notes with RemoveDynamicListener; rows of any
     * other type show no dialog.
     */
    final void confirmDeleteDynamic(final DynamicDataInfo dynamicData) {
        int type = dynamicData.getType();
        if (type == 1) { // topic
            new ConfirmDialog(mActivity).setMessage("话题删除后将无法恢复！\n确认删除？")
                    .setNegativeButton(getString(R.string.Timeline_code_Cancel), null)
                    .setPositiveButton(getString(R.string.gTimeline_Delete), new DeleteDynamicListener(this, dynamicData)).show();
        } else if (type == 2) { // note
            new ConfirmDialog(mActivity)
                    .setMessage(getString(R.string.note_deletenoteinfo))
                    .setNegativeButton(getString(R.string.Timeline_code_Cancel), null)
                    .setPositiveButton(getString(R.string.gTimeline_Delete), new RemoveDynamicListener(this, dynamicData))
                    .show();
        }
    }

    /**
     * Hiding a topic row unfollows its circle; hiding any other row blocks its creator's items.
     */
    final void dismissDynamic(final DynamicDataInfo dynamicData) {
        if (dynamicData.getType() == 1) {
            unfollowCircle(dynamicData);
        } else {
            blockUserDynamic(dynamicData);
        }
    }

    private void confirmCancelSpecialAttention(final DynamicDataInfo dynamicData) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        int type = dynamicData.getType();
        if (type == 1) {
            dialog.setMessage(getString(R.string.Timeline_Donotshowatta));
        } else {
            dialog.setMessage("确定取消特别关注？");
        }
        dialog.setNegativeButton(getString(R.string.Timeline_code_Cancel), null);
        dialog.setPositiveButton(getString(R.string.Timeline_code_Sure), new ToggleAttentionListener(this, type, dynamicData));
        dialog.show();
    }

    /**
     * The confirm text depends on whether the source is under attention: a circle whose attention
     * is 1, or a creator that contactDao marks special.
     */
    final void confirmHideDynamic(final DynamicDataInfo dynamicData) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        int type = dynamicData.getType();
        if (type == 1) {
            Group4Newest circle = dynamicData.getCircle();
            boolean attention = (circle != null && circle.getAttention() == 1);
            if (attention) {
                dialog.setMessage(getString(R.string.Timeline_Donotshowatta));
            } else {
                dialog.setMessage(getString(R.string.Timeline_Donotshow));
            }
        } else {
            boolean attention = contactDao.isSpecialAttention(dynamicData.getCreateId());
            if (attention) {
                dialog.setMessage(getString(R.string.Timeline_Donotshowatta));
            } else {
                dialog.setMessage(getString(R.string.Timeline_Donotshow));
            }
        }
        dialog.setNegativeButton(getString(R.string.Timeline_code_Cancel), null);
        dialog.setPositiveButton(getString(R.string.Timeline_code_Sure), new AttentionClickListener(this, type, dynamicData));
        dialog.show();
    }

    final void blockUserDynamic(final DynamicDataInfo dynamicData) {
        requestBlockUser(dynamicData, dynamicData.getCreateId(), 1);
    }

    /**
     * status 1 is passed for blocking; UserDynamicDeleteLoader then removes every note row from
     * the same creator.
     */
    private void requestBlockUser(final DynamicDataInfo dynamicData, String blockUid, int status) {
        loaderManager.destroyLoader(LOADER_USER_DYNAMIC_DELETE);
        loadingView.setVisibility(View.VISIBLE);
        LoginManager loginManager = LoginManager.getInstance(mActivity);
        UserInfo currentUser = loginManager.getUser();
        String url = ApiUrls.getBlockUserDynamicUrl(currentUser.getId(), blockUid, "", status);
        Bundle data = new Bundle();
        data.putString("url", url);
        loaderManager.initLoader(LOADER_USER_DYNAMIC_DELETE, data,
                new UserDynamicDeleteLoader(dynamicData));
    }

    /**
     * The circle id is read from the row's topic and the user's uid is sent as puId with flag 0;
     * any exception, such as a row without a topic, is logged and no request starts.
     */
    final void unfollowCircle(DynamicDataInfo dynamicData) {
        try {
            loaderManager.destroyLoader(LOADER_CIRCLE_DELETE);
            loadingView.setVisibility(View.VISIBLE);
            int circleId = dynamicData.getTopic().getCircleId();
            String puId = ApiUrls.getUid(mActivity);
            String url = ApiUrls.getCloseCircleDynamicUrl(circleId, puId, 0);
            Bundle data = new Bundle();
            data.putString("url", url);
            loaderManager.initLoader(LOADER_CIRCLE_DELETE, data,
                    new CircleDynamicDeleteLoader(dynamicData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes locally rather than over the network. On success the pending commit task for the
     * note is dropped and lastRefreshTime is set, so a RefreshNotesEvent arriving within 7 s does
     * not reload and undo the removal.
     */
    final void deleteNote(final DynamicDataInfo dynamicData) {
        boolean success = noteDao.deleteNote(dynamicData.getNote());
        if (!success) {
            ToastUtils.showText(mActivity, "删除失败！");
        } else {
            lastRefreshTime = System.currentTimeMillis();
            NoteCacheManager.getInstance(mActivity).removeTask("type_commit_note", dynamicData.getNote()
                    .getCid());
            dynamicList.remove(dynamicData);
            adapter.notifyDataSetChanged();
        }
    }

    public void openReplyDynamic(DynamicDataInfo dynamicData) {
        if (dynamicData != null) {
            openDynamicAction(dynamicData, 3);
        }
    }

    /**
     * Builds the delete URL from uid, circle id and topic id; an exception while reading them is
     * logged and no request starts.
     */
    final void deleteTopic(final DynamicDataInfo dynamicData) {
        try {
            loaderManager.destroyLoader(LOADER_TOPIC_DELETE);
            loadingView.setVisibility(View.VISIBLE);
            String puid = ApiUrls.getUid(mActivity);
            int circleId = dynamicData.getTopic().getCircleId();
            int topicId = dynamicData.getTopic().getId();
            String url = ApiUrls.getDeleteTopicUrl(puid, circleId, topicId);
            Bundle data = new Bundle();
            data.putString("url", url);
            loaderManager.initLoader(LOADER_TOPIC_DELETE, data,
                    new TopicDeleteLoader(dynamicData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group id 21 shows the user's own items by setting friendUid and puid to the login ids; any
     * other group clears both. hasLoadedOnce is reset so the cache is read again for the new
     * group.
     */
    @Override
    public void onNoteGroupSelected(NoteGroup noteGroup) {
        if (noteGroup.getId() == 21) {
            LoginManager loginManager = LoginManager.getInstance(mActivity);
            friendUid = ApiUrls.getUid(mActivity);
            puid = ApiUrls.getPuid(mActivity);
        } else {
            puid = null;
            friendUid = null;
        }
        hasLoadedOnce = false;
        reloadList();
    }

    /**
     * Debounced against local deletes: a deletion at time t ignores events until t + 7000 ms, so
     * an event at t + 5000 is dropped and one at t + 8000 reloads.
     */
    @Subscribe
    public void refreshNoteList(RefreshNotesEvent event) {
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime > 7000) {
            reloadList();
        }
    }

    /**
     * Tab 1 is this feed's tab, so only that tab event scrolls to the first row.
     */
    @Subscribe
    public void onBackTop(TabEvent event) {
        if (event.getTab() == 1) {
            listView.setSelection(0);
        }
    }

    /**
     * Clears the list in place, which is the object the adapter holds, then resets the cursor and
     * reloads; before the view exists only the clear happens.
     */
    public void reloadList() {
        dynamicList.clear();
        adapter.notifyDataSetChanged();
        if (listView != null) {
            listView.setSelection(0);
            loadingView.setVisibility(View.VISIBLE);
            page = 1;
            indexUpdateTime = "";
            indexId = "";
            loadedCount = 0;
            loadDynamicList(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers stay active for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Topics pass the creator id and notes the creator puid to the validate-friend screen; confirm
     * is inverted before being passed on.
     */
    public void requestAddFriend(final DynamicDataInfo dynamicData, boolean confirm) {
        if (dynamicData != null) {
            int type = dynamicData.getType();
            if (type == 1) {
                Topic4Newest topic = dynamicData.getTopic();
                if (topic != null) {
                    String fuid = topic.getCreaterId() + "";
                    if (!StringUtils.isEmpty(fuid)) {
                        ValidateFriendActivity.startForResult(mActivity, requestValidateFriend, fuid, !confirm);
                    }
                }
            } else if (type == 2) {
                NoteInfo note = dynamicData.getNote();
                if (note != null) {
                    String fuid = note.getCreaterPuid();
                    if (!StringUtils.isEmpty(fuid)) {
                        ValidateFriendActivity.startForPuid(mActivity, requestValidateFriend, fuid, !confirm);
                    }
                }
            }
        }
    }

    /**
     * A confirmed friend request refreshes the feed, a note-refresh result reloads it from
     * scratch, and the friend-group result only recounts unsynced notes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestValidateFriend) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        } else if (requestCode != requestTopicBody) {
            if (requestCode == requestNoteRefresh) {
                if (resultCode == Activity.RESULT_OK) {
                    reloadList();
                }
            } else if (requestCode == requestFriendGroup) {
                syncNotes();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        chatManager.resume();
    }

    /**
     * Shows the sync result, hides the status after 2000 ms through HideProgressRunnable, and
     * refreshes when the event carries data.
     */
    @Subscribe
    public void onSyncFinish(NoteSyncFinishEvent event) {
        if (event.isSuccess()) {
            syncText.setText("同步完毕");
            syncIcon.setImageResource(R.drawable.icon_note_updated);
        } else {
            syncText.setText("同步失败，请稍后重试");
            syncIcon.setImageResource(R.drawable.icon_note_updated_failed);
        }
        handler.postDelayed(new HideProgressRunnable(this), 2000);
        syncText.setTextColor(getResources().getColor(R.color.gray_868686));
        if (!TextUtils.isEmpty(event.getData())) {
            refresh();
        }
    }

    /**
     * With queryData the note is fetched again from the server; otherwise counters and praise
     * state are copied onto matching rows, and a reply count of 0 also clears the last-reply
     * preview.
     */
    @Subscribe
    public void onNoteOpend(NoteOpenedEvent event) {
        NoteInfo n = event.getNoteInfo();
        boolean queryData = event.isQueryData();
        String cid = n.getCid();
        if (queryData) {
            loadNoteDetail(n);
        } else {
            for (DynamicDataInfo di : dynamicList) {
                if (di.getType() == 2) {
                    NoteInfo ni = di.getNote();
                    if (ni.getCid().equals(cid)) {
                        ni.setPraise_count(n.getPraise_count());
                        ni.setReadPersonCount(n.getReadPersonCount());
                        ni.setReply_count(n.getReply_count());
                        if (n.getReply_count() == 0) {
                            ni.setLastReply(null);
                        }
                        ni.setIsPraise(n.getIsPraise());
                        di.setNote(ni);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Copies praise, read and reply counters and praise state from an opened topic onto every row
     * with the same id.
     */
    @Subscribe
    public void onTopicOpend(TopicOpenedEvent event) {
        Topic t = event.getTopic();
        for (DynamicDataInfo di : dynamicList) {
            if (di.getType() != 1)
                continue;
            Topic4Newest ti = di.getTopic();
            if (ti.getId() == t.getId()) {
                ti.setPraise_count(t.getPraise_count());
                ti.setReadPersonCount(t.getReadPersonCount());
                ti.setReplyCount(t.getReplyCount());
                ti.setIsPraise(t.getIsPraise());
                di.setTopic(ti);
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * The loader replaces the row's note with the fetched detail in NoteDetailLoader.
     */
    private void loadNoteDetail(NoteInfo noteInfo) {
        if (noteInfo != null) {
            loaderManager.destroyLoader(LOADER_NOTE_DETAIL);
            String url = ApiUrls.getNoteDetailUrl(mActivity, noteInfo.getCid(), 1, 200);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_NOTE_DETAIL, args,
                    new NoteDetailLoader());
        }
    }

    /**
     * Removes only the first matching note; breaking right after the removal is needed because
     * continuing a for-each after remove throws ConcurrentModificationException.
     */
    @Subscribe
    public void onNoteDel(NoteDeletedEvent event) {
        String cid = event.getCid();
        for (DynamicDataInfo di : dynamicList) {
            if (di.getType() != 2)
                continue;
            NoteInfo ni = di.getNote();
            if (ni != null && cid.equals(ni.getCid())) {
                dynamicList.remove(di);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as onNoteDel, matched by topic id.
     */
    @Subscribe
    public void onTopicDel(TopicDeletedEvent event) {
        Topic t = event.getTopic();
        for (DynamicDataInfo di : dynamicList) {
            if (di.getType() != 1)
                continue;
            Topic4Newest ti = di.getTopic();
            if (ti != null && t.getId() == ti.getId()) {
                dynamicList.remove(di);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored in the person-group feed. A new note is inserted at the top only when its opened
     * state is not 0 or the feed is shareType 21, otherwise it returns with no redraw; an edited
     * note updates content, images, attachment and title of the first matching row.
     */
    @Subscribe
    public void onNewNote(NewNoteEvent event) {
        if (shareType != TYPE_PERSON_GROUP) {
            NoteInfo noteInfo = event.getNoteInfo();
            if (noteInfo != null) {
                if (event.isNewNote()) {
                    DynamicDataInfo di = new DynamicDataInfo();
                    di.setType(2);
                    di.setNote(noteInfo);
                    // private notes are only inserted into the own list
                    if (noteInfo.getOpenedState() != 0 || shareType == 21) {
                        dynamicList.add(0, di);
                    } else {
                        return;
                    }
                } else {
                    for (DynamicDataInfo di : dynamicList) {
                        NoteInfo ni = di.getNote();
                        if (ni != null && noteInfo.getCid().equals(ni.getCid())) {
                            ni.setContent(noteInfo.getContent());
                            ni.setImgs(noteInfo.getImgs());
                            ni.setAttachment(noteInfo.getAttachment());
                            ni.setTitle(noteInfo.getTitle());
                            di.setNote(ni);
                            break;
                        }
                    }
                }
                // New or edited rows may lack flower data, so it is looked up before redrawing.
                loadFlowerData();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Local counterpart of deleteNote that matches rows by the Note's cid.
     */
    private void deleteLocalNote(Note note) {
        noteDao.deleteNote(note);
        NoteCacheManager.getInstance(mActivity).removeTask("type_commit_note", note.getCid());
        for (DynamicDataInfo di : dynamicList) {
            NoteInfo ni = di.getNote();
            if (ni != null && note.getCid().equals(ni.getCid())) {
                dynamicList.remove(di);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds views and adds the optional headers in order: the notice header for tag lists, the
     * search bar for the feed, the reply header on the user's own list. All are added before
     * onActivityCreated sets the adapter.
     */
    private void initViews(View contentView) {
        // The search bar's inner container is the view toggled as listContainer in loadDynamicList
        // and after loads.
        listContainer = searchBar.findViewById(R.id.container);
        noticeBar = noticeHeaderView.findViewById(R.id.noteNoticeBar);
        titleBar = (DynamicListTitleBar) view(contentView, R.id.viewTitleBar);
        titleBar.setOnClickListener(new TitleBarClickListener(this));
        noteListTitleBar = titleBar;
        noteListTitleBar.btnGroupManage.setOnClickListener(this);

        syncHeaderView = contentView.findViewById(R.id.rl_updateHeader);
        syncHeaderView.setOnClickListener(this);
        syncIcon = (ImageView) contentView.findViewById(R.id.ivImage);
        syncText = (TextView) contentView.findViewById(R.id.tv_Notice);
        listView = (SwipeListView) view(contentView, R.id.listView);

        TextView tvNotice = ((TextView) noticeHeaderView.findViewById(R.id.tvNotice));
        String who = "TA";
        if (gender == 1) {
            who = "他";
        } else if (gender == 0) {
            who = "她";
        }
        tvNotice.setText(who + "的部分笔记，不在查看权限范围内哦");

        loadingView = contentView.findViewById(R.id.viewLoading);
        reloadView = contentView.findViewById(R.id.viewReload);
        reloadView2 = contentView.findViewById(R.id.viewReload2);
        reloadView2.setClickable(false);
        emptyTipView = (TextView) contentView.findViewById(R.id.tvNoDataTip);
        emptyTipView.setText("亲，小伙伴还没有共享笔记哦");
        reloadView.setOnClickListener(this);
        listView.enablePullRefresh();
        listView.setOnRefreshListener(new RefreshListener(this));

        listView.setLoadNextPageListener(new LoadMoreListener(this));

        listView.setOnScrollListener(new ListScrollListener(this));

        // Tag lists without a keyword show the limited-access notice and hide the sync text.
        if (TextUtils.isEmpty(keyword) && !StringUtils.isEmpty(tag)) {
            listView.addHeaderView(noticeHeaderView);
            syncText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(noteBookCid) && order != 1) {
            listView.addHeaderView(searchBar);
            showSearchHeader = true;
        }
        // The reply header appears only when the listed user is the logged-in user, matched by uid
        // or puid, and its count loads at once.
        if ((!TextUtils.isEmpty(friendUid) || !TextUtils.isEmpty(puid)) && TextUtils.isEmpty(keyword)) {
            String uid = ApiUrls.getUid(mActivity);
            if (uid.equals(friendUid) || uid.equals(puid)) {
                listView.addHeaderView(replyHeaderView);
                loadReplyCount();
            }
        }
        replyHeaderView.setOnClickListener(this);
        searchBar.setOnClickListener(this);

        leftButton = (Button) contentView.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) contentView.findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        rightButton2 = (Button) contentView.findViewById(R.id.btnRight2);
        rightButton2.setOnClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        backTopView = (ImageView) contentView.findViewById(R.id.ivBackTop);
        contentContainer = contentView.findViewById(R.id.container);
        backTopView.setOnClickListener(new BackTopClickListener(this));
        ThemeManager.addThemeListener(this);
        applyTheme();
    }

    /**
     * Returns when the first row is already visible. Far down the list, when the last visible row
     * is past 10, it jumps to row 10 first so the list is near the top before ScrollToTopRunnable
     * runs 20 ms later.
     */
    final void scrollToTop() {
        if (listView == null)
            return;
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastVisibleItem = listView.getLastVisiblePosition();
        if (firstVisibleItem == 0) {
            return;
        }
        if (lastVisibleItem > 10) {
            listView.setSelection(10);
        }
        listView.postDelayed(new ScrollToTopRunnable(this), 20);
        backTopView.setVisibility(View.GONE);
    }

    /**
     * Height of the first row after the headers times offset, or -1 before that row is laid out: a
     * 200 px row and offset 3 give 600.
     */
    int getHeaderOffset(int offset) {
        View childView = listView.getChildAt(listView.getHeaderViewsCount());
        return childView == null ? -1 : childView.getHeight() * offset;
    }

    /**
     * Requests the first page of replies to the user and uses only its total count.
     */
    final void loadReplyCount() {
        loaderManager.destroyLoader(LOADER_REPLY_COUNT);
        Bundle bundle = new Bundle();
        bundle.putString("url", ApiUrls.getReplyMeListUrl(ApiUrls.getUid(mActivity), "", 1, 20));
        loaderManager.initLoader(LOADER_REPLY_COUNT, bundle,
                new ReplyCountLoader());
    }

    /**
     * For selected group id 3 the word "添加" in the server text becomes a clickable
     * PersonGroupSpan; LinkMovementMethod is needed for span taps to be delivered. If the word
     * starts at index 5 the span covers 5 to 7.
     */
    private void setEmptyText(String text) {
        if (StringUtils.isEmpty(text)) {
            emptyTipView.setText("亲，小伙伴还没有共享笔记哦");
        } else {
            if (3 == noteListTitleBar.getSelNoteGroup().getId()) {
                int start = text.indexOf("添加");
                if (start >= 0) {
                    SpannableString ss = new SpannableString(text);
                    ss.setSpan(new PersonGroupSpan(this), start, start + "添加".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emptyTipView.setText(ss);
                    emptyTipView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    emptyTipView.setText(text);
                }
            } else {
                emptyTipView.setText(text);
            }
        }
    }

    /**
     * Without a keyword the type and group come from the title bar and are stored. In search they
     * come from the arguments the search screen was opened with, falling back to the stored values
     * when the type is -1.
     */
    protected void loadSelectedGroup() {
        int type = -1;
        String friendGroupId = "";
        if (StringUtils.isEmpty(keyword)) {
            NoteGroup noteGroup = noteListTitleBar.getSelNoteGroup();
            type = noteGroup.getId();
            friendGroupId = noteGroup.getGroupId();
            MessageIdStore.put(mActivity, checkPosKey, type);
            MessageIdStore.put(mActivity, checkFriendGroupKey, friendGroupId);
            MessageIdStore.put(mActivity, checkFriendGroupNameKey, noteGroup.getName());
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getInt("shareDynamicType", -1);
                friendGroupId = bundle.getString(friendGroupArgKey, null);
            }
            if (type == -1) {
                type = (Integer) MessageIdStore.get(mActivity, checkPosKey, defaultShareType);
                friendGroupId = (String) MessageIdStore.get(mActivity, checkFriendGroupKey, "");
            }
        }
        shareType = type;
        groupId = friendGroupId;
    }

    /**
     * Reads the group, then returns when logged out. The loading overlay is shown only when the
     * adapter is empty, so paging and pull-to-refresh keep the rows visible.
     */
    void loadDynamicList(boolean reload) {
        loadSelectedGroup();
        int type = shareType;
        adapter.setTitleType(type + "");

        if (!LoginManager.getInstance(mActivity).isLoggedIn()) {
            return;
        }

        loaderManager.destroyLoader(LOADER_DYNAMIC_LIST);

        if (adapter.getCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
        }
        reloadView.setVisibility(View.GONE);

        listContainer.setVisibility(View.VISIBLE);

        String url = buildListUrl(reload);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        // On the plain feed the cache is asked for this page while page is at most 25, and with no
        // network the method returns after that, so no network loader starts.
        if (!tag.equals("note") && !tag.equals("topic")
                && !tag.equals("note_topic") && StringUtils.isEmpty(keyword)) {
            if (page <= 25) {
                bundle.putInt("type", type);
                bundle.putString("groupId", groupId);
                bundle.putString("puids", puid);
                bundle.putInt("page", page);
                requestFriendDynamic(type, groupId);
            }
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                return;
            }
        }

        loaderManager.initLoader(LOADER_DYNAMIC_LIST, bundle,
                new DynamicListLoader());

    }

    /**
     * Image width is half the screen after 90 dp: 1080 px at density 3 gives (1080 - 270) / 2 =
     * 405. A tag picks getDynamicListUrl with its own type; otherwise shareType 21, 10 and 1 use
     * their own URL builders and any other type uses groupId.
     */
    protected String buildListUrl(boolean isUpdate) {
        String url = "";
        int width = (DisplayUtils.getScreenWidth(mActivity) - DisplayUtils.dp2px(mActivity, 90.0F)) / 2;
        String uid = friendUid;
        if (tag.equals("note")) {
            url = ApiUrls.getDynamicListUrl(mActivity, 5, uid, puid, order, PAGE_SIZE, keyword, groupId, noteBookCid,
                    width, indexUpdateTime, indexId);
        } else if (tag.equals("topic")) {
            url = ApiUrls.getDynamicListUrl(mActivity, 4, uid, puid, order, PAGE_SIZE, keyword, groupId, noteBookCid,
                    width, indexUpdateTime, indexId);
        } else if (tag.equals("note_topic")) {
            url = ApiUrls.getDynamicListUrl(mActivity, 1, uid, puid, order, PAGE_SIZE, keyword, groupId, noteBookCid,
                    width, indexUpdateTime, indexId);
        } else if (shareType == 21) {
            if (!StringUtils.isEmpty(keyword)) {
                // Search within shareType 21 sets puid to the login puid as a side effect, which
                // later header and notice checks also read.
                puid = ApiUrls.getPuid(mActivity);
            }

            url = ApiUrls.getSelfDynamicListUrl(mActivity, PAGE_SIZE, keyword, width, indexUpdateTime, indexId);
        } else if (shareType == 10) {
            url = ApiUrls.getOrganizationDynamicListUrl(mActivity, PAGE_SIZE, keyword, width, indexUpdateTime, indexId);
        } else if (shareType == 1) {
            url = ApiUrls.getDefaultDynamicListUrl(mActivity, PAGE_SIZE, keyword, width, indexUpdateTime, indexId);
        } else {
            url = ApiUrls.getGroupDynamicListUrl(mActivity, groupId, PAGE_SIZE, keyword, width, indexUpdateTime, indexId);
        }
        return url;
    }

    @Override
    public void refreshFragment() {
        syncNotes();
        refresh();
    }

    /**
     * While the group selector is visible this reloads the group list only and returns. Otherwise
     * it reloads only when the list is at its first row, starting from a new empty list; a
     * logged-out user just sees that empty list.
     */
    public void refresh() {
        if (noteListTitleBar.layoutGroupSelector.getVisibility() != View.GONE) {
            noteListTitleBar.loadNoteGroups();
            adapter.notifyDataSetChanged();
            return;
        }
        if (listView.getFirstItemIndex() == 0) {
            dynamicList = new ArrayList<>();
            page = 1;
            loadedCount = 0;
            indexUpdateTime = "";
            indexId = "";
            if (!LoginManager.getInstance(mActivity).isLoggedIn()) {
                adapter.setDataList(dynamicList);
                adapter.notifyDataSetChanged();
            } else {
                loadDynamicList(true);
                if ((!TextUtils.isEmpty(friendUid) || !TextUtils.isEmpty(puid)) && TextUtils.isEmpty(keyword)) {
                    String uid = ApiUrls.getUid(mActivity);
                    if (uid.equals(friendUid) || uid.equals(puid)) {
                        loadReplyCount();
                    }
                }
            }
        }
    }

    /**
     * Once a network page has loaded the cache is skipped while online; offline it is always read,
     * up to page 25.
     */
    private void requestFriendDynamic(int type, String groupId) {
        if (hasLoadedOnce && NetworkUtils.isNetworkAvailable(mActivity)) {
            return;
        }
        if (page <= 25) {
            DynamicCacheManager.getInstance(mActivity)
                    .loadDynamics(type, groupId, puid, page, new DynamicListCallback(this));
        }
    }

    /**
     * Drops from the incoming list every row already shown (same topic id or note cid), then
     * appends the rest, so shown rows keep their place. Shown [N1, T5] and incoming [T5, N2] end
     * as [N1, T5, N2], and the caller's list loses T5.
     */
    void mergeIntoList(List<DynamicDataInfo> list) {
        if (list != null) {
            int size = dynamicList.size();
            for (int i = 0; i < size; i++) {
                DynamicDataInfo dd = dynamicList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    DynamicDataInfo newData = list.get(j);
                    int type = dd.getType();
                    if (newData.getType() == type) {
                        if (type == 1) { // topic
                            int newId = newData.getTopic().getId();
                            int localId = dd.getTopic().getId();
                            if (newId == localId) {
                                list.remove(newData);
                                break;
                            }
                        } else if (type == 2) { // note
                            String newId = newData.getNote().getCid();
                            String localId = dd.getNote().getCid();
                            if (newId.equals(localId)) {
                                list.remove(newData);
                                break;
                            }
                        }
                    }
                }
            }
            if (list != null && !list.isEmpty()) {
                dynamicList.addAll(list);
            }
        }
    }

    /**
     * Only with a visible group selector. In friendGroupMode the stored selection is restored, and
     * a stored type of 0, the default here, becomes defaultShareType.
     */
    protected void updateFriendGroupFilter() {
        if (noteListTitleBar.layoutGroupSelector.getVisibility() == View.GONE) return;
        noteListTitleBar.setType(0);
        noteListTitleBar.loadNoteGroups();
        if (friendGroupMode) {
            int typeInMessageStore = (Integer) MessageIdStore.get(mActivity, checkPosKey, 0);
            String checkedGroupId = (String) MessageIdStore.get(mActivity, checkFriendGroupKey, "");
            if (typeInMessageStore == 0) {
                typeInMessageStore = defaultShareType;
            }
            String checkedGroupName = (String) MessageIdStore.get(mActivity, checkFriendGroupNameKey, "");
            noteListTitleBar.setSelectedNoteGroup(typeInMessageStore, checkedGroupId, checkedGroupName);
        }
    }

    /**
     * Shows the limited-access bar on a non-empty note_topic list of someone else, when both uid
     * and puid differ from the login, and only without a keyword.
     */
    private void showNoticeIfNeeded() {
        String loginPuid = ApiUrls.getPuid(mActivity);
        if (!dynamicList.isEmpty() && tag.equals("note_topic")
                && !StringUtils.isEqual(loginUid, friendUid)
                && !StringUtils.isEqual(puid, loginPuid)) {
            if (StringUtils.isEmpty(keyword)) {
                noticeBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike mergeIntoList, an incoming row replaces its shown copy: the old one is removed and
     * the new one appended. Shown [N1, T5] and incoming [T5', N2] end as [N1, T5', N2].
     */
    private void appendDynamics(List<DynamicDataInfo> list) {
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                DynamicDataInfo newData = list.get(i);
                for (int j = 0; j < dynamicList.size(); j++) {
                    DynamicDataInfo dd = dynamicList.get(j);
                    int type = dd.getType();
                    if (newData.getType() == type) {
                        if (type == 1) { // topic
                            int newId = newData.getTopic().getId();
                            int localId = dd.getTopic().getId();
                            if (newId == localId) {
                                dynamicList.remove(dd);
                                break;
                            }
                        } else if (type == 2) { // note
                            String newId = newData.getNote().getCid();
                            String localId = dd.getNote().getCid();
                            if (newId.equals(localId)) {
                                dynamicList.remove(dd);
                                break;
                            }
                        }
                    }
                }
            }
            if (list != null && !list.isEmpty()) {
                dynamicList.addAll(list);
            }
        }
    }

    /**
     * Optimistic: the URL is chosen from the state before the toggle, the row is updated at once,
     * and NotePraiseCallback undoes it on failure. Count 4, not praised, becomes praised with 5,
     * and a failure returns it to 4.
     */
    private void praiseNote(NoteInfo noteInfo) {
        if (!noteInfo.isPraiseing()) {
            String url = noteInfo.getIsPraise() == 0 ? ApiUrls.getPraiseNoteUrl(mActivity, noteInfo.getCid())
                    : ApiUrls.getCancelPraiseNoteUrl(mActivity, noteInfo.getCid());
            if (noteInfo.getIsPraise() == 0) {
                noteInfo.setIsPraise(1);
                noteInfo.setPraise_count(noteInfo.getPraise_count() + 1);
            } else {
                noteInfo.setIsPraise(0);
                noteInfo.setPraise_count(noteInfo.getPraise_count() - 1);
            }
            adapter.notifyDataSetChanged();
            GroupPraiseTask task = new GroupPraiseTask(mActivity);
            task.setCallback(new NotePraiseCallback(noteInfo));
            task.executeTask(new String[]{url});
        }
    }

    final void praiseDynamic(DynamicDataInfo dynamicData) {
        int type = dynamicData.getType();
        if (type == 1) {
            praiseTopic(dynamicData.getTopic());
        } else if (type == 2) {
            praiseNote(dynamicData.getNote());
        }
    }

    /**
     * Same optimistic toggle as praiseNote, guarded by the single praisingTopic flag.
     */
    private void praiseTopic(Topic4Newest topic) {
        if (!praisingTopic) {
            String url = topic.getIsPraise() == 0
                    ? ApiUrls.getPraiseTopicUrl(topic.getId(), ApiUrls.getUid(mActivity))
                    : ApiUrls.getCancelPraiseTopicUrl(topic.getId(), ApiUrls.getUid(mActivity));
            if (topic.getIsPraise() == 0) {
                topic.setIsPraise(1);
                topic.setPraise_count(topic.getPraise_count() + 1);
            } else {
                topic.setIsPraise(0);
                topic.setPraise_count(topic.getPraise_count() - 1);
            }
            adapter.notifyDataSetChanged();
            GroupPraiseTask task = new GroupPraiseTask(mActivity);
            task.setCallback(new TopicPraiseCallback(topic));
            task.executeTask(new String[]{url});
        }
    }

    private void openShareNoteList(String notebookCid, String notebookName) {
        Intent intent = new Intent(mActivity, ShareNoteListActivity.class);
        intent.putExtra("noteBookCid", notebookCid);
        intent.putExtra("noteBookName", notebookName);
        startActivity(intent);
    }

    /**
     * Topics open their circle only for a positive circle id; notes open their notebook's shared
     * list.
     */
    final void openSource(DynamicDataInfo dynamicData) {
        int dynamicType = dynamicData.getType();
        if (dynamicType == 1) {
            int circleId = dynamicData.getTopic().getCircleId();
            if (circleId > 0) {
                GroupNavigator.openGroup(getActivity(), circleId + "", null, dynamicData.getTopic()
                        .getCircleName());
            }
        } else if (dynamicType == 2) {
            NoteInfo noteInfo = dynamicData.getNote();
            openShareNoteList(noteInfo.getNotebookCid(), noteInfo.getNotebookName());
        }
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields; the selected-group label
     * has an empty branch.
     */
    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackPressed();
        } else if (v == noteListTitleBar.btnGroupManage) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("selFriendGroup", noteListTitleBar.getSelNoteGroup());
            FriendGroupFragment fragment = FriendGroupFragment.newInstance(bundle);
            if (onStartFragmentInChildListener != null) {
                onStartFragmentInChildListener.onFragmentStartWithFlag(fragment, true);
            }
        } else if (v == noteListTitleBar.tvSelectedGroup) {
        } else if (v == searchBar) {
            // Search gets this fragment's arguments, or, with none, the stored feed type and
            // group, which loadSelectedGroup reads in search mode.
            Intent intent = new Intent(mActivity, ShareDynamicSearchActivity.class);
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
                args.putInt("shareDynamicType", (Integer) MessageIdStore.get(mActivity, checkPosKey, defaultShareType));
                args.putString(friendGroupArgKey, (String) MessageIdStore.get(mActivity, checkFriendGroupKey, ""));
            }
            intent.putExtras(args);
            startActivity(intent);
        } else if (v == rightButton) {
            newDynamic("");
        } else if (v == replyHeaderView) {
            Intent intent = new Intent(mActivity, MyReplyListActivity.class);
            startActivity(intent);
        } else if (v == syncHeaderView) {
            // The status shows syncing until onSyncFinish reports the result.
            syncIcon.setImageResource(R.drawable.icon_note_updating);
            syncText.setText("正在同步......");
            syncText.setTextColor(getResources().getColor(R.color.gray_868686));
            noteSyncManager.startSync();
        } else if (v == reloadView) {
            loadDynamicList(true);
        }
    }

    private void showPopupMenu(View view) {
        NoteMenuPopup menu = new NoteMenuPopup();
        PopupWindow popup = menu.createPopupWindow(mActivity);
        menu.setOnMenuItemClickListener(new DismissMenuListener(this, popup));
        popup.showAsDropDown(view);
    }

    public void openGroupList() {
        startActivity(new Intent(getActivity(), GroupListActivity.class));
    }

    /**
     * Requires login. The stored new-item type, 1 by default, opens the note editor; any other
     * value loads groups for a new topic.
     */
    public void newDynamic(String action) {
        if (LoginChecker.checkLogin(getContext(), false)) {
            int showType = (Integer) MessageIdStore.get(mActivity, newDynamicTypeKey, 1);
            if (showType == 1) {
                openCreateNote(action);
            } else {
                loadGroupList();
            }
        }
    }

    /**
     * The stored notebook cid picks the target: empty gives no notebook, "-1" a placeholder with
     * cid -1, any other value a DAO lookup that may return null.
     */
    public void openCreateNote(String action) {
        Intent intent = new Intent(mActivity, CreateNoteActivity.class);
        String noteBookCid = (String) MessageIdStore.get(mActivity, newDynamicNoteBookKey, "");
        NoteBook nb = null;
        if (!TextUtils.isEmpty(noteBookCid)) {
            if ("-1".equals(noteBookCid)) {
                nb = new NoteBook();
                nb.setCid("-1");
            } else {
                nb = NoteBookDao.getInstance(mActivity).getNoteBookByCid(noteBookCid);
            }
        }
        intent.putExtra("noteBook", nb);
        intent.putExtra("action", action);
        intent.putExtra(ContactsModes.INTENT_KEY_SCENE, ContactsModes.SCENE_BACK_HOME);
        if (shareType == TYPE_PERSON_GROUP) {
            intent.putExtra("isPersonGroupDynamic", true);
            mActivity.startActivity(intent);
        } else {
            mActivity.startActivityForResult(intent, 62226);
        }
    }

    private void loadGroupList() {
        if (!syncRunning) {
            syncRunning = true;
            new Thread(new LoadGroupRunnable(this)).start();
        }
    }

    void openCreateTopic(Group group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        bundle.putInt("from", ContactsModes.SCENE_BACK_HOME);
        Intent intent = new Intent(mActivity, CreateTopicActivity.class);
        intent.putExtra("args", bundle);
        mActivity.startActivityForResult(intent, requestCreateTopic);
    }

    /**
     * Applies already known flower data first, then fetches it for the distinct creator puids of
     * note rows still without it; topic rows are never fetched.
     */
    public void loadFlowerData() {
        if (dynamicList != null && !dynamicList.isEmpty()) {
            applyFlowers();
            List<String> list = new ArrayList<>();
            for (DynamicDataInfo di : dynamicList) {
                int type = di.getType();
                String temp = null;
                if (type == 2) { // note
                    NoteInfo noteInfo = di.getNote();
                    if (noteInfo != null && noteInfo.getFlowerData() == null) {
                        temp = noteInfo.getCreaterPuid();
                    }
                }
                if (!StringUtils.isEmpty(temp) && !list.contains(temp)) {
                    list.add(temp);
                }
            }
            if (!list.isEmpty()) {
                FlowerDataFetcher loader = new FlowerDataFetcher(mActivity);
                loader.setPuids(list);
                loader.fetch(new FlowerDataCallback(this));
            }
        }
    }

    /**
     * Drops stored entries that share a uid or puid with the new ones, walking backwards so
     * removing by index skips nothing, then appends the new ones and applies them. Stored
     * [A(uid1), B(uid2)] with new [A'(uid1)] become [B, A'].
     */
    void updateFlowers(List<FriendFlowerData> ffds) {
        if (friendFlowers == null) {
            friendFlowers = new ArrayList<>();
        }
        for (int i = friendFlowers.size() - 1; i >= 0; i--) {
            FriendFlowerData exists = friendFlowers.get(i);
            for (FriendFlowerData item : ffds) {
                if (StringUtils.isEqual(exists.getUid(), item.getUid())
                        || StringUtils.isEqual(exists.getPuid(), item.getPuid())) {
                    friendFlowers.remove(i);
                    break;
                }
            }
        }
        friendFlowers.addAll(ffds);
        applyFlowers();
    }

    /**
     * Each row takes the first matching entry: topics by creator id against uid, notes by creator
     * puid against puid.
     */
    private void applyFlowers() {
        if (dynamicList == null || friendFlowers == null) {
            return;
        }
        for (DynamicDataInfo di : dynamicList) {
            for (int i = 0; i < friendFlowers.size(); i++) {
                FriendFlowerData ffd = friendFlowers.get(i);
                boolean found = false;
                if (ffd != null) {
                    int type = di.getType();
                    if (type == 1) {
                        Topic4Newest ti = di.getTopic();
                        if (ti != null) {
                            if (StringUtils.isEqual(ti.getCreaterId() + "", ffd.getUid())) {
                                ti.setFlowerData(ffd);
                                found = true;
                            }
                        }
                    } else if (type == 2) {
                        NoteInfo ni = di.getNote();
                        if (ni != null) {
                            if (StringUtils.isEqual(ni.getCreaterPuid(), ffd.getPuid())) {
                                ni.setFlowerData(ffd);
                                found = true;
                            }
                        }

                    }
                    if (found) break;

                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The friend-group result code makes onActivityResult recount unsynced notes.
     */
    final void openFriendGroup() {
        Intent intent = new Intent(mActivity, FriendGroupFragment.class);
        Bundle b = new Bundle();
        intent.putExtras(b);
        startFragmentForResult(intent, requestFriendGroup);
    }

    /**
     * The ContactPersonInfo records the creator and flag so TopSignLoader can update the
     * special-attention list once the server accepts.
     */
    protected void requestTopSign(String creatorId, boolean isPersonFocused) {
        loaderManager.destroyLoader(LOADER_TOP_SIGN);
        LoginManager loginManager = LoginManager.getInstance(mActivity);
        loginManager.getUser();

        String url = ApiUrls.getTopSignUrl(ApiUrls.getPuid(mActivity), ApiUrls.getUid(mActivity), "", creatorId, isPersonFocused ? 1 : 0);
        Bundle data = new Bundle();
        data.putString("url", url);
        loadingView.setVisibility(View.VISIBLE);
        ContactPersonInfo ci = new ContactPersonInfo();
        ci.setUid(creatorId);
        ci.setTopsign(isPersonFocused ? 1 : 0);
        loaderManager.initLoader(LOADER_TOP_SIGN, data, new TopSignLoader(ci));
    }

    /**
     * Rebuilds the title bar's groups when friend groups change elsewhere.
     */
    @Subscribe
    public void onFriendGroupRefresh(PersonGroupRefreshEvent event) {
        if (noteListTitleBar != null) {
            noteListTitleBar.refreshNoteGroups();
        }
    }

    /**
     * Unregisters before super.onDestroy, pairing with the registrations in onCreate and
     * initViews.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ThemeManager.removeThemeListener(this);
        super.onDestroy();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from initViews and on theme changes; every view it touches must already be found.
     */
    private void applyTheme() {
        contentContainer.setBackgroundResource(ThemeManager.getThemeResource(mActivity, R.color.background));
        listView.setBackgroundResource(ThemeManager.getThemeResource(mActivity, R.color.background));
        titleView.setTextColor(ThemeManager.getThemeColor(mActivity, R.color.CommentTextColor));
        noteListTitleBar.tvSelectedGroup.setTextColor(ThemeManager.getThemeColor(mActivity, R.color.CommentTextColor));
        searchBar.applyThemeMode(ThemeManager.getThemeMode());
        titleBar.setTitleBackgroundColor(
                ThemeManager.getThemeResource(mActivity, R.drawable.top_toolbar_bg)
        );
        listView.setThemeMode(ThemeManager.getThemeMode());
    }

    /**
     * On success every topic row of the same circle gets the new attention flag. For shareType 6
     * or 7 the whole list is reloaded instead; failures toast the server message or a fallback.
     */
    private class CircleAttentionLoader implements LoaderManager.LoaderCallbacks<TMsg<String>> {
        DynamicDataInfo di;

        Boolean isAttention;

        public CircleAttentionLoader(DynamicDataInfo di, Boolean isAttention) {
            this.di = di;
            this.isAttention = isAttention;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_CIRCLE_ATTENTION ? new MsgLoader<>(mActivity, args, String.class, false) : null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader,
                                   TMsg<String> tMsg) {
            loaderManager.destroyLoader(LOADER_CIRCLE_ATTENTION);
            loadingView.setVisibility(View.GONE);
            if (tMsg.getResult() == 1) {
                int isAttNumber = isAttention ? 1 : 0;
                for (DynamicDataInfo dynamicDataInfo : dynamicList) {
                    if (dynamicDataInfo.getType() == 1 && dynamicDataInfo.getCircle().getId().equals(di.getCircle().getId())) {
                        dynamicDataInfo.getCircle().setAttention(isAttNumber);
                    }
                }
                if (shareType != 6 && shareType != 7) {
                    adapter.notifyDataSetChanged();
                } else {
                    dynamicList = new ArrayList<DynamicDataInfo>();
                    page = 1;
                    loadedCount = 0;
                    indexId = "";
                    indexUpdateTime = "";
                    loadDynamicList(true);
                }
            } else {
                String errorMsg = tMsg.getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = "加载失败了，稍候再试吧";
                }
                ToastUtils.showText(mActivity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {
        }

    }

    /**
     * On success adds or removes the creator in the local special-attention list, then redraws, or
     * for shareType 6 or 7 reloads from scratch.
     */
    private class TopSignLoader implements LoaderManager.LoaderCallbacks<TMsg<String>> {
        private ContactPersonInfo ci;

        public TopSignLoader(ContactPersonInfo ci) {
            this.ci = ci;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_TOP_SIGN ? new MsgLoader<>(mActivity, args, String.class, false) : null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader,
                                   TMsg<String> tMsg) {
            loaderManager.destroyLoader(LOADER_TOP_SIGN);
            loadingView.setVisibility(View.GONE);
            if (tMsg.getResult() == 1) {
                if (ci.getTopsign() == 1) {
                    contactDao.addSpecialAttention(ci.getUid());
                } else {
                    contactDao.removeSpecialAttention(ci.getUid());
                }
                if (shareType != 6 && shareType != 7) {
                    adapter.notifyDataSetChanged();
                } else {
                    dynamicList = new ArrayList<DynamicDataInfo>();
                    page = 1;
                    loadedCount = 0;
                    indexUpdateTime = "";
                    indexId = "";
                    loadDynamicList(true);
                }
            } else {
                String message = tMsg.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "加载失败了，稍候再试吧";
                }
                ToastUtils.showText(mActivity, message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {

        }

    }

    /**
     * Marks the note as praising before the request, which also blocks repeat taps in praiseNote.
     * Success notifies listeners; failure reverses the optimistic toggle. The flag is cleared
     * either way.
     */
    private class NotePraiseCallback implements AsyncTaskListener {
        private NoteInfo noteInfo;

        public NotePraiseCallback(NoteInfo noteInfo) {
            this.noteInfo = noteInfo;
        }

        @Override
        public void onPreExecute() {
            noteInfo.setPraiseing(true);
            NoteActionManager.getInstance().notifyPraising(noteInfo.isPraiseing(), NotifyFrom.TOPICBODY, noteInfo);
        }

        @Override
        public void onUpdateProgress(Object msg) {
        }

        @Override
        public void onPostExecute(Object result) {
            if (result instanceof TData && ((TData) result).getResult() == 1) {
                GroupChangeNotifier.getInstance().notifyChanged();
                NoteActionManager.getInstance().notifyPraised(noteInfo, NotifyFrom.TOPICBODY);
            } else {
                if (noteInfo.getIsPraise() == 0) {
                    noteInfo.setIsPraise(1);
                    noteInfo.setPraise_count(noteInfo.getPraise_count() + 1);
                } else {
                    noteInfo.setIsPraise(0);
                    noteInfo.setPraise_count(noteInfo.getPraise_count() - 1);
                }
                adapter.notifyDataSetChanged();
            }
            noteInfo.setPraiseing(false);
            NoteActionManager.getInstance().notifyPraising(noteInfo.isPraiseing(), NotifyFrom.TOPICBODY, noteInfo);
        }
    }

    /**
     * Topic counterpart of NotePraiseCallback, using the shared praisingTopic flag.
     */
    private class TopicPraiseCallback implements AsyncTaskListener {
        private Topic4Newest topic;

        public TopicPraiseCallback(Topic4Newest topic) {
            this.topic = topic;
        }

        @Override
        public void onPreExecute() {
            praisingTopic = true;
            TopicActionManager.getInstance().notifyPraising(praisingTopic.booleanValue(), NotifyFrom.TOPICBODY, topic);
        }

        @Override
        public void onUpdateProgress(Object msg) {
        }

        @Override
        public void onPostExecute(Object result) {
            if (result instanceof TData && ((TData) result).getResult() == 1) {
                GroupChangeNotifier.getInstance().notifyChanged();
                TopicActionManager.getInstance().notifyPraised(topic, NotifyFrom.TOPICBODY);
            } else {
                if (topic.getIsPraise() == 0) {
                    topic.setIsPraise(1);
                    topic.setPraise_count(topic.getPraise_count() + 1);
                } else {
                    topic.setIsPraise(0);
                    topic.setPraise_count(topic.getPraise_count() - 1);
                }
                adapter.notifyDataSetChanged();
            }
            praisingTopic = false;
            TopicActionManager.getInstance().notifyPraising(praisingTopic.booleanValue(), NotifyFrom.TOPICBODY, topic);
        }
    }

    /**
     * Handles every list page: stores the cursor, merges rows with appendDynamics, decides whether
     * more pages exist, and advances page.
     */
    final class DynamicListLoader implements LoaderManager.LoaderCallbacks<TDataDynamicList<DynamicDataInfo>> {
        final ShareDynamicFragment host = ShareDynamicFragment.this;

        private DynamicListLoader() {
        }

        @Override
        public Loader<TDataDynamicList<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_DYNAMIC_LIST ? new DynamicDataLoader(mActivity, args) : null;
        }

        @Override
        public void onLoadFinished(Loader<TDataDynamicList<DynamicDataInfo>> loader,
                                   TDataDynamicList<DynamicDataInfo> result) {
            loaderManager.destroyLoader(LOADER_DYNAMIC_LIST);
            // Pull-refresh and paging states are closed whether or not the load worked.
            listView.refreshComplete();
            emptyTipView.setVisibility(View.GONE);
            reloadView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                loadingView.setVisibility(View.GONE);
                if (!hasLoadedOnce && page == 2) {
                    dynamicList.clear();
                    page = 1;
                }
                hasLoadedOnce = true;
                // The response cursor is stored for the next page; "-1" as update time stops
                // paging below.
                indexUpdateTime = "" + result.getData().getIndex_updateTime();
                indexId = "" + result.getData().getIndex_Id();

                // Rebinds the adapter when the list is empty, covering paths that replaced
                // dynamicList with a new object.
                if (dynamicList.isEmpty()) {
                    adapter.setDataList(dynamicList);
                }
                List<DynamicDataInfo> list = result.getData().getList();
                appendDynamics(list);

                // `page` advances below, so `loadedCount` records the row count once the third
                // network page has been merged.
                if (page == 3) {
                    loadedCount = dynamicList.size();
                }
                adapter.notifyDataSetChanged();
                // Paging stops when the server sends "-1" or an empty page.
                if (indexUpdateTime.equals("-1") || list.isEmpty()) {
                    listView.setHasMoreData(false);
                } else {
                    listView.setHasMoreData(true);
                }

                if (!noticeChecked && !StringUtils.isEmpty(tag)) {
                    showNoticeIfNeeded();
                    noticeChecked = true;
                }

                if (dynamicList.isEmpty()) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    // An empty result shows the server message when there is one, else a default
                    // text.
                    if (StringUtils.isEmpty(result.getMsg())) {
                        emptyTipView.setText("没有数据");
                    } else {
                        setEmptyText(result.getMsg());
                    }

                } else {
                    loadFlowerData();
                }
                if (!dynamicList.isEmpty() && showSearchHeader) {
                    listContainer.setVisibility(View.VISIBLE);
                }
                // Advances only on success, so a failed page is requested again with the same page
                // number and cursor.
                page++;
            } else {
                // Errors are shown 1000 ms later through ErrorToastRunnable.
                handler.postDelayed(new ErrorToastRunnable(this, result), 1000);
            }
            listView.onLoadNextPageComplete(true, null);
            // LoadMoreCheckRunnable is posted after every result, success or not.
            handler.post(new LoadMoreCheckRunnable(this));
        }

        @Override
        public void onLoaderReset(Loader<TDataDynamicList<DynamicDataInfo>> loader) {
        }
    }

    /**
     * Negative totals are shown as 0, and a failed request also shows 0.
     */
    private class ReplyCountLoader implements LoaderManager.LoaderCallbacks<TDataList<ReplyMe>> {

        @Override
        public Loader<TDataList<ReplyMe>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_REPLY_COUNT ? new DataListLoader<>(getActivity(), args, ReplyMe.class, false)
                    : null;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<ReplyMe>> loader,
                                   TDataList<ReplyMe> tDataList) {
            loaderManager.destroyLoader(LOADER_REPLY_COUNT);
            if (tDataList.getResult() == 1) {
                int tmp = tDataList.getData().getAllCount();
                int count = tmp >= 0 ? tmp : 0;
                replyHeaderView.setCount(count);
            } else {
                replyHeaderView.setCount(0);
            }
        }

        @Override
        public void onLoaderReset(Loader<TDataList<ReplyMe>> loader) {
        }

    }

    /**
     * Replaces the first matching note with the server detail while keeping the row's flower data
     * and opened state; detail that is not a note changes nothing.
     */
    private final class NoteDetailLoader implements LoaderManager.LoaderCallbacks<TMsg<DynamicDataInfo>> {

        @Override
        public Loader<TMsg<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_NOTE_DETAIL ? new MsgLoader<>(mActivity, args, DynamicDataInfo.class, false) : null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<DynamicDataInfo>> loader,
                                   TMsg<DynamicDataInfo> tMsg) {
            loaderManager.destroyLoader(LOADER_NOTE_DETAIL);
            if (tMsg.getResult() == 1) {
                DynamicDataInfo detail = tMsg.getMsg();
                if (detail != null) {
                    int type = detail.getType();
                    for (DynamicDataInfo di : dynamicList) {
                        if (type == 2 && di.getType() == 2
                                && di.getNote().getCid().equals(detail.getNote().getCid())) {
                            detail.getNote().setFlowerData(di.getNote().getFlowerData());
                            detail.getNote().setOpenedState(di.getNote().getOpenedState());
                            di.setNote(detail.getNote());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<DynamicDataInfo>> loader) {
        }
    }

    /**
     * On success the row is removed by equals and the server message shown; failures show its
     * error or a fallback.
     */
    private class TopicDeleteLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        DynamicDataInfo dynamicData;

        TopicDeleteLoader(DynamicDataInfo dynamicData) {
            this.dynamicData = dynamicData;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_TOPIC_DELETE ? new DepDataLoader<>(mActivity, args, String.class, false) : null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader,
                                   TData<String> tData) {
            loaderManager.destroyLoader(LOADER_TOPIC_DELETE);
            loadingView.setVisibility(View.GONE);
            if (tData.getResult() == 1) {
                GroupChangeNotifier.getInstance().notifyChanged();
                ToastUtils.showText(mActivity, tData.getMsg());
                dynamicList.remove(dynamicData);
                adapter.notifyDataSetChanged();
            } else {
                String message = tData.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showText(mActivity, message);
            }

        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

    }

    /**
     * Removes every topic row of the same circle; i-- keeps the index on the row that slid into
     * the removed slot. Rows [T(c1), T(c1), N] end as [N]. An emptied list restarts from page 1.
     */
    class CircleDynamicDeleteLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        DynamicDataInfo dynamicData;

        CircleDynamicDeleteLoader(DynamicDataInfo dynamicData) {
            this.dynamicData = dynamicData;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_CIRCLE_DELETE ? new DepDataLoader<>(mActivity, args, String.class, false) : null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader,
                                   TData<String> tData) {
            loaderManager.destroyLoader(LOADER_CIRCLE_DELETE);
            loadingView.setVisibility(View.GONE);
            if (tData.getResult() == 1) {
                ToastUtils.showText(mActivity, tData.getMsg());
                for (int i = 0; i < dynamicList.size(); i++) {
                    DynamicDataInfo dj = dynamicList.get(i);
                    if (dj.getType() == 1 && StringUtils.isEqual(dj.getCircle().getId(), dynamicData.getCircle().getId())) {
                        dynamicList.remove(dj);
                        i--;
                    }
                }
                if (dynamicList.isEmpty()) {
                    dynamicList = new ArrayList<DynamicDataInfo>();
                    page = 1;
                    loadedCount = 0;
                    indexId = "";
                    indexUpdateTime = "";
                    loadDynamicList(true);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                String message = tData.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "抱歉，关闭动态中该内容失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showText(mActivity, message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

    }

    /**
     * Removes every note row by the same creator puid, with the same index step and empty-list
     * reload as CircleDynamicDeleteLoader.
     */
    private class UserDynamicDeleteLoader implements LoaderManager.LoaderCallbacks<TMsg<String>> {
        private DynamicDataInfo dynamicData;

        public UserDynamicDeleteLoader(DynamicDataInfo dynamicData) {
            this.dynamicData = dynamicData;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            return id == LOADER_USER_DYNAMIC_DELETE ? new MsgLoader<>(mActivity, args, String.class, false) : null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader,
                                   TMsg<String> tMsg) {
            loaderManager.destroyLoader(LOADER_USER_DYNAMIC_DELETE);
            loadingView.setVisibility(View.GONE);
            if (tMsg.getResult() == 1) {
                ToastUtils.showText(mActivity, tMsg.getMsg());
                for (int i = 0; i < dynamicList.size(); i++) {
                    DynamicDataInfo dj = dynamicList.get(i);
                    if (dj.getType() == 2
                            && StringUtils.isEqual(dj.getNote().getCreaterPuid(), dynamicData.getNote().getCreaterPuid())) {
                        dynamicList.remove(dj);
                        i--;
                    }
                }
                if (dynamicList.isEmpty()) {
                    dynamicList = new ArrayList<DynamicDataInfo>();
                    page = 1;
                    loadedCount = 0;
                    indexId = "";
                    indexUpdateTime = "";
                    loadDynamicList(true);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                String message = tMsg.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "关闭失败了,请重试";
                }
                ToastUtils.showText(mActivity, message);
            }

        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {
        }

    }
}
