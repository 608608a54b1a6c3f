/*
 * Shows the messaging screen's conversation list, and doubles as a search page that mixes matching
 * conversations with contacts when a SearchHost is set. onAttach sets up the managers and the UI
 * handler, and onActivityCreated builds the headers and an adapter over the shared conversations
 * list. Each onResume calls refreshConversations, which starts a background load and then
 * loadConversations on the default executor. EventBus subscribers, registered only between onStart
 * and onStop, hand their work to uiHandler; two of them remove the pending message before sending
 * a new one, so bursts collapse. search() resets the shared state, filters local contacts, then
 * fetches remote contacts page by page through one LoaderManager loader id.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.core.NestedFragment;
import com.elnoren.core.util.DialogManager;
import com.elnoren.core.util.ViewFinder;
import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.email.activity.EmailPullHomeActivity;
import com.elnoren.email.utils.EmailManager;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.event.ConversationInfoUpdateEvent;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.chat.event.MessageIconDoubleClickEvent;
import com.elnoren.mobile.chat.event.PersonLoadedEvent;
import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.manager.MessageManager;
import com.elnoren.mobile.chat.widget.ConversationMoreMenu;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.common.ThreadPools;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FlowerDataFetcher;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.ui.AddFriendActivity;
import com.elnoren.mobile.contacts.ui.ContactListFragment2;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.fanya.ui.ClassworkType;
import com.elnoren.mobile.fanya.ui.HomeworkListActivity;
import com.elnoren.mobile.fanya.ui.HomeworkType;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.group.ui.AtMeActivity;
import com.elnoren.mobile.group.ui.CommentValidateMsgActivity;
import com.elnoren.mobile.group.ui.GroupListFragment;
import com.elnoren.mobile.group.ui.GroupMessageActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.main.ThemeManager;
import com.elnoren.mobile.note.event.ShowNoteEvent;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.search.SearchHost;
import com.elnoren.mobile.search.SearchListener;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.reminder.activity.RemindBoxActivity;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.FragmentTabHost;
import com.fanzhou.widget.SwipeListView;
import com.fanzhou.widget.SwipeListView2;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */
public class ConversationListFragment extends NestedFragment implements View.OnClickListener,
        ConversationSortAdapter.ConversationSelectListener, ThemeManager.ThemeListener, SearchListener,
        FragmentTabHost.OnTabClickListener {
    /**
     * Loader id for remote contact pages. loadContactPage destroys this id before initLoader,
     * because initLoader reuses an existing loader with the same id and would ignore the new URL
     * bundle.
     */
    private static final int LOADER_CONTACTS = 79;

    /**
     * Page size used both in the request URL and to derive the next page number: with 40 contacts
     * already loaded, 40 / 20 + 1 asks for page 3.
     */
    private static final int CONTACTS_PAGE_SIZE = 20;

    /**
     * Passed to the hosting activity's startActivityForResult, so the result reaches that activity
     * rather than this fragment's onActivityResult.
     */
    public static final int REQUEST_ADD_FRIEND = 65042;

    /**
     * Checked in onActivityResult; an OK result only redraws the adapter.
     */
    public static final int REQUEST_REFRESH_LIST = 3;
    /**
     * Used for the folder pick screen; onActivityResult reads "conversationInfo" and "in" back
     * from the result intent.
     */
    public static final int REQUEST_FOLDER_EDIT = 4;

    /**
     * Message code sent to uiHandler; senders remove pending copies first, so at most one is
     * queued from these paths.
     */
    protected static final int MSG_REFRESH_LIST = 1;

    /**
     * Sent 500 ms after the last ConversationInfoUpdateEvent, each new event restarting the delay.
     */
    protected static final int MSG_REFRESH_CONVERSATION = 2;
    public static int listMode = 2;
    private static final int HEADER_HEIGHT_DP = 30;

    /**
     * Static, so every instance shares it; it runs only FolderReadTask and SystemFolderReadTask.
     */
    private static Executor folderExecutor = ThreadPools.createExecutor(3, 3, 6);
    /**
     * Runs ConversationListLoadTask from loadConversations.
     */
    private static Executor defaultExecutor = ThreadPools.getDefaultExecutor();
    private LoaderManager loaderManager;
    SearchHost searchHost;
    private ContactManager contactManager;

    MessageManager messageManager;

    protected View topBar;

    protected View loadingView;

    protected View loadingView2;

    private View containerView;

    protected SearchBar searchBar;

    protected TextView titleView;

    protected Button leftButton;

    protected Button rightButton;

    protected SwipeListView2 listView;

    protected ViewGroup noDataLayout;

    protected TextView noDataArrow;

    protected TextView noDataTip;

    protected CircleProgressBar titleProgressBar;

    protected ConversationSortAdapter conversationAdapter;

    /**
     * Current search text; onResume and refreshFragment reload with it, and a non-empty value
     * makes a conversation click post ShowNoteEvent.
     */
    protected String keyword;

    /**
     * Backs the adapter directly, so every change to it must be followed by notifyDataSetChanged;
     * search() and onHideClick clear and refill it in place rather than replacing it.
     */
    protected List<ConversationInfo> conversations;

    /**
     * Filled by filterConversations; buildNewConversations reads its type 1 ids to avoid
     * duplicating people who already have a chat.
     */
    protected List<ConversationInfo> searchResults;

    /**
     * Local contact matches plus remote ones merged by mergeContacts; loadContactPersons fills it
     * only while empty, so search() must clear it first.
     */
    protected List<ContactPersonInfo> contactPersons = new ArrayList<>();

    /**
     * Every remote contact received for the current search, duplicates included; its size drives
     * the next page number and the end-of-list check.
     */
    private List<ContactPersonInfo> loadedContacts = new ArrayList<>();

    protected ConversationManager conversationManager;

    protected ConversationFolderManager folderManager;

    protected Handler uiHandler;

    /**
     * Total reported by the server for the current search; compared with loadedContacts.size()
     * after each page.
     */
    private int totalContactCount;
    /**
     * Set true by onPause and onTabUnselected, false by onResume and onTabReselected.
     */
    private boolean paused = false;

    /**
     * False after search(); initContactList sets it true once remote contact paging starts, and
     * updateEmptyState branches on it.
     */
    boolean searching = false;
    /**
     * Static, so shared by all instances; refreshConversations resets it to false.
     */
    public static boolean refreshing = false;

    ImageView toTopButton;

    /**
     * While true, loadConversations defers instead of starting a load.
     */
    protected boolean busy = false;

    /**
     * loadConversations starts a load only when at least 300 ms have passed since this time.
     */
    protected long lastRefreshTime = 0;

    /**
     * Lets the search footer be added to the list only once; cleared at the end of the first
     * refreshConversations.
     */
    private boolean firstLoad = true;
    private View searchFooterView;

    /**
     * Guards loadContactPage against starting a second page while one is in flight; reset when a
     * page finishes and in search().
     */
    private boolean loadingContacts = false;

    /**
     * Appended to the shown list in onHideClick after the cache write, so these entries are
     * displayed but never cached.
     */
    List<ConversationInfo> extraConversations;

    List<FriendFlowerData> flowerDataList;

    /**
     * Lazily built entry of type 13, reused on later calls.
     */
    private ConversationInfo contactConversation;

    private View searchMoreView;

    /**
     * Any non-null bundle, even an empty one, makes onActivityCreated hide the top bar.
     */
    public static ConversationListFragment newInstance(Bundle bundle) {
        ConversationListFragment conversationListFragment = new ConversationListFragment();
        conversationListFragment.setArguments(bundle);
        return conversationListFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loaderManager = getLoaderManager();
        contactManager = ContactManager.getInstance(activity);
        conversationManager = ConversationManager.getInstance(activity);
        messageManager = new MessageManager(activity);
        initFolderManager();
        NotificationManager notificationManager =
                (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        uiHandler = new ConversationHandler(this);
    }

    /**
     * Protected so a subclass can choose how the folder manager is set up; loadFolders runs right
     * after the singleton is fetched.
     */
    protected void initFolderManager() {
        folderManager = ConversationFolderManager.getInstance(mActivity);
        folderManager.loadFolders();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * POSTING mode is needed because EventBus only allows cancelEventDelivery from a POSTING
     * subscriber on the posting thread; priority 10 delivers before lower-priority subscribers, so
     * cancelling keeps the event from them. The refresh is posted to uiHandler because this runs
     * on the poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    public void updateConversation(ConversationUpdateEvent notifyEvent) {
        uiHandler.post(new RefreshRunnable(this));
        // outside of search mode the event is consumed here
        if (searchHost == null) {
            try {
                EventBus.getDefault().cancelEventDelivery(notifyEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onLoadPersonFinished(PersonLoadedEvent personLoadedEvent) {
        uiHandler.removeMessages(MSG_REFRESH_LIST);
        uiHandler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_merge, null);

        searchBar = (SearchBar) inflater.inflate(R.layout.search_bar_normal, null);
        searchBar.setMode(ThemeManager.getThemeMode());
        bindViews(rootView);

        searchFooterView = inflater.inflate(R.layout.item_footer_conversation_search, null);
        searchMoreView = searchFooterView.findViewById(R.id.vSearchMore);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 会话列表
        conversations = new ArrayList<>();
        if (getArguments() != null) {
            topBar.setVisibility(View.GONE);
        }
        if (searchHost == null) {
            addSearchBar();
            View headerContact =
                    LayoutInflater.from(mActivity).inflate(R.layout.header_common_use2, null);
            TextView tvcontact = headerContact.findViewById(R.id.tv_content);
            tvcontact.setText(getString(R.string.message_contact));
            CircleImageView contactView = headerContact.findViewById(R.id.iv_icon);
            contactView.setImageResource(R.drawable.ic_message_contact);

            headerContact.setOnClickListener(new ContactHeaderClickListener(this));
            addContactHeader(headerContact);
        }

        conversationAdapter = new ConversationSortAdapter(mActivity, conversations);

        conversationAdapter.setConversationSelectListener(this);
        if (searchHost != null) {
            conversationAdapter.setSearchMode(true);
        }
        listView.setAdapter(conversationAdapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        // The list's existing long-click listener is captured and handed to the new listener so it
        // is not simply dropped.
        AdapterView.OnItemLongClickListener originalLongClickListener = listView.getOnItemLongClickListener();
        listView.setOnItemLongClickListener(new ItemLongClickListener(this, originalLongClickListener));
        listView.setOpenLongClickMod(true);
        listView.setHasMoreData(true);
        listView.setFooterLoading(true, null);

        listView.setOnScrollListener(new ScrollListener(this));

        topBar.setOnClickListener(new MoreClickListener(this));

        // The full-screen loading view is shown only outside search mode, and
        // conversationManager.startLoading runs after the adapter and listeners are in place.
        if (searchHost == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        titleView.setText("接收中…");
        conversationManager.startLoading();
    }

    protected void addContactHeader(View v) {
        listView.addHeaderView(v);
    }

    protected void addSearchBar() {
        searchBar.setSearchText("找人");
        listView.addHeaderView(searchBar);
    }

    /**
     * Collects every conversation whose top value is 0 or more and opens the sorting fragment with
     * them. The loop runs over a copy, so a change to conversations during it cannot throw
     * ConcurrentModificationException.
     */
    void openTopConversations() {
        List<ConversationInfo> topConversations = new ArrayList<>();
        List<ConversationInfo> conversations1 = new ArrayList<>(conversations);
        for (ConversationInfo conversationInfo : conversations1) {
            if(conversationInfo.getTop() >= 0)
            topConversations.add(conversationInfo);
        }
        Intent intent = new Intent(mActivity, ConversationTopSortFragment.class);
        intent.putParcelableArrayListExtra("listSortConversation", (ArrayList<? extends Parcelable>) topConversations);
        startFragment(intent);
    }

    /**
     * Ignores fast repeated taps, then picks a target screen by conversation type; types 1 and 17
     * open a person chat and 2 a group chat, and 8 and 16 both open a user profile. Every accepted
     * click ends with reloadConversations, whatever the type and even for types with no branch.
     */
    protected void onConversationClick(ConversationInfo conversation) {
        if (!CommonUtils.isFastClick()) {
            if (!TextUtils.isEmpty(keyword)) {
                EventBus.getDefault().post(new ShowNoteEvent(getActivity()));
            }
            if (conversation.getType() == 3) {
                openNotifyCenter();
            } else if (conversation.getType() == 1
                    || conversation.getType() == 17) {
                Intent intent = new Intent(mActivity, ChattingActivity.class);
                intent.putExtra("imUsername", conversation.getId());
                intent.putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_CHAT);
                startActivity(intent);
            } else if (conversation.getType() == 2) {
                Intent intent = new Intent(mActivity, ChattingActivity.class);
                intent.putExtra("imGroupName", conversation.getId());
                intent.putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_CHAT);
                startActivity(intent);
            } else if (conversation.getType() == 4) {
                openClassworkList();
            } else if (conversation.getType() == 6) {
                openHomeworkList();
            } else if (conversation.getType() == 7) {
                openGroupMessages();
            } else if (conversation.getType() == 8
                    || conversation.getType() == 16) {
                openUserInfo(conversation.getId());
            } else if (conversation.getType() == 9) {
                openAtMe(conversation);
            } else if (conversation.getType() == 10) {
                openGroupSpecies(conversation);
            } else if (conversation.getType() == 11) {
                openCourseConversation(conversation);
            } else if (conversation.getType() == 12) {
                openContactFragment(conversation);
            } else if (conversation.getType() == 13) {
                openContactsPicker();
            } else if (conversation.getType() == 14) {
                openWebAppUrl(conversation);
            } else if (conversation.getType() == 15) {
                openEmailHome();
            } else if (conversation.getType() == 18) {
                openCommentValidate(conversation);
            } else if (conversation.getType() == 20) {
                openMessageSpecies(conversation);
            } else if (conversation.getType() == 21) {
                // Type 21 entries must carry a ConversationFolderManager.FolderCache as their tag,
                // or this cast throws.
                openFolder(((ConversationFolderManager.FolderCache) conversation.getTagObj()).folder);
            }
            else if (conversation.getType() == 22) {
                startActivity(new Intent(mActivity, RemindBoxActivity.class));
            }
            //课程作业列表
            else if (conversation.getType() == 23) {
                openCourseMissionList();
            }

            reloadConversations();
        }
    }

    private void openCourseMissionList() {
        Intent intent = new Intent(mActivity, CourseMissionListActivity.class);
        startActivity(intent);
    }

    private void openFolder(ConversationFolder folder) {
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        Intent intent = new Intent(mActivity, ConversationFolderFragment.class);
        intent.putExtras(args);
        startFragment(intent);
    }

    final void openContactsPicker() {
        Intent intent = new Intent(mActivity, ContactListFragment2.class);
        intent.putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_CHAT);
        startFragment(intent);
    }

    /**
     * Does nothing when the conversation has no course info; an empty chat id opens the large
     * course message screen, any other id opens the course chat.
     */
    private void openCourseConversation(ConversationInfo conversation) {
        ChatCourseInfo courseInfo = conversation.getChatCourseInfo();
        if (courseInfo != null) {
            if (TextUtils.isEmpty(courseInfo.getChatid())) {
                Intent intent = new Intent(mActivity, LargeCourseMessageActivity.class);
                intent.putExtra("chatCourseInfo", courseInfo);
                startActivity(intent);
            } else {
                openCourseChat(courseInfo);
            }
        }
    }

    private void openCourseChat(ChatCourseInfo courseInfo) {
        Intent intent = new Intent(mActivity, CourseChatActivity.class);
        intent.putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_CHAT);
        intent.putExtra("chatCourseInfo", courseInfo);
        // Concatenating with an empty string passes the chat id as a String extra.
        intent.putExtra("imGroupName", "" + courseInfo.getChatid());
        startActivity(intent);
    }

    /**
     * Shows the group list inside the parent when a child-start listener is set, otherwise as a
     * separate fragment screen with its top bar; the species is marked read only when the entry
     * has unread messages.
     */
    private void openContactFragment(ConversationInfo conversation) {
        GroupListFragment contactFragment = new GroupListFragment();
        if (onStartFragmentInChildListener != null) {
            onStartFragmentInChildListener.onFragmentStart(contactFragment);
        } else {
            Intent intent = new Intent(mActivity, GroupListFragment.class);
            intent.putExtra("isShowTopBar", true);
            startFragment(intent);
        }
        if (conversation.getUnReadCount() > 0) {
            messageManager.markSpeciesRead(ConversationInfo.convertToMessageSpeciesType(conversation.getType()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        refreshConversations(keyword);
    }

    /**
     * Starts a new raw thread on each call; nothing here limits how many run at once.
     */
    private void loadConversationsInBackground(final Context ctx) {
        new Thread(new LoadConversationsRunnable(this,ctx)).start();
    }

    /**
     * Runs on every resume and refresh: resets refreshing, refreshes groups, starts the background
     * load, updates badges and unread counts, recreates the folder manager if its static instance
     * is gone, then loads with the given keyword.
     */
    protected void refreshConversations(final String keyword) {
        refreshing = false;
        ChatGroupManager.getInstance(mActivity).refreshGroups();
        loadConversationsInBackground(mActivity);
        // Checked before firstLoad is cleared further down, so in search mode the footer and
        // load-more footer are added once and auto-load is turned off.
        if (searchHost != null && firstLoad) {
            listView.setAutoLoadEnabled(false);
            listView.addFooterView(searchFooterView);
            listView.addLoadMoreFooter();
        }
        clearMessageBadges();
        refreshEmailUnread();
        messageManager.refreshUnreadCount();
        if (ConversationFolderManager.instance == null) {
            folderManager = ConversationFolderManager.getInstance(mActivity);
            folderManager.loadFolders();
        }
        loadConversations(keyword);
        if (firstLoad) {
            firstLoad = false;
            int headerIndex = findSearchBarPosition();
            if (headerIndex >= 0) {
            }
        }
    }

    /**
     * Returns the index among the first getHeaderViewsCount() visible children that holds the
     * search bar, or -1. getChildAt counts only views on screen, so the bar is found only while it
     * is visible.
     */
    private int findSearchBarPosition() {
        for (int i = 0; i < listView.getHeaderViewsCount(); i++) {
            View header = listView.getChildAt(i);
            if (header == searchBar) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Switches into remote contact paging: marks searching, requests the first page, hides the
     * "more" footer view and shows footer loading. The next-page listener keeps the search text s
     * for later pages.
     */
    void initContactList(String s) {
        searching = true;
        listView.setHasMoreData(true);
        loadContactPage(s);
        searchMoreView.setVisibility(View.GONE);
        listView.setFooterLoading(true, null);
        listView.setLoadNextPageListener(new LoadNextPageListener(this, s));
    }

    @Override
    public void refreshFragment() {
        refreshConversations(keyword);
    }

    /**
     * Skips null entries; an empty keyword adds everything, otherwise only entries whose non-null
     * title contains the keyword, case-sensitively: keyword "ab" matches title "Lab" but not "AB".
     */
    private void addIfMatches(List<ConversationInfo> result, ConversationInfo conversation, String ketword) {
        if (conversation != null) {
            if (!TextUtils.isEmpty(ketword)) {
                if (conversation.getTitle() != null && conversation.getTitle().contains(ketword)) {
                    result.add(conversation);
                }
            } else {
                result.add(conversation);
            }
        }
    }

    /**
     * An empty manager list adds nothing, not even a folder entry. Otherwise the folder entry,
     * when one is built, is appended before filtering so folders can match too; the flag passed in
     * is true outside search mode.
     */
    void filterConversations(String key) {
        List<ConversationInfo> conversations = conversationManager.getConversations();
        if (!conversations.isEmpty()) {
            ConversationInfo folder = folderManager.createFolderConversation(conversations, searchHost == null);
            if (folder != null) {
                conversations.add(folder);
            }
            for (ConversationInfo conversation : conversations) {
                addIfMatches(searchResults, conversation, key);
            }
        }
    }

    private void openHomeworkList() {
        Intent intent = new Intent(mActivity, HomeworkListActivity.class);
        intent.putExtra("type", HomeworkType.TYPE);
        startActivity(intent);
    }

    private void openClassworkList() {
        Intent intent = new Intent(mActivity, HomeworkListActivity.class);
        intent.putExtra("type", ClassworkType.TYPE);
        startActivity(intent);
    }

    public void reloadConversations() {
        loadConversations(keyword);
    }

    /**
     * Starts a load only when not busy and at least 300 ms have passed since lastRefreshTime; in
     * search mode an empty key starts nothing. Otherwise a refresh message is queued 200 ms later:
     * called 100 ms after the last refresh, it reschedules instead of loading.
     */
    public void loadConversations(String key) {
        if (!busy && System.currentTimeMillis() - lastRefreshTime >= 300) {
            if (searchHost == null || !TextUtils.isEmpty(key)) {
                new ConversationListLoadTask(ConversationListFragment.this, key).executeOnExecutor(defaultExecutor);
            }
        } else {
            uiHandler.removeMessages(MSG_REFRESH_LIST);
            uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 200);
        }
    }

    /**
     * Decides what to show after a search load. No conversations and not yet paging contacts
     * starts contact paging; no conversations while paging shows the "no data" tip unless a page
     * is still loading. With conversations, it shows the "more" footer and ends load-more before
     * paging, or posts EmptyStateRunnable 10 ms later while paging.
     */
    void updateEmptyState(String s) {
        if (conversations.isEmpty()) {
            if (!searching) {
                initContactList(s);
            } else {
                if (!listView.isLoadingMore()) {
                    listView.setFooterLoading(false, null);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataArrow.setVisibility(View.GONE);
                    noDataTip.setText("没有数据");
                    noDataTip.setVisibility(View.VISIBLE);
                }

            }
        } else {
            if (!searching) {
                searchMoreView.setVisibility(View.VISIBLE);
                listView.loadMoreComplete();
            } else {
                uiHandler.postDelayed(new EmptyStateRunnable(this), 10);
            }

        }
    }

    /**
     * Builds the type 13 contacts entry once and caches it. getString throws when the fragment is
     * detached; the catch keeps the entry usable with no title.
     */
    ConversationInfo getContactConversation() {
        if (contactConversation == null) {
            contactConversation = new ConversationInfo();
            contactConversation.setType(13);
            try {
                contactConversation.setTitle(getString(R.string.pcenter_message_Contacts));
            } catch (Exception e) {
                e.printStackTrace();
            }
            contactConversation.setImageResourse(R.drawable.ic_contact);
        }
        return contactConversation;
    }

    /**
     * Re-enables load-more, then asks the manager to refresh, passing ConversationListCallback to
     * receive the result.
     */
    final void reloadConversationList() {
        listView.setHasMoreData(true);
        conversationManager.refreshConversations(new ConversationListCallback(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Must run after searchBar is inflated. Pull-to-refresh is enabled only if searchHost was set
     * before the views were bound.
     */
    private void bindViews(View rootView) {
        titleView = view(rootView, R.id.tvTitle);
        titleView.setText(mActivity.getResources().getString(R.string.message_communication));
        topBar = view(rootView, R.id.top);
        listView = view(rootView, R.id.listView);
        noDataLayout = view(rootView, R.id.vg_no_list_tip);
        noDataArrow = view(rootView, R.id.v_no_data_arrow);
        noDataTip = view(rootView, R.id.tv_no_data_tip);
        containerView = view(rootView, R.id.contaier);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        loadingView = rootView.findViewById(R.id.viewLoading);
        loadingView2 = rootView.findViewById(R.id.viewLoading2);
        toTopButton = view(rootView, R.id.to_top);
        leftButton = view(rootView, R.id.btnLeft);
        leftButton.setVisibility(View.GONE);
        rightButton = view(rootView, R.id.btnRight);
        leftButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        if (searchHost == null) {
            listView.enablePullRefresh();
            listView.setOnRefreshListener(new PullRefreshListener(this));
        }
        searchBar.setOnClickListener(new SearchBarClickListener(this));
        toTopButton.setOnClickListener(this);
        titleProgressBar = view(rootView, R.id.pbLoadingTitle);
        titleProgressBar.setVisibility(View.VISIBLE);
        applyTheme();
        // Registered per view creation; onDestroy removes the listener.
        ThemeManager.addThemeListener(this);
    }

    /**
     * Reapplies theme drawables and colours to the toolbar, search bar, list and backgrounds;
     * onThemeChanged calls it again and then redraws the rows.
     */
    private void applyTheme() {
        rightButton.setBackgroundResource(ThemeManager.getThemeResource(mActivity, R.drawable.icon_group_add));
        searchBar.applyThemeMode(ThemeManager.getThemeMode());
        containerView.setBackgroundResource(ThemeManager.getThemeResource(mActivity, R.color.background));
        loadingView.setBackgroundResource(ThemeManager.getThemeResource(mActivity, R.color.background));
        topBar.setBackgroundResource(ThemeManager.getThemeResource(mActivity, R.drawable.top_toolbar_bg));
        titleView.setTextColor(ThemeManager.getThemeColor(mActivity, R.color.CommentTextColor));
        listView.setThemeMode(ThemeManager.getThemeMode());
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        if (conversationAdapter != null) {
            conversationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public <T extends View> T view(View view, int id) {
        return ViewFinder.findView(view, id);
    }

    /**
     * The right button is matched by id, the other two by identity; any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRight) {
            showMoreMenu(v);
        } else if (v == leftButton) {
            mActivity.onBackPressed();
        } else if (v == toTopButton) {
            listView.setSelection(0);
        }
    }

    private void updateTitle() {
    }

    /**
     * Folder entries (type 21) ask for confirmation before the delete listener runs; all other
     * types are deleted at once.
     */
    @Override
    public void onDeleteClick(ConversationInfo conversation) {
        if (conversation.getType() == 21) {
            new ConfirmDialog(mActivity)
                    .setMessage("真的要删除文件夹吗(>﹏<)").setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DeleteFolderConfirmListener(this, conversation)).show();
        } else {
            deleteConversation(conversation);
        }
    }

    @Override
    public void onAvatarClick(ConversationInfo conversation) {
        if (conversation.getType() == 1) {
            openUserInfo(conversation.getId());
        }
    }

    /**
     * Type 21 opens folder editing when it carries a folder cache. Non-chat types tagged with a
     * ConversationFolder open the picker with in=false only for the system folder; untagged
     * non-chat types open it with in=true. Chat types 1, 2 and 11 open the move screen with an
     * empty current folder id. Every branch closes the swiped row.
     */
    @Override
    public void onMoveClick(ConversationInfo conversation) {
        if (conversation.getType() == 21) {
            ConversationFolderManager.FolderCache folderCache =
                    (ConversationFolderManager.FolderCache) conversation.getTagObj();
            if (folderCache != null) {
                Intent intent = new Intent(mActivity, CreateConversationFolderActivity.class);
                intent.putExtra("conversationFolder", folderCache.folder);
                startActivity(intent);
            }
            listView.closeOpenedItem();
        } else if (conversation.getType() != 1 && conversation.getType() != 2 && conversation.getType() != 11) {
            Parcelable tagObj = conversation.getTagObj();
            if (tagObj != null && tagObj instanceof ConversationFolder) {
                if ("SYSTEM_MSG_FOLDER".equals(((ConversationFolder) tagObj).getId())) {
                    Intent intent = new Intent(mActivity, ConversationFolderPickFragment.class);
                    intent.putExtra("in", false);
                    intent.putExtra("conversationInfo", conversation);
                    startFragmentForResult(intent, REQUEST_FOLDER_EDIT);
                }
                listView.closeOpenedItem();
            } else {
                Intent intent = new Intent(mActivity, ConversationFolderPickFragment.class);
                intent.putExtra("in", true);
                intent.putExtra("conversationInfo", conversation);
                startFragmentForResult(intent, REQUEST_FOLDER_EDIT);
                listView.closeOpenedItem();
            }
        } else {
            Intent intent = new Intent(mActivity, MoveConversationFolderActivity.class);
            intent.putExtra("conversationInfo", conversation);
            intent.putExtra("curFolderId", "");
            startActivity(intent);
            listView.closeOpenedItem();
        }
    }

    /**
     * The hidden conversation is dropped through the manager. The list handed to cacheConversations
     * keeps everything except type 17, and extraConversations are appended to the shown list only.
     */
    @Override
    public void onHideClick(ConversationInfo conversation) {
        listView.closeOpenedItem();
        // The manager drops the hidden conversation first, then the list is rebuilt from what is
        // displayed.
        conversationManager.hideConversation(conversation);
        List<ConversationInfo> list = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            ConversationInfo item = conversations.get(i);
            // Type 17 entries are left out of both the cache and the list shown afterwards.
            if (item.getType() != 17) {
                list.add(item);
            }
        }
        conversationManager.cacheConversations(list);
        if (extraConversations != null) {
            list.addAll(extraConversations);
        }
        // Cleared and refilled in place because the adapter holds this same list object.
        conversations.clear();
        conversations.addAll(list);
        conversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFriendValidateClick(ConversationInfo conversation, boolean agreed) {
        // Request code 3 has the same value as REQUEST_REFRESH_LIST; the inverse of agreed is
        // passed on.
        ValidateFriendActivity.startForResult(getActivity(), 3, conversation.getId(), !agreed);
    }

    @Override
    public void onMarkReadClick(ConversationInfo conversation) {
        if (conversation.getType() == 21) {
            ConversationFolderManager.FolderCache folderCache =
                    (ConversationFolderManager.FolderCache) conversation.getTagObj();
            if ("SYSTEM_MSG_FOLDER".equals(conversation.getId())) {
                markSystemFolderRead(folderCache);
            } else {
                markFolderRead(folderCache);
            }
        } else {
            EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversation.getId());
            if (emConversation != null) {
                emConversation.markAllMessagesAsRead();
                reloadConversations();
            }
        }
    }

    @Override
    public void onStickClick(ConversationInfo conversation) {
    }

    @Override
    public void onFolderClick(ConversationFolder folder) {
        openFolder(folder);
    }

    /**
     * Chat types 1, 2 and 11 are deleted from the Hyphenate client together with their messages. A
     * folder is deleted asynchronously and returns early, leaving the row and reload to
     * FolderDeleteCallback; any other type only closes the row and reloads.
     */
    public void deleteConversation(ConversationInfo conversation) {
        if (conversation.getType() != 1 && conversation.getType() != 2 && conversation.getType() != 11) {
            if (conversation.getType() == 21) {
                folderManager.deleteFolder(conversation.getId(), new FolderDeleteCallback(this));
                return;
            }
        } else {
            EMClient.getInstance().chatManager().deleteConversation(conversation.getId(), true);
        }
        listView.closeOpenedItem();
        reloadConversations();
    }

    /**
     * Runs only for a folder cache with at least one conversation, off the UI thread on the shared
     * folder executor.
     */
    protected void markFolderRead(ConversationFolderManager.FolderCache folderCache) {
        if (folderCache != null && folderCache.conversionInfoList != null
                && !folderCache.conversionInfoList.isEmpty()) {
            new FolderReadTask(this, folderCache).executeOnExecutor(folderExecutor);
        }
    }

    /**
     * Same guard as markFolderRead, but runs the system folder task.
     */
    protected void markSystemFolderRead(ConversationFolderManager.FolderCache folderCache) {
        if (folderCache != null && folderCache.conversionInfoList != null
                && !folderCache.conversionInfoList.isEmpty()) {
            new SystemFolderReadTask(this, folderCache).executeOnExecutor(folderExecutor);
        }
    }

    /**
     * Shows notices inside the parent when a child-start listener is set, otherwise as a separate
     * fragment screen.
     */
    private void openNotifyCenter() {
        NoticeListFragment noticeFragment = new NoticeListFragment();
        if (onStartFragmentInChildListener != null) {
            onStartFragmentInChildListener.onFragmentStart(noticeFragment);
        } else {
            startFragment(new Intent(mActivity, NoticeListFragment.class));
        }
    }

    private void openGroupSpecies(ConversationInfo conversation) {
        Bundle args = new Bundle();
        args.putString("messageSpeciesId", conversation.getId());
        args.putString("title", conversation.getTitle());
        Intent intent = new Intent(mActivity, MessageSpeciesFragment.class);
        intent.putExtras(args);
        startFragment(intent);
    }

    /**
     * Places the popup 8 dp from the right and 58 dp from the top of the screen, and registers it
     * with DialogManager.
     */
    protected void showMoreMenu(View anchor) {
        ConversationMoreMenu moreMenu = new ConversationMoreMenu();
        moreMenu.setOnMenuItemClickListener(new MoreMenuListener(this));
        PopupWindow window = moreMenu.createPopupWindow(mActivity);
        window.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DisplayUtils.dp2px(mActivity, 8.0F),
                DisplayUtils.dp2px(mActivity, 58.0F));
        DialogManager.getInstance().addPopupWindow(window);
    }

    public void addFriend() {
        Intent intent = new Intent(getActivity(), AddFriendActivity.class);
        getActivity().startActivityForResult(intent, REQUEST_ADD_FRIEND);
    }

    /**
     * Opens member selection in create-group mode with empty person and department selections.
     */
    public void createGroupChat() {
        Intent intent = new Intent(mActivity, AddGroupMemberActivity.class);
        Bundle args = new Bundle();
        args.putInt(ContactsModes.KEY_MODE, ContactsModes.MODE_CREATE_GROUP);
        args.putParcelableArrayList("selectedItems", new ArrayList<Parcelable>());
        args.putParcelableArrayList("selectedDeptItems", new ArrayList<Parcelable>());
        args.putBoolean("selUserInDept", false);
        intent.putExtra("args", args);
        startActivity(intent);
    }

    public void openEmailHome() {
        startActivity(new Intent(mActivity, EmailPullHomeActivity.class));
    }

    /**
     * Same picker as sendMessage, differing only in mode and title.
     */
    public void selectPeople() {
        Intent intent = new Intent(mActivity, SelPersonActivity.class);
        intent.putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_CREATE_GROUP);
        intent.putExtra("selectedItems", new SelPersonInfo());
        intent.putExtra("title", mActivity.getString(R.string.pcenter_message_SelectPeople));
        startActivity(intent);
    }

    public void sendMessage() {
        Intent intent = new Intent(mActivity, SelPersonActivity.class);
        intent.putExtra(ContactsModes.KEY_MODE, ContactsModes.MODE_SEND_MESSAGE);
        intent.putExtra("selectedItems", new SelPersonInfo());
        intent.putExtra("title", "发消息");
        startActivity(intent);
    }

    protected void refreshEmailUnread() {
        EmailManager.getInstance(mActivity).refreshUnread();
    }

    protected void clearMessageBadges() {
        messageManager.clearBadges();
    }

    private void openGroupMessages() {
        startActivity(new Intent(mActivity, GroupMessageActivity.class));
    }

    private void openCommentValidate(ConversationInfo conversation) {
        startActivity(new Intent(mActivity, CommentValidateMsgActivity.class));
        if (conversation.getUnReadCount() > 0) {
            messageManager.markSpeciesRead(ConversationInfo.convertToMessageSpeciesType(conversation.getType()));
        }
    }

    private void openUserInfo(String uid) {
        Intent intent = new Intent(mActivity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * Marks at-me read on every open, regardless of unread count.
     */
    private void openAtMe(ConversationInfo conversation) {
        startActivity(new Intent(mActivity, AtMeActivity.class));
        messageManager.markAtMeRead(conversation.getId());
    }

    /**
     * Opens the web message page with client tool 1 and a one-space title; the species is marked
     * read only when there are unread messages.
     */
    private void openWebAppUrl(ConversationInfo conversation) {
        Intent intent = new Intent(mActivity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(1);
        params.setTitle(" ");
        params.setUrl(ApiUrls.getWebAppMessageUrl());
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
        if (conversation.getUnReadCount() > 0) {
            messageManager.markSpeciesRead(ConversationInfo.convertToMessageSpeciesType(conversation.getType()));
        }
    }

    /**
     * Uses the MessageSpecies stored as the second tag for the toolbar type and URL; without one
     * nothing opens.
     */
    private void openMessageSpecies(ConversationInfo conversation) {
        MessageSpecies species = (MessageSpecies) conversation.getTagObj2();
        if (species != null) {
            Intent intent = new Intent(mActivity, WebAppViewerActivity.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(species.getToolbarType());
            params.setTitle("");
            params.setUrl(species.getMessageListUrl());
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
    }

    /**
     * Turns contacts into new conversations, skipping anyone whose uid already appears as a type 1
     * search result and dropping nulls from createConversation. With a type 1 result for "u1" and
     * contacts u1 and u2, only u2 is converted.
     */
    List<ConversationInfo> buildNewConversations(List<ContactPersonInfo> contacts) {
        List<String> uidList = new ArrayList<String>();
        if (searchResults != null && !searchResults.isEmpty()) {
            for (int i = 0; i < searchResults.size(); i++) {
                ConversationInfo conversation = searchResults.get(i);
                if (conversation.getType() == 1) {
                    uidList.add(conversation.getId());
                }
            }
        }
        List<ConversationInfo> result = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactPersonInfo person = contacts.get(i);
            if (!uidList.contains(person.getUid())) {
                ConversationInfo conversation = conversationManager.createConversation(person);
                if (conversation != null) {
                    result.add(conversation);
                }
            }
        }
        return result;
    }

    /**
     * Returns at once while a page is loading. Otherwise it rebuilds the loader with a URL for the
     * next page, whose number comes from how many contacts have arrived so far.
     */
    void loadContactPage(String key) {
        if (loadingContacts) {
            return;
        }
        loadingContacts = true;
        loaderManager.destroyLoader(LOADER_CONTACTS);
        int nextPageNum = loadedContacts.size() / CONTACTS_PAGE_SIZE + 1;
        String url = ApiUrls.getSearchContactsUrl(key, nextPageNum, CONTACTS_PAGE_SIZE);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_CONTACTS, bundle, new ContactsLoaderCallbacks());
    }

    @Override
    public void onTabReselected() {
        paused = false;
    }

    @Override
    public void onTabUnselected() {
        paused = true;
    }

    /**
     * Resets all search state before loading: the contact loader is destroyed and loadingContacts
     * cleared so a page from the previous search cannot block the new one. contactPersons is
     * cleared before loadContactPersons, which fills only an empty list. The footer click listener
     * keeps this key.
     */
    @Override
    public void search(String key) {
        keyword = key;
        contactPersons.clear();
        searching = false;
        listView.setLoadNextPageListener(null);
        listView.setHasMoreData(false);
        noDataTip.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        searchMoreView.setVisibility(View.GONE);
        loadedContacts.clear();
        loaderManager.destroyLoader(LOADER_CONTACTS);
        loadingContacts = false;
        conversations.clear();
        conversationAdapter.notifyDataSetChanged();
        loadContactPersons(key);
        reloadConversations();
        searchFooterView.setOnClickListener(new SearchMoreClickListener(this, key));
    }

    @Override
    public void setSearchHost(SearchHost host) {
        searchHost = host;
    }

    @Override
    public void onSearchClosed() {

    }

    /**
     * Does nothing when the list already has entries; a null result from the contact search adds
     * nothing.
     */
    private void loadContactPersons(String key) {
        if (!contactPersons.isEmpty()) {
            return;
        }
        List<ContactPersonInfo> contactPersonInfos = contactManager.searchContacts(key);
        if (contactPersonInfos != null) {
            contactPersons.addAll(contactPersonInfos);
        }
    }

    /**
     * Every received contact counts toward paging, but only uids not already in contactPersons are
     * added, retagged as type 11. If u1 is known locally and a page brings u1 and u2,
     * loadedContacts grows by 2 and contactPersons by 1.
     */
    private void mergeContacts(List<ContactPersonInfo> contacts) {
        loadedContacts.addAll(contacts);

        for (ContactPersonInfo person : contacts) {
            boolean exist = false;
            for (ContactPersonInfo o : contactPersons) {
                if (person.getUid().equals(o.getUid())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                person.setType(11);
                contactPersons.add(person);
            }
        }
    }

    @Subscribe
    public void onDoubleClickMessageIcon(MessageIconDoubleClickEvent event) {
        if (getUserVisibleHint()) {
            scrollToFirstUnread();
        }
    }

    /**
     * Searches forward from the first visible conversation for an unread entry, skipping muted
     * chats, and scrolls to it; with none found it scrolls to the top. With 2 headers and first
     * visible position 5, the search starts at index 3, and a hit at 7 selects list position 9.
     */
    private void scrollToFirstUnread() {
        if (conversations.isEmpty()) {
            return;
        }
        int targetPosition = -1;
        int topIndex = listView.getHeaderViewsCount();
        for (int i = Math.max(0, listView.getFirstVisiblePosition() - topIndex); i < conversations.size(); i++) {
            ConversationInfo info = conversations.get(i);
            if (info.getUnReadCount() > 0) {
                int type = info.getType();
                if (type == 2 || type == 1
                        || type == 11) {
                    // muted chats are skipped
                    if (!ConversationManager.isMessageMuted(type != 1, info.getId())) {
                        targetPosition = i;
                        break;
                    }
                } else {
                    targetPosition = i;
                    break;
                }
            }
        }
        if (targetPosition < 0) {
            listView.setSelection(0);
        } else {

            listView.setSelection(targetPosition + topIndex);
        }
    }

    /**
     * Runs on the main thread; each event restarts the 500 ms delay, so a burst ends in one
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConversationInfo(ConversationInfoUpdateEvent event) {
        uiHandler.removeMessages(MSG_REFRESH_CONVERSATION);
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_CONVERSATION, 500);
    }

    final void refreshAdapter() {
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the id of every entry and hands them to one flower data request, with
     * GroupActivityLauncher receiving the response; a null or empty list does nothing.
     */
    protected void syncConversationUsers(List<ConversationInfo> list) {
        if (list == null || list.isEmpty())
            return;

        List<String> uidList = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            uidList.add(list.get(i).getId());
        }

        if(!uidList.isEmpty()) {
            FlowerDataFetcher fetcher = new FlowerDataFetcher(mActivity);
            fetcher.setUids(uidList);
            fetcher.request(new GroupActivityLauncher(this));
        }
    }

    /**
     * A folder edit with in=true moves the conversation into a folder and reloads; in=false moves
     * it out with no reload here. Missing data, a missing conversation or a non-OK result does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REFRESH_LIST) {
            if (resultCode == Activity.RESULT_OK) {
                conversationAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_FOLDER_EDIT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ConversationInfo conversationInfo = data.getParcelableExtra("conversationInfo");
                boolean in = data.getBooleanExtra("in", false);
                if (conversationInfo != null) {
                    if (in) {
                        folderManager.moveIntoFolder(conversationInfo);
                        reloadConversations();
                    } else {
                        folderManager.moveOutOfFolder(conversationInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.removeThemeListener(this);
    }

    /**
     * Inner class, so it reads and writes the fragment's paging state directly; it creates loaders
     * only for LOADER_CONTACTS.
     */
    private final class ContactsLoaderCallbacks implements LoaderManager.LoaderCallbacks<TDataList<ContactPersonInfo>> {
        @Override
        public void onLoadFinished(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> data) {
            onContactsLoaded(loader, data);
        }

        @Override
        public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id, Bundle args) {
            // The args bundle built in loadContactPage carries the page URL under "url".
            return id == LOADER_CONTACTS ? new DataListLoader<>(mActivity, args, ContactPersonInfo.class, false) : null;
        }

        /**
         * Destroys the loader and clears loadingContacts on every result, so the next page can
         * start. Only result 1 updates the total, merges contacts and reloads; with a total of 45,
         * pages of 20, 20 and 5 bring loadedContacts to 45 and turn load-more off. Other results
         * leave hasMoreData as it was.
         */
        public void onContactsLoaded(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> data) {
            loaderManager.destroyLoader(LOADER_CONTACTS);
            loadingContacts = false;
            if (data.getResult() == 1) {
                totalContactCount = data.getData().getAllCount();
                mergeContacts(data.getData().getList());
                reloadConversations();
                if (loadedContacts.size() >= totalContactCount) {
                    listView.setHasMoreData(false);
                } else {
                    listView.setHasMoreData(true);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TDataList<ContactPersonInfo>> loader) {
        }
    }

}
