/*
 * Lists the classes the logged-in user has joined, then either opens a class's member screen or,
 * in chat-select mode, forwards attachments to that class's chat. onActivityCreated wires an empty
 * adapter and calls loadClazzList, which starts ClazzListLoader; the loader refills the shared
 * clazzes list that the adapter reads. A row tap goes to openClazz. In chat-select mode a confirm
 * dialog then leads to forwardAttachments, whose ForwardCallback finishes the activity.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.MessageSender;
import com.elnoren.mobile.common.BaseListFragment;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClazzListFragment extends BaseListFragment {
    List<Clazz> clazzes;
    ClazzAdapter clazzAdapter;
    /**
     * Read from the EXTRA_MODE argument; stays 0 when the fragment has no arguments.
     */
    private int mode;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.titleBar.titleView.setText("加入的课程");
        this.listView.refreshComplete();
        Bundle args = getArguments();
        if (args != null) {
            this.mode = args.getInt(ContactsModes.EXTRA_MODE);
        }
        // The adapter keeps this same list object, so the loader updates rows by clearing and
        // refilling it, never by assigning a new list.
        this.clazzes = new ArrayList();
        this.clazzAdapter = new ClazzAdapter(this.clazzes);
        this.listView.setAdapter(this.clazzAdapter);

        this.retryView.setOnClickListener(new RetryClickListener(this));
        this.listView.setOnItemClickListener(new ClazzItemClickListener(this));
        loadClazzList();
    }

    final void loadClazzList() {
        String puid;
        // With no network, no login or an empty puid, nothing is requested and neither an error
        // nor the retry view is shown.
        if (NetworkUtils.isNetworkAvailable(this.mActivity)) {
            if (LoginManager.getInstance(this.mActivity).isLoggedIn()) {
                puid = LoginManager.getInstance(this.mActivity).getUser().getPuid();
                if (!TextUtils.isEmpty(puid)) {
                    this.loadingView.setVisibility(View.VISIBLE);
                    new ClazzListLoader(this).execute(new String[]{ApiUrls.getClazzListUrl(this.mActivity, puid)});
                }
            }
        }
    }

    void openClazz(Clazz clazz) {
        if (this.mode == ContactsModes.MODE_CHAT_SELECT) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setId(clazz.chatid);
            conversationInfo.setTitle(clazz.course.name + "(" + clazz.name + ")");
            conversationInfo.setContent(clazz.name);
            // Type 11 is the conversation type used here for class chats; showForwardConfirm adds
            // the group-chat suffix only for type 2, so the suffix never appears on this path.
            conversationInfo.setType(11);
            conversationInfo.setPic(clazz.course.imageurl);
            showForwardConfirm(conversationInfo);
            return;
        }
        Intent intent = new Intent(this.mActivity, ClazzMemberFragment.class);
        // Cast to Parcelable for the intent extra, so Clazz must implement it or the cast throws
        // at runtime.
        intent.putExtra("clazz", (Parcelable) clazz);
        startFragment(intent);
    }

    private void showForwardConfirm(ConversationInfo conversationInfo) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.mActivity);
        String title = conversationInfo.getTitle();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("确定转发至");
        stringBuilder.append("\n\n");
        if (conversationInfo.getType() == 2) {
            title = title + "(群聊)";
        }
        stringBuilder.append(title);
        confirmDialog.setMessage(stringBuilder.toString());
        confirmDialog.setNegativeButton("取消", new CancelClickListener(this, confirmDialog));
        confirmDialog.setPositiveButton("确定", new ForwardConfirmListener(this, confirmDialog, conversationInfo));
        confirmDialog.show();
    }

    final void forwardAttachments(ConversationInfo conversationInfo) {
        // Attachments come from the hosting activity's attachmentList extra. If that extra is
        // missing or empty, nothing is sent and the activity stays open, because only
        // ForwardCallback finishes it.
        List parcelableArrayListExtra = this.mActivity.getIntent().getParcelableArrayListExtra("attachmentList");
        if (parcelableArrayListExtra != null) {
            if (!parcelableArrayListExtra.isEmpty()) {
                MessageSender messageSender = new MessageSender(this.mActivity);
                // The message goes to exactly one target, the chosen class conversation.
                messageSender.setTargets(Collections.singletonList(conversationInfo));
                messageSender.sendAttachments(parcelableArrayListExtra, new ForwardCallback(this, conversationInfo));
            }
        }
    }

    // Skips duplicates, and classes without a chat id once the list is not empty
    final void addClazzIfAbsent(List<Clazz> list, Clazz clazz) {
        for (Clazz clazz2 : list) {
            if (clazz2.id.equals(clazz.id)) {
                return;
            }
            // Example: a class without a chatid is added to an empty list, because the loop body
            // never runs, but on a list holding one class with another id it returns during the
            // first pass.
            if (TextUtils.isEmpty(clazz.chatid)) {
                return;
            }
        }
        list.add(clazz);
    }
}
