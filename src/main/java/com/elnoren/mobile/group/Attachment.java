package com.elnoren.mobile.group;

import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.common.JsonParcelable;

/**
 * Something attached to a topic; attachmentType tells which part holds it (30: a group chat in
 * att_chat_group).
 */
public class Attachment extends JsonParcelable {
    public static final int TYPE_CHAT_GROUP = 30;

    private int attachmentType;
    private AttMission att_mission;
    private AttChatGroup att_chat_group;

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAtt_mission(AttMission att_mission) {
        this.att_mission = att_mission;
    }

    public AttChatGroup getAtt_chat_group() {
        return att_chat_group;
    }

    public void setAtt_chat_group(AttChatGroup att_chat_group) {
        this.att_chat_group = att_chat_group;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>(Attachment.class);
}
