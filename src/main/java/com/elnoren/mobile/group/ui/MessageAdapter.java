/*
 * Adapts a list of chat messages to rows that show the sender's display name and the message text.
 * Each row joins the text of every text body in order and adds a picture mark for each image body;
 * other body kinds add nothing. The list is held by reference, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactDao;
import com.ndk.cxim.CXIMMessage;
import com.ndk.cxim.messageBody.CXIMImageMessageBody;
import com.ndk.cxim.messageBody.CXIMMessageBody;
import com.ndk.cxim.messageBody.CXIMTextMessageBody;

import java.util.List;

/**
 * The rows of a chat room: who sent each message and its text ("[图片]" for a picture).
 */
public class MessageAdapter extends BaseAdapter {
    private final Context context;
    private final List<CXIMMessage> messages;

    public MessageAdapter(Context context, List<CXIMMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public CXIMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are used as given, and both text fields are set again below, so no old
        // content stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_chatroom_message, parent, false);
        CXIMMessage message = getItem(position);
        // A null sender id becomes an empty string before the contact lookup, which gets the id as
        // both of its arguments.
        String sender = message.getSendUid() == null ? "" : message.getSendUid();
        ((TextView) view.findViewById(R.id.tv_sender)).setText(
                ContactDao.getInstance(context).getDisplayName(sender, sender));
        StringBuilder text = new StringBuilder();
        for (CXIMMessageBody body : message.getBodies()) {
            if (body instanceof CXIMTextMessageBody) {
                text.append(((CXIMTextMessageBody) body).getTextContent());
            } else if (body instanceof CXIMImageMessageBody) {
                text.append("[图片]");
            }
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(text);
        return view;
    }
}
