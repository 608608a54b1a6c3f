/*
 * Shows the user's group chats as rows and acts on the row tapped: it opens the chat, or forwards
 * the message bodies and attachments found in the arguments to that group. onActivityCreated
 * starts a LoadGroupsTask with no filter, and each edit of the search bar starts another with the
 * trimmed text. showGroups hides the loading and error views and turns the groups into rows on the
 * thread pool. The adapter reads the final conversations list directly. A long tap asks for
 * confirmation, then runs DestroyOrLeaveGroupTask. Results of the member picker come back through
 * onActivityResult.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.bean.GroupItem;
import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.chat.manager.GroupListManager;
import com.elnoren.mobile.chat.manager.MessageSender;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.group.Attachment;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The user's group chats, found by name. A tap opens the chat; with "selectMode" it picks the
 * group's members (the selection travels in the arguments); with "chatMessageBodyList" or
 * "attachmentList" it forwards them to the group. A long tap leaves the group, or destroys it for
 * its owner, once confirmed.
 */
public class GroupChatFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemLongClickListener {
    /**
     * Request code checked in onActivityResult, so only the picker's result is handled there.
     */
    static final int REQUEST_SELECT_MEMBERS = 65316;
    /** The groups come from the chat server once for the app, then from the client's list. */
    static boolean loadFromServer = true;
    boolean selectMode;
    /**
     * While true, showGroups does not start another LoadConversationsTask.
     */
    boolean loadingConversations;
    long lastLoadTime;
    List<GroupItem> groupList;
    final GroupChatFilter chatFilter = new GroupChatFilter();
    /**
     * Handed to the adapter in onActivityCreated, so the rows always come from this one list
     * instance.
     */
    final List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
    BaseAdapter adapter;
    TitleBarView titleBar;
    ListView listView;
    View loadingView;
    View emptyView;
    View errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container adds it.
        View view = inflater.inflate(R.layout.fragment_group_chat, container, false);
        titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBar.leftButton.setVisibility(View.VISIBLE);
        titleBar.titleView.setText(R.string.pcenter_notes_group_addmember_MyGrouChat);
        ((EditText) view.findViewById(R.id.search_bar)).addTextChangedListener(this);
        listView = (ListView) view.findViewById(R.id.list_view);
        loadingView = view.findViewById(R.id.loading_view);
        emptyView = view.findViewById(R.id.empty_view);
        errorView = view.findViewById(R.id.error_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // False when there are no arguments or the key is absent.
        selectMode = getArguments() != null && getArguments().getBoolean("selectMode");
        // Built here, not in onCreateView, because it needs mActivity.
        adapter = new ConversationAdapter(mActivity, conversations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ConversationItemClickListener(this));
        listView.setOnItemLongClickListener(this);
        // A null filter loads every group; later loads pass the search text.
        new LoadGroupsTask(this, null).execute();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A new task is started for each edit, and the text is trimmed, so "  math " searches for
        // "math".
        new LoadGroupsTask(this, s.toString().trim()).execute();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** Turns the groups loaded into rows (the task may be started off the main thread). */
    void updateConversationList() {
        // executeOnExecutor runs this in parallel, so it is not queued behind the tasks started
        // with execute(), which share one serial executor.
        new LoadConversationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void showGroups() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Skipped while a conversion is already running, so two tasks never fill the same list at
        // once.
        if (!loadingConversations) {
            updateConversationList();
        }
    }

    void removeGroup(String groupId) {
        // The manager reloads its own list; the local groupList is then pruned by hand.
        GroupListManager.getInstance().reloadGroups();
        // The iterator's remove is used so that deleting during the loop does not throw
        // ConcurrentModificationException, and every group with a matching id is removed.
        for (Iterator<GroupItem> it = groupList.iterator(); it.hasNext(); ) {
            if (it.next().getId().equals(groupId)) {
                it.remove();
            }
        }
    }

    @SuppressWarnings("unchecked")
    void openConversation(ConversationInfo conversation) {
        // With no arguments an empty Bundle is used, so both lists are null and the chat simply
        // opens.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        List<ChatMessageBody> bodies = args.getParcelableArrayList("chatMessageBodyList");
        List<Attachment> attachments = args.getParcelableArrayList("attachmentList");
        // One target only; the same list goes to the sender and to the callback, which finishes
        // the screen.
        List<ConversationInfo> targets = Collections.singletonList(conversation);
        MessageSender sender = new MessageSender(mActivity);
        sender.setTargets(targets);
        // Both lists present means one combined send; one list alone means that kind only; neither
        // means the chat opens.
        if (bodies != null && attachments != null) {
            sender.sendAttachmentsWithMessages(attachments, bodies, new AttachmentsAndMessagesForwardedCallback(this, targets));
        } else if (bodies != null) {
            sender.sendMessages(bodies, new MessagesForwardedCallback(this, targets));
        } else if (attachments != null) {
            sender.sendAttachments(attachments, new AttachmentsForwardedCallback(this, targets));
        } else {
            // The conversation id is passed as the group's "imGroupName" extra.
            startActivity(new Intent(mActivity, ChattingActivity.class).putExtra("imGroupName", conversation.getId()));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's conversation id is used as the group id.
        final String groupId = ((ConversationInfo) parent.getItemAtPosition(position)).getId();
        EMGroup group = ChatGroupManager.getGroup(groupId);
        // When the group is not known locally, the user is treated as a member and is offered to
        // leave.
        final boolean owner = group != null && ApiUrls.getUid(mActivity).equals(group.getOwner());
        new ConfirmDialog(mActivity).setMessage(owner ? "解散该群聊？" : "退出该群聊？").setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // owner and groupId are final so the dialog's listener can use them.
                        new DestroyOrLeaveGroupTask(GroupChatFragment.this, owner, groupId).execute();
                    }
                }).show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /** The member picker: done, the selection goes back; else the selection it changed is kept. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, for example after pressing back, is ignored.
        if (requestCode == REQUEST_SELECT_MEMBERS && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                // On OK the picker's data becomes this activity's result and the screen closes.
                mActivity.setResult(resultCode, data);
                mActivity.finish();
            } else {
                // Otherwise the picker's current selection is merged into the arguments, so the
                // next opening starts from it.
                getArguments().putAll(data.getExtras());
            }
        }
    }
}
