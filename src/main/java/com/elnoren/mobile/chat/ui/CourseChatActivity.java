package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.ElnoRenMobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.fanya.ui.CoursePopup;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.common.JsonHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A course's group chat ("chatCourseInfo", "imGroupName"): its messages, with the course's
 * attachments among them, a tip bar, and the course detail. Opening it joins the course's chat (on
 * the server, then in the chat client) and asks whether the user teaches the class. A student is
 * in the class's live room (it goes by the chat's id) while the app is in the foreground, unless
 * they left it for the run. A long tap on an image saves it.
 */
public class CourseChatActivity extends Activity implements AdapterView.OnItemLongClickListener {
    static final int REQUEST_COURSE_DETAIL = 65316;
    static ChatCourseInfo courseInfo;
    static final Set<String> skippedChatRoomIds = new HashSet<String>();
    String chatId;
    String chatRoomId;
    final List<Attachment> attachmentList = new ArrayList<Attachment>();
    final CourseAttachmentLoader attachmentLoader = new CourseAttachmentLoader();
    CourseMessageAdapter messageAdapter;
    TipBar tipBar;
    Object popup;
    boolean popupConfirmed;
    boolean chatRoomEnabled = true;
    boolean backgroundFlag;
    private ChatVisibilityListener visibilityListener;

    /** The bar of the chat's tip. */
    static class TipBar {
        final View tipView;

        TipBar(View tipView) {
            this.tipView = tipView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_chat);
        courseInfo = getIntent().getParcelableExtra("chatCourseInfo");
        chatId = getIntent().getStringExtra("imGroupName");
        chatRoomId = chatId;
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.leftButton.setVisibility(View.VISIBLE);
        titleBar.titleView.setText(courseInfo.getCourseName());
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setText("课程信息");
        titleBar.rightButton.setOnClickListener(new CourseInfoClickListener(this));
        tipBar = new TipBar(findViewById(R.id.tip_bar));
        new ChatTipBinder(this);
        ListView list = (ListView) findViewById(R.id.list_view);
        messageAdapter = new CourseMessageAdapter(this, chatId);
        list.setAdapter(messageAdapter);
        list.setOnItemLongClickListener(this);

        new TeacherStatusTask(this).execute();
        new GroupInfoTask(this, ApiUrls.getJoinCourseChatUrl(), ApiUrls.buildParams(new String[]{"uid", "chatid"},
                new String[]{ApiUrls.getUid(this), chatId}), chatId).execute();
        new JoinGroupTask(this).execute();
        list.post(new AttachmentLoadRunnable(this));
        visibilityListener = new ChatVisibilityListener(this);
        ((ElnoRenMobileApplication) getApplication()).addAppStateListener(visibilityListener);
        if (!skippedChatRoomIds.contains(chatRoomId)) {
            enterChatRoom();
        }
    }

    /** Joins the live room and tells so, offering to leave it for the run. */
    void enterChatRoom() {
        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId);
        if (popup == null && !popupConfirmed) {
            final CoursePopup bar = new CoursePopup(this, "已进入课堂", "离开课堂",
                    new JoinConfirmListener(this, "离开课堂", "知道了"), "知道了", new ConfirmDialogListener(this));
            popup = bar;
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        bar.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
                    }
                }
            });
        }
    }

    void leaveChatRoom() {
        EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
        backgroundFlag = true;
    }

    void removePopup(Object popup) {
        if (popup != null) {
            ((CoursePopup) popup).dismissPopup();
        }
        this.popup = null;
    }

    /** A message of the chat for the attachment, from the user given, with a stable id. */
    EMMessage createAttachmentMessage(String userId, Attachment attachment) {
        String json = JsonHelper.getInstance().toJson(attachment);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setMsgId("att_" + chatId + "_" + json.hashCode());
        message.setFrom(userId);
        message.setTo(chatId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new EMTextMessageBody("[附件]"));
        message.setAttribute("attachment", json);
        return message;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        EMMessage message = messageAdapter.messages.get(position);
        if (message.getBody() instanceof EMImageMessageBody) {
            String path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
            new ChatImageHelper().saveImage(new File(path).toURI().toString(),
                    new File(getExternalCacheDir(), new File(path).getName()).getPath());
            return true;
        }
        return false;
    }

    /** The course quit or dissolved from its detail: the chat closes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COURSE_DETAIL && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ((ElnoRenMobileApplication) getApplication()).removeAppStateListener(visibilityListener);
        leaveChatRoom();
        removePopup(popup);
        super.onDestroy();
    }
}
