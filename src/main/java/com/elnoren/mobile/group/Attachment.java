package com.elnoren.mobile.group;

import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.common.JsonParcelable;
import com.elnoren.mobile.note.AttNote;

/**
 * Something attached to a topic or note; attachmentType tells which part holds it (1: a topic in
 * att_topic, 2: a note in att_note, 30: a group chat in att_chat_group).
 */
public class Attachment extends JsonParcelable {
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_NOTE = 2;
    public static final int TYPE_CHAT_GROUP = 30;

    private int attachmentType;
    private AttMission att_mission;
    private AttChatGroup att_chat_group;
    private Topic att_topic;
    private AttNote att_note;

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

    public Topic getAtt_topic() {
        return att_topic;
    }

    public void setAtt_topic(Topic att_topic) {
        this.att_topic = att_topic;
    }

    public AttNote getAtt_note() {
        return att_note;
    }

    public void setAtt_note(AttNote att_note) {
        this.att_note = att_note;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>(Attachment.class);
}
