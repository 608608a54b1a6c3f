package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Sends message bodies and attachments (text messages carrying the attachment) to each target
 * conversation in the background. The callback gets 1 when all went, 6 when a group was muted, else 2.
 */
public class MessageSender {
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_MUTED = 6;
    private List<ConversationInfo> targets = new ArrayList<ConversationInfo>();

    public MessageSender(Context context) {
    }

    public void setTargets(List<ConversationInfo> targets) {
        this.targets = new ArrayList<ConversationInfo>(targets);
    }

    public void sendMessages(List<ChatMessageBody> bodies, TaskCallback callback) {
        send(bodies, callback);
    }

    public void sendAttachments(List<Attachment> attachments, TaskCallback callback) {
        sendAttachmentsWithMessages(attachments, new ArrayList<ChatMessageBody>(), callback);
    }

    public void sendAttachmentsWithMessages(List<Attachment> attachments, List<ChatMessageBody> bodies,
                                            TaskCallback callback) {
        List<ChatMessageBody> all = new ArrayList<ChatMessageBody>();
        for (int i = 0; i < attachments.size(); i++) {
            ChatMessageBody body = new ChatMessageBody();
            body.setType(EMMessage.Type.TXT);
            body.setMessageBody(new EMTextMessageBody("[附件]"));
            all.add(body);
        }
        all.addAll(bodies);
        send(all, attachments, callback);
    }

    private void send(List<ChatMessageBody> bodies, TaskCallback callback) {
        send(bodies, new ArrayList<Attachment>(), callback);
    }

    /** Sends the bodies; the first ones carry the attachments, one each, as JSON. */
    private void send(final List<ChatMessageBody> bodies, final List<Attachment> attachments, final TaskCallback callback) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                final int[] result = {RESULT_OK};
                final List<ConversationInfo> sendTargets = targets;
                final CountDownLatch latch = new CountDownLatch(sendTargets.size() * bodies.size());
                for (ConversationInfo target : sendTargets) {
                    for (int i = 0; i < bodies.size(); i++) {
                        ChatMessageBody body = bodies.get(i);
                        EMMessage message = EMMessage.createSendMessage(body.getType());
                        if (i < attachments.size()) {
                            message.setAttribute("attachment", JsonHelper.getInstance().toJson(attachments.get(i)));
                        }
                        message.setTo(target.getId());
                        if (target.getType() == 2 || target.getType() == 11) {
                            message.setChatType(EMMessage.ChatType.GroupChat);
                        }
                        message.addBody(body.getMessageBody());
                        message.setMessageStatusCallback(new EMCallBack() {
                            public void onSuccess() {
                                latch.countDown();
                            }

                            public void onError(int code, String error) {
                                synchronized (result) {
                                    result[0] = code == EMError.USER_MUTED ? RESULT_MUTED : RESULT_FAILED;
                                }
                                latch.countDown();
                            }

                            public void onProgress(int progress, String status) {
                            }
                        });
                        EMClient.getInstance().chatManager().sendMessage(message);
                    }
                }
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                synchronized (result) {
                    return result[0];
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                callback.onPostExecute(result);
            }
        }.execute();
    }
}
