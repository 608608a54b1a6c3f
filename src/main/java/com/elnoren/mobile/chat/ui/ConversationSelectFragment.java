/*
 * Shows the user's conversations as a pickable list, then either returns the chosen ones to the
 * calling activity or forwards messages, attachments, text or images to them. The arguments read
 * in onAttach (keyword, source type, choice mode, preselected items) decide the title, the list
 * mode, the selection cap and what a tap does. The selection is a single list shared with the
 * adapter; taps, folder sub-pages and the confirm button all update it. Conversation loads and
 * contact additions run in order on a single-thread executor, and a handler message triggers list
 * reloads. In search mode, contacts are fetched page by page through a LoaderManager loader, and
 * the confirm path builds a dialog that matches the payload in the arguments before handing the
 * targets to MessageSender.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.event.PersonLoadedEvent;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.manager.MessageSender;
import com.elnoren.mobile.chat.widget.LoadListView;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.search.host.SearchContainerHost;
import com.elnoren.mobile.widget.AttachmentDialog;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationSelectFragment extends BaseFragment implements
        ConversationSelectListener {
    /**
     * The message sent to uiHandler to reload the conversation list; pending copies are removed
     * before each send, so a burst of requests collapses into one reload.
     */
    private static final int MSG_LOAD_CONVERSATIONS = 1;
    /**
     * Request code for the person picker; a successful result finishes the host activity.
     */
    private static final int REQUEST_SELECT_PERSON = 56;
    /**
     * Request code for the folder sub-page, whose result either finishes this page or replaces the
     * current selection.
     */
    static final int REQUEST_FOLDER_SELECT = 57;
    /**
     * Request code whose successful results are passed on to attachmentDialog.
     */
    public static int REQUEST_ATTACHMENT = 2046;
    Handler uiHandler;
    /**
     * 0 when the source is FORWARD, 1 otherwise; only mode 0 combined with a keyword gets the
     * search footer.
     */
    int listMode = 0;
    ConversationAdapter adapter;
    protected ConversationManager conversationManager;
    protected ConversationFolderManager folderManager;
    protected List<ConversationInfo> conversations;
    private LoaderManager loaderManager;
    private static final int LOADER_CONTACTS = 79;
    private static final int PAGE_SIZE = 20;
    /**
     * One worker thread, so the initial LoadConversationsRunnable, each ConversationSelectLoadTask
     * and each AddContactsTask run one after another in submission order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Total contact count reported with each page, compared with contacts.size() to decide whether
     * more pages remain.
     */
    private int totalCount;
    boolean loadingMore = false;
    /**
     * Search keyword from "kw"; when it is non-empty the right button, title bar, header and
     * footer are set up differently.
     */
    String keyword;
    /**
     * 保存加载的联系人
     */
    List<ContactPersonInfo> contacts = new ArrayList<ContactPersonInfo>();
    ArrayList<ForwardHistory> forwardHistories;
    /**
     * True for multi-select with a confirm button; refreshChoiceMode writes it back into the
     * arguments, so copies of the arguments carry the current value.
     */
    boolean choiceMode = true;
    /**
     * Shared with the adapter by reference, so any change here shows in the list after a refresh.
     */
    ArrayList<ConversationInfo> selectedItems;
    ContactManager contactManager;
    LoadListView listView;
    private View searchFooter;
    /**
     * When true, loadConversations only schedules a delayed handler reload instead of running a
     * new load task.
     */
    boolean hasCache = false;
    private TitleBarView titleBar;
    private Button rightButton;
    private View headerView;
    private View createChatView;
    /**
     * 调用联系人选择页面所必须传输的值
     */
    private int sourceType;
    public AttachmentDialog attachmentDialog;
    /**
     * Upper bound on selectedItems: 30 by default, 10 when the source is SELECT_LIMITED.
     */
    private int maxSelectCount = 30;
    private boolean selectModel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loaderManager = getLoaderManager();
        // Everything here runs before onCreateView; the list, selection and adapter created now
        // are the ones the views bind to later.
        conversations = new ArrayList<ConversationInfo>();
        selectedItems = new ArrayList<ConversationInfo>();
        adapter = new ConversationAdapter(mActivity, conversations);
        conversationManager = ConversationManager.getInstance(mActivity);
        contactManager = ContactManager.getInstance(mActivity);
        folderManager = ConversationFolderManager.getInstance(mActivity);
        folderManager.loadFolders();

        final Bundle arg = getArguments();
        if (arg != null) {
            //接收页面所需参数，包括搜索关键字
            keyword = arg.getString("kw");
            sourceType = arg.getInt(ContactsModes.KEY_SOURCE);
            choiceMode = arg.getBoolean("choiceModel", true);
            selectModel = arg.getBoolean("selectModel", false);

            // A selection passed in by the caller replaces the empty list; the adapter is given
            // the list only after this choice, so both refer to the same object.
            ArrayList<ConversationInfo> list = arg.getParcelableArrayList("selectedItems");
            if (list != null) {
                selectedItems = list;
            }
            forwardHistories = arg.getParcelableArrayList("histories");

            if (sourceType == ContactsModes.SELECT_LIMITED) {
                maxSelectCount = 10;
            }
        }
        adapter.setSelectedItems(selectedItems);

        uiHandler = new ConversationSelectHandler(this);
        // Submitted before any load task, so on the single-thread executor it completes before the
        // loads that setupSearchFooter queues later.
        executor.execute(new LoadConversationsRunnable(uiHandler, mActivity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_common_list_page, null);
        // The footer and header are inflated separately because they are attached to the list only
        // later, and only in some modes.
        searchFooter = inflater.inflate(R.layout.item_footer_conversation_search, null);
        headerView = inflater.inflate(R.layout.header_select_chat, null);
        bindViews(rootView);
        return rootView;
    }

    //绑定views
    private void bindViews(View rootView) {
        titleBar = (TitleBarView) rootView.findViewById(R.id.v_title_bar);
        listView = (LoadListView) rootView.findViewById(R.id.v_load_list);
        createChatView = headerView.findViewById(R.id.v_create_new_chat);
        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        // With a keyword and a SearchContainerHost, the host's button replaces the page's own, so
        // the labels and click listener set later go to the host's button.
        if (!TextUtils.isEmpty(keyword))
            if (mActivity instanceof SearchContainerHost) {
                rightButton = ((SearchContainerHost) mActivity).getRightButton();
            }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setLoadingVisible(false, null);
        // Without a keyword the page is the full picker: pull-to-refresh off, a new-chat header,
        // and a clickable search bar.
        if (TextUtils.isEmpty(keyword)) {
            listView.disablePullRefresh(); //关闭下拉刷新
            createChatView.setOnClickListener(new CreateChatClickListener(this));
            // The header is added before setAdapter further down, which older ListView versions
            // require.
            listView.getListView().addHeaderView(headerView);
            listView.searchBar.setOnClickListener(new SearchBarClickListener(this));

        } else {
            titleBar.setVisibility(View.GONE);
        }

        //判断是选择群组还是转发
        if (sourceType == ContactsModes.FORWARD) {
            listMode = 0;
            titleBar.titleView.setText("转发");
        } else if (sourceType == ContactsModes.GROUP_SELECT) {
            listMode = 1;
            titleBar.titleView.setText("选择群聊");
        } else {
            listMode = 1;
            titleBar.titleView.setText("选择群聊");
        }
        adapter.setChoiceMode(choiceMode);
        adapter.setSelectModel(selectModel);
        titleBar.leftButton.setVisibility(View.VISIBLE);
        listView.getListView().setAdapter(adapter);
        listView.getListView().setOnItemClickListener(new ConversationSelectClickListener(this));
        // Starts the first load and may attach the search footer, so it must follow the list-mode
        // choice above.
        setupSearchFooter();
        // 去掉loadListView的footer
        listView.getListView().setHasMoreData(false);
        listView.getListView().hideFooter();

        rightButton.setOnClickListener(new RightButtonClickListener(this));
        adapter.setListener(this);
        // Runs last because it writes to rightButton and the adapter, both prepared above.
        refreshChoiceMode();
    }

    /**
     * Routes a tap: folder entries open a sub-page seeded with the current selection, while other
     * entries are toggled or, in forward mode, may go straight to the send dialog.
     */
    final void handleConversationClick(ConversationInfo conversation) {
        //点击文件夹
        if (conversation.getType() == 21) {
            // The folder's FolderCache travels as the entry's tag object; if there is no tag, the
            // tap does nothing.
            ConversationFolderManager.FolderCache folderCache = (ConversationFolderManager.FolderCache) conversation.getTagObj();
            if (folderCache != null) {
                Intent intent = new Intent(mActivity, FolderConversationSelectFragment.class);
                Bundle bundle;
                Bundle arg = getArguments();
                if (arg != null) {
                    // The arguments are copied, so the folder extras leave this fragment's bundle
                    // unchanged, and "kw" is removed so the keyword is not passed on.
                    bundle = new Bundle(arg);
                } else {
                    bundle = new Bundle();
                }
                bundle.remove("kw");
                bundle.putParcelable("folderCache", folderCache);
                // The count and the list let the sub-page continue from the current selection; the
                // edited list comes back through onActivityResult.
                bundle.putInt("selCount", selectedItems.size());
                bundle.putParcelableArrayList("selectedItems", selectedItems);
                intent.putExtras(bundle);
                startFragmentForResult(intent, REQUEST_FOLDER_SELECT);
            }
        } else {
            //普通会话点击处理
            if (sourceType == ContactsModes.FORWARD) {
                //页面为转发页面
                if (choiceMode) {
                    //多选，调用批量转发模式
                    if (selectedItems.size() == 0) {
                        // With nothing selected, the first tap opens the send dialog at once:
                        // toggle adds X giving [X], selectSingle clears and re-adds X, still [X].
                        // Later taps only toggle.
                        toggleSelection(conversation);
                        selectSingle(conversation);
                    } else {
                        toggleSelection(conversation);
                    }
                } else {
                    //单选，直接转发给它
                    selectSingle(conversation);
                }
            } else {
                //非转发页面，正常单选多选操作
                toggleSelection(conversation);
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so PersonLoadedEvent reloads reach the page
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //刷新多选模式，包括操作按钮
    final void refreshChoiceMode() {

        // In single-choice mode a forward page hides the button, while other pages relabel it as
        // the switch to batch selection.
        if (!choiceMode) {
            if (sourceType == ContactsModes.FORWARD) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setText("批量");
            }
        } else {
            updateConfirmButton();
        }
        // Storing choiceModel in the arguments means the folder sub-page and the person picker,
        // which copy the arguments, receive the current mode.
        Bundle arg = getArguments();
        if (arg == null) {
            arg = new Bundle();
            setArguments(arg);
        }
        arg.putBoolean("choiceModel", choiceMode);
        adapter.setChoiceMode(choiceMode);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onLoadPersonFinished(PersonLoadedEvent event) {
        // Removing any pending message first means several person-loaded events in quick
        // succession cause one reload.
        uiHandler.removeMessages(MSG_LOAD_CONVERSATIONS);
        uiHandler.sendEmptyMessage(MSG_LOAD_CONVERSATIONS);
    }

    private void setupSearchFooter() {
        // Loads in every mode; the footer below is added only for forward pages opened with a
        // keyword.
        loadConversations();
        // Search footer
        if (listMode == 0) {
            if (!TextUtils.isEmpty(keyword)) {
                listView.getListView().setAutoLoadEnabled(false);
                listView.getListView().addFooterView(searchFooter);
                searchFooter.setOnClickListener(new SearchFooterClickListener(this));
            }
        }
    }

    /**
     * 开始加载会话列表
     */
    public void loadConversations() {
        // With a cache, calls are debounced: each call cancels the pending message and reposts it
        // 500 ms out, so calls closer together than 500 ms produce one reload.
        if (hasCache) {
            uiHandler.removeMessages(MSG_LOAD_CONVERSATIONS);
            uiHandler.sendEmptyMessageDelayed(MSG_LOAD_CONVERSATIONS, 500);
        } else {
            AsyncTask<Void, Integer, List<ConversationInfo>> loadTask = new ConversationSelectLoadTask(this);
            // After onDestroy's shutdownNow, executeOnExecutor would throw
            // RejectedExecutionException, so the task is simply not started.
            if (!executor.isShutdown()) {
                loadTask.executeOnExecutor(executor, new Void[0]);
            }
        }
    }

    /**
     * Keeps only entries of type 1, in input order; an empty input gives an empty list.
     */
    List<ConversationInfo> filterSingleChats(List<ConversationInfo> conversations) {
        List<ConversationInfo> filteredChats = new ArrayList();
        for (ConversationInfo conversation : conversations) {
            if (conversation.getType() == 1) {
                filteredChats.add(conversation);
            }
        }
        return filteredChats;
    }

    boolean containsConversation(List<ConversationInfo> conversations, final String puid) {
        // An empty or null puid counts as contained. Otherwise the result is true only if an entry
        // of type 1, 16 or 8 has exactly that id.
        if (!TextUtils.isEmpty(puid)) {
            for (ConversationInfo conversation : conversations) {
                if ((conversation.getType() == 1
                        || conversation.getType() == 16
                        || conversation.getType() == 8)
                        && puid.equals(conversation.getId())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void openPersonPicker() {
        // Opens the contact picker in person-select source and forward mode, starting from an
        // empty SelPersonInfo.
        Intent intent = new Intent(mActivity, SelPersonActivity.class);
        Bundle bundle;
        Bundle arg = getArguments();
        if (arg != null) {
            // As in the folder case, the arguments are copied so that the picker extras do not
            // alter this fragment's own argument bundle.
            bundle = new Bundle(arg);
        } else {
            bundle = new Bundle();
        }
        bundle.putInt(ContactsModes.KEY_SOURCE, ContactsModes.PERSON_SELECT); //个人选择
        bundle.putInt(ContactsModes.KEY_MODE, ContactsModes.FORWARD); //转发模式
        bundle.putParcelable("selectedItems", new SelPersonInfo());
        bundle.putString("title", "选择联系人");
        intent.putExtras(bundle);
        // Started through the activity, so the result goes to the activity's onActivityResult
        // under this request code.
        getActivity().startActivityForResult(intent, REQUEST_SELECT_PERSON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful person pick ends the whole flow with RESULT_OK and no data.
        if (requestCode == REQUEST_SELECT_PERSON && resultCode == Activity.RESULT_OK) {
            mActivity.setResult(resultCode);
            mActivity.finish();
        } else if (requestCode == REQUEST_FOLDER_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                // The sub-page's result data, including its selection, is passed to the caller
                // unchanged.
                mActivity.setResult(resultCode, data);
                mActivity.finish();
            } else {
                // On cancel the sub-page may still return its edited selection; it replaces the
                // list contents in place, so the adapter's reference stays valid.
                if (data != null) {
                    ArrayList<ConversationInfo> selection = data.getParcelableArrayListExtra("selectedItems");
                    if (selection != null) {
                        selectedItems.clear();
                        selectedItems.addAll(selection);
                        onSelectionChanged();
                    }
                }
            }
        } else if (requestCode == REQUEST_ATTACHMENT && resultCode == Activity.RESULT_OK) {
            // attachmentDialog is set only when one of this page's attachment or message dialogs
            // has been shown.
            if (attachmentDialog != null) {
                attachmentDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    void addContactsAsync(final List<ContactPersonInfo> contacts) {
        // Queued behind any conversation load on the same single worker thread.
        AsyncTask<Void, Void, Void> addtask = new AddContactsTask(this, contacts);
        if (!executor.isShutdown()) {
            addtask.executeOnExecutor(executor, new Void[0]);
        }
    }

    private void finishWithSelection(ConversationInfo conversation) {
        // Appends to the current selection rather than replacing it, then returns the whole list.
        selectedItems.add(conversation);
        Intent data = new Intent();
        data.putExtra("selectedItems", selectedItems);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    private void finishWithSelectedItems() {
        Intent data = new Intent();
        data.putExtra("selectedItems", selectedItems);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    private void showForwardConfirmDialog() {
        // Exactly one attachment gets a preview dialog; none or several get a plain text
        // confirmation.
        List<Attachment> attachments = getArguments().getParcelableArrayList("attachmentList");
        if (attachments == null || attachments.isEmpty() || attachments.size() > 1) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
            confirmDialog.setMessage("确定转发？");
            confirmDialog.setNegativeButton("取消", new ForwardCancelListener(this, confirmDialog));
            confirmDialog.setPositiveButton("确定", new ForwardConfirmListener(this, confirmDialog));
            confirmDialog.show();
        } else {
            attachmentDialog = new AttachmentDialog(mActivity);

            attachmentDialog.setTitle("发送");
            attachmentDialog.setAttachment(attachments.get(0), false);
            attachmentDialog.setNegativeButton("取消", new AttachmentCancelListener(this));
            attachmentDialog.setPositiveButton("确定", new AttachmentConfirmListener(this));
            attachmentDialog.show();
        }
    }

    private void selectSingle(ConversationInfo conversation) {
        // Replaces the whole selection with one entry, so the send dialog that follows names
        // exactly that target.
        if (selectedItems == null) {
            selectedItems = new ArrayList<ConversationInfo>();
        }
        selectedItems.clear();
        selectedItems.add(conversation);

        // 最后的确认就变为聊天记录转发确认 和 聊天消息转发
        showSendConfirmDialog();
    }

    private void showSendConfirmDialog() {
        if (selectedItems != null) {
            Bundle arg = getArguments();
            if (arg == null) {
                return;
            }
            List<Attachment> attachments = arg.getParcelableArrayList("attachmentList");
            final ChatMessageBody chatMessageBody = (ChatMessageBody) arg.getParcelable("EMMessageBody");
            // A single message body in the arguments takes priority over the attachment list; only
            // image and text bodies produce a dialog.
            if (chatMessageBody != null) {
                if (chatMessageBody.getType() == EMMessage.Type.IMAGE) {
                    attachmentDialog = new AttachmentDialog(mActivity);
                    // For one target the title names it, e.g. "发送给 " plus the conversation title;
                    // for several it is a generic send title.
                    if (selectedItems.size() == 1) {
                        attachmentDialog.setTitle("发送给 " + selectedItems.get(0).getTitle());
                    } else {
                        attachmentDialog.setTitle("发送");
                    }

                    // The cast depends on the IMAGE type tag matching the wrapped
                    // EMImageMessageBody; the preview uses its local path.
                    EMImageMessageBody imageMessageBody = (EMImageMessageBody) chatMessageBody.getMessageBody();
                    attachmentDialog.setImage(imageMessageBody.getLocalUrl());
                    attachmentDialog.setNegativeButton("取消", new ImageSendCancelListener(this));
                    attachmentDialog.setPositiveButton("确定", new ImageSendConfirmListener(this, chatMessageBody));
                    attachmentDialog.show();
                } else if (chatMessageBody.getType() == EMMessage.Type.TXT) {
                    attachmentDialog = new AttachmentDialog(mActivity);
                    if (selectedItems.size() == 1) {
                        attachmentDialog.setTitle("发送给 " + selectedItems.get(0).getTitle());
                    } else {
                        attachmentDialog.setTitle("发送");
                    }

                    EMTextMessageBody textMessageBody = (EMTextMessageBody) chatMessageBody.getMessageBody();
                    attachmentDialog.setMessage(textMessageBody.getMessage());
                    attachmentDialog.setNegativeButton("取消", new TextSendCancelListener(this));
                    attachmentDialog.setPositiveButton("确定", new TextSendConfirmListener(this, chatMessageBody));
                    attachmentDialog.show();
                }
            } else if (attachments == null || attachments.isEmpty() || attachments.size() > 1) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                if (selectedItems.size() == 1) {
                    ConversationInfo info = selectedItems.get(0);
                    String name = info.getTitle();
                    //如果是群组，计算群组人数
                    if (info.getType() == 2) {
                        EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(info.getId()); //获取群信息，主要为了获取群人数
                        // A group with 12 members reads "name(12人)"; an unknown group or a count
                        // of 0 reads "name(群聊)".
                        if (emGroup != null && emGroup.getAffiliationsCount() > 0) {
                            name += "(" + emGroup.getAffiliationsCount() + "人)";
                        } else {
                            name += "(群聊)";
                        }

                    }
                    confirmDialog.setMessage("确定转发给：\n\n" + name);
                } else {
                    confirmDialog.setMessage("发送");
                }
                confirmDialog.setNegativeButton("取消", new SendCancelListener(this, confirmDialog));
                confirmDialog.setPositiveButton("确定", new SendConfirmListener(this, confirmDialog));
                confirmDialog.show();
            } else {
                // Exactly one attachment: it is previewed in the dialog, with the same title rule
                // as above.
                attachmentDialog = new AttachmentDialog(mActivity);
                if (selectedItems.size() == 1) {
                    attachmentDialog.setTitle("发送给 " + selectedItems.get(0).getTitle());
                } else {
                    attachmentDialog.setTitle("发送");
                }

                attachmentDialog.setAttachment(attachments.get(0), false);
                attachmentDialog.setNegativeButton("取消", new SingleAttachmentCancelListener(this));
                attachmentDialog.setPositiveButton("确定", new SingleAttachmentConfirmListener(this));
                attachmentDialog.show();

            }
        }
    }

    void forwardMessages(List<ConversationInfo> targetConversations) {
        // Message bodies and attachments from the arguments go through two separate MessageSender
        // instances, each with its own callback, so each list is sent independently of the other.
        listView.showLoading("请稍等...");
        Bundle arg = getArguments();
        if (arg != null) {
            List<ChatMessageBody> chatMessageBodies = arg.getParcelableArrayList("chatMessageBodyList");
            if (chatMessageBodies != null && !chatMessageBodies.isEmpty()) {
                MessageSender msgSender = new MessageSender(mActivity);
                msgSender.setTargets(targetConversations);
                msgSender.sendMessages(chatMessageBodies, new MessagesSentCallback(this, targetConversations));
            }

            List<Attachment> attachments = arg.getParcelableArrayList("attachmentList");
            if (attachments != null && !attachments.isEmpty()) {
                MessageSender msgSender = new MessageSender(mActivity);
                msgSender.setTargets(targetConversations);
                msgSender.sendAttachments(attachments, new AttachmentsSentCallback(this, targetConversations));
            }
        }
    }

    void forwardTextAndImages(List<ConversationInfo> targetConversations, String contentText, List<ImageItem> imageItems) {
        listView.showLoading("请稍等...");
        Bundle arg = getArguments();
        if (arg != null) {
            // The text becomes one text body and each image path one image body; all of them are
            // sent together with the argument attachments in one call, and sending happens only
            // when attachments are present.
            List<Attachment> attachments = arg.getParcelableArrayList("attachmentList");
            List<ChatMessageBody> chatMessageBodies = new ArrayList<ChatMessageBody>();
            if (!TextUtils.isEmpty(contentText)) {
                ChatMessageBody body = buildTextBody(contentText);
                chatMessageBodies.add(body);
            }
            if (imageItems != null && !imageItems.isEmpty()) {
                for (ImageItem imageItem : imageItems) {
                    // Empty paths or paths that are not files give null and are skipped, so three
                    // paths with one missing file yield two image bodies.
                    ChatMessageBody body = buildImageBody(imageItem.getImagePath());
                    if (body != null) {
                        chatMessageBodies.add(body);
                    }
                }
            }

            if (attachments != null && !attachments.isEmpty()) {
                MessageSender msgSender = new MessageSender(mActivity);
                msgSender.setTargets(targetConversations);
                msgSender.sendAttachmentsWithMessages(attachments, chatMessageBodies, new AttachmentsAndMessagesSentCallback(this, targetConversations));
            }
        }
    }

    void forwardBodyAndImages(List<ConversationInfo> targetConversations, String contentText, ChatMessageBody bodyMessage, List<ImageItem> imageItems) {
        listView.showLoading("请稍等...");
        Bundle arg = getArguments();
        if (arg != null) {
            // Bodies are ordered as the given body first, then the text, then the images in list
            // order, and sent in one sendMessages call.
            List<ChatMessageBody> chatMessageBodies = new ArrayList<ChatMessageBody>();
            if (bodyMessage != null) {
                chatMessageBodies.add(bodyMessage);
            }
            if (!TextUtils.isEmpty(contentText)) {
                ChatMessageBody body = buildTextBody(contentText);
                chatMessageBodies.add(body);
            }
            if (imageItems != null && !imageItems.isEmpty()) {
                for (ImageItem imageItem : imageItems) {
                    ChatMessageBody body = buildImageBody(imageItem.getImagePath());
                    if (body != null) {
                        chatMessageBodies.add(body);
                    }
                }
            }

            MessageSender msgSender = new MessageSender(mActivity);
            msgSender.setTargets(targetConversations);
            msgSender.sendMessages(chatMessageBodies, new BodiesSentCallback(this, targetConversations));
        }
    }

    private void forwardBodyAndImagesSync(List<ConversationInfo> targetConversations, String contentText, ChatMessageBody bodyMessage, List<ImageItem> imageItems) {
        // Builds the same list as forwardBodyAndImages; the only difference is the
        // SingleTargetSentCallback, and forwardBodyToConversation is its caller.
        listView.showLoading("请稍等...");
        Bundle arg = getArguments();
        if (arg != null) {
            List<ChatMessageBody> chatMessageBodies = new ArrayList<ChatMessageBody>();
            if (bodyMessage != null) {
                chatMessageBodies.add(bodyMessage);
            }
            if (!TextUtils.isEmpty(contentText)) {
                ChatMessageBody body = buildTextBody(contentText);
                chatMessageBodies.add(body);
            }
            if (imageItems != null && !imageItems.isEmpty()) {
                for (ImageItem imageItem : imageItems) {
                    ChatMessageBody body = buildImageBody(imageItem.getImagePath());
                    if (body != null) {
                        chatMessageBodies.add(body);
                    }
                }
            }

            MessageSender msgSender = new MessageSender(mActivity);
            msgSender.setTargets(targetConversations);
            msgSender.sendMessages(chatMessageBodies, new SingleTargetSentCallback(this, targetConversations));
        }
    }

    private ChatMessageBody buildTextBody(String text) {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        EMTextMessageBody emMessageBody = new EMTextMessageBody(text);
        body.setMessageBody(emMessageBody);
        return body;
    }

    private ChatMessageBody buildImageBody(String imagePath) {
        // Returns null for an empty path or one that is not a regular file, such as a missing file
        // or a directory; otherwise returns an image body flagged to send the original image.
        ChatMessageBody body = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            if (imageFile.isFile()) {
                body = new ChatMessageBody();
                body.setType(EMMessage.Type.IMAGE);
                EMImageMessageBody emMessageBody = new EMImageMessageBody(imageFile);
                emMessageBody.setSendOriginalImage(true);
                body.setMessageBody(emMessageBody);
            }
        }
        return body;
    }

    void forwardToConversation(ConversationInfo targetConversation) {
        // Wraps the one target in a list so the multi-target send path can be reused.
        List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
        conversations.add(targetConversation);
        forwardMessages(conversations);
    }


    void forwardBodyToConversation(ConversationInfo targetConversation, String contentText, ChatMessageBody body, List<ImageItem> imageItemList) {
        List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
        conversations.add(targetConversation);
        forwardBodyAndImagesSync(conversations, contentText, body, imageItemList);
    }

    void forwardImagesToConversation(ConversationInfo targetConversation, String contentText, List<ImageItem> imageItems) {
        List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
        conversations.add(targetConversation);
        forwardTextAndImages(conversations, contentText, imageItems);
    }

    //点击联系人，若联系人存在则删除，若不存在则添加进去
    private void toggleSelection(ConversationInfo conversation) {
        boolean matched = false;
        // Matching is by id, not by object identity, so an equal conversation from another list
        // instance is still found and removed.
        for (int i = 0; i < selectedItems.size(); i++) {
            ConversationInfo item = selectedItems.get(i);
            if (item.getId().equals(conversation.getId())) {
                selectedItems.remove(i);
                matched = true;
                break;
            }
        }

        if (!matched) {
            // With the default cap of 30 and 30 items selected, tapping a new entry only shows the
            // toast, while tapping a selected one still removes it.
            if (selectedItems.size() == maxSelectCount) {
                ToastUtils.showText(mActivity, "目前最多只支持" + maxSelectCount + "个选项哦");
            } else {
                selectedItems.add(conversation);
            }
        }
        // Runs after an add, a removal or a refused add alike, so the list and button always
        // reflect the current selection.
        onSelectionChanged();
    }

    //点击确定按钮
    public void confirmSelection() {
        // An empty selection does nothing. Non-forward pages return the list at once, forward
        // pages show the send dialog, and a search host is told the keyword in both cases.
        if (!selectedItems.isEmpty()) {
            if (sourceType != ContactsModes.FORWARD) {
                finishWithSelectedItems();
            } else {
                showSendConfirmDialog();
            }
            if (mActivity instanceof SearchContainerHost) {
                ((SearchContainerHost) mActivity).onSearchResultConfirmed(keyword);
            }
        }
    }

    //当联系人选择发生改变
    public void onSelectionChanged() {
        // The list is refreshed first, then the button label and state are updated from the new
        // count.
        listView.refresh(adapter);
        updateConfirmButton();
    }

    //动态更新确定按钮的文字和可点击状态
    public void updateConfirmButton() {
        // Outside choice mode the button keeps the label that refreshChoiceMode set. With 3
        // selected it reads "确定(3)" in opaque blue and is clickable; with none it is grey and not
        // clickable.
        if (this.choiceMode) {
            if (selectedItems.size() > 0) {
                rightButton.setText("确定" + "(" + selectedItems.size() + ")");
                rightButton.setTextColor(0xff0099ff);
                rightButton.setClickable(true);
            } else {
                rightButton.setText("确定");
                rightButton.setTextColor(0xff999999);
                rightButton.setClickable(false);
            }
        }
    }

    /**
     * This page offers no per-conversation actions, so these listener callbacks are empty; only
     * onSelectToggle does work.
     */
    @Override
    public void onDeleteConversation(ConversationInfo conversation) {
    }

    @Override
    public void onMarkRead(ConversationInfo conversation) {
    }

    @Override
    public void onMarkUnread(ConversationInfo conversation) {
    }

    @Override
    public void onMoveToFolder(ConversationInfo conversation) {
    }

    @Override
    public void onSetTop(ConversationInfo conversation, boolean isTop) {
    }

    @Override
    public void onAvatarClick(ConversationInfo conversation) {
    }

    @Override
    public void onSelectToggle(ConversationInfo conversation) {
        // Takes the same path as a tap on a non-forward page, including the cap check.
        toggleSelection(conversation);
    }

    @Override
    public void onDeleteFolder(ConversationFolder folder) {
    }

    /**
     * Uses raw LoaderCallbacks, so onLoadFinished casts the untyped data to TDataList before
     * handling it.
     */
    private final class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoaderReset(Loader loader) {

        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onContactsLoaded(loader, (TDataList<ContactPersonInfo>) data);
        }

        @Override
        public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_CONTACTS) {
                // The bundle built by loadContactPage carries the request url; any other id yields
                // no loader.
                return new DataListLoader<ContactPersonInfo>(mActivity, args, ContactPersonInfo.class, false);
            } else {
                return null;
            }
        }

        public void onContactsLoaded(final Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> data) {
            // Destroy the Loader first, so if data need to be reloaded we can
            // use the same id.
            loaderManager.destroyLoader(LOADER_CONTACTS);

            // Only a result of 1 updates anything; any other result leaves contacts, totalCount
            // and the more-data flag unchanged.
            if (data.getResult() == 1) {
                totalCount = data.getData().getAllCount();
                appendContacts(data.getData().getList());
                loadConversations();
                // With a total of 45, two pages give 40 < 45 and paging stays on; the third gives
                // 45 >= 45 and turns it off.
                if (contacts.size() >= totalCount) {
                    listView.getListView().setHasMoreData(false);
                } else {
                    listView.getListView().setHasMoreData(true);
                }
            }
        }
    }

    private void appendContacts(List<ContactPersonInfo> data) {
        // The same objects are stored, so setting their type to 11 after addAll still changes the
        // entries held in contacts.
        contacts.addAll(data);
        for (ContactPersonInfo info : data) {
            info.setType(11);
        }
    }


    final void loadContactPage() {
        // Destroyed first because initLoader with an existing id reuses that loader and ignores
        // the new bundle and url.
        loaderManager.destroyLoader(LOADER_CONTACTS);
        // The next page comes from the loaded count by integer division: 0 gives page 1, 20 gives
        // page 2, and 25 gives page 2 again.
        int page = contacts.size() / PAGE_SIZE + 1;
        String url = ApiUrls.getSearchContactsUrl(keyword, page, PAGE_SIZE);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_CONTACTS, bundle, new ContactLoaderCallbacks());
    }

    final void startLoadMore() {
        // Replaces the tap-to-load search footer with the list's auto-loading footer, whose
        // listener requests each later page.
        loadingMore = true;
        loadContactPage();
        listView.getListView().removeFooterView(searchFooter);
        listView.getListView().setAutoLoadEnabled(true);
        listView.getListView().setFooterLoading(true, null);
        listView.getListView().setLoadNextPageListener(new ContactsNextPageListener(this));
    }

    @Override
    public void onDestroy() {
        // shutdownNow attempts to stop the running task and drops queued ones; the isShutdown
        // checks before each submission rely on this.
        executor.shutdownNow();
        super.onDestroy();
    }
}
