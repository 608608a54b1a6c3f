/*
 * Describes one attachment as a type code plus the att_ field that holds its payload.
 * ForwardHelper and GroupUtils each build one by setting the code and exactly one matching field.
 * GroupSender posts lists of them as JSON text, and getAttachmentsFromJson reads such lists back.
 * Readers should check attachmentType before picking a field, since the other fields may be null.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.common.JsonParcelable;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.bean.AttLinker;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.note.bean.AttMedia;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Something attached to a topic or note; attachmentType tells which part holds it (1: a topic in
 * att_topic, 2: a note in att_note, 7: a group in att_group, 10: a notebook in att_notebook, 18: a
 * cloud-disk file in att_clouddisk, 6: a resource in att_resource, 19: a red packet in att_red_packet, 23: a conversation and 30:
 * a group chat in att_chat_group, 26: a voice recording and 29: a video in att_media, 27: a reminder in
 * att_remind, 31: a link in att_linker).
 */
public class Attachment extends JsonParcelable {
    /**
     * Only these three codes have names; the builders pass 6, 10 and 18 as bare numbers.
     */
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_NOTE = 2;
    public static final int TYPE_CHAT_GROUP = 30;

    /**
     * Stays 0 until set, and 0 is a value the class comment lists for no kind.
     */
    private int attachmentType;
    /**
     * Not among the kinds in the class comment; its own atype field names the activity kind,
     * separate from attachmentType.
     */
    private AttMission att_mission;
    private AttChatGroup att_chat_group;
    private Topic att_topic;
    private AttNote att_note;
    /**
     * Has no setter, so it gets its value when an attachment is built from read data, such as the
     * JSON given to getAttachmentsFromJson.
     */
    private String id;
    private Group att_group;
    private Resource att_resource;
    private NoteBook att_notebook;
    private ForwardCloudFile att_clouddisk;
    private AttRedPacket att_red_packet;
    private AttMedia att_media;
    private AttRemind att_remind;
    private AttLinker att_linker;

    /**
     * The anonymous TypeToken subclass keeps the element type at runtime, so the parser builds
     * Attachment objects rather than untyped maps, and it fills each att_ field from the JSON key
     * of the same name.
     */
    public static ArrayList<Attachment> getAttachmentsFromJson(String json) {
        return JsonHelper.getInstance().fromJson(json, new TypeToken<ArrayList<Attachment>>() {
        }.getType());
    }

    public String getId() {
        return id;
    }

    public void setAtt_resource(Resource att_resource) {
        this.att_resource = att_resource;
    }

    public void setAtt_group(Group att_group) {
        this.att_group = att_group;
    }

    public void setAtt_notebook(NoteBook att_notebook) {
        this.att_notebook = att_notebook;
    }

    public void setAtt_clouddisk(ForwardCloudFile att_clouddisk) {
        this.att_clouddisk = att_clouddisk;
    }

    public AttRedPacket getAtt_red_packet() {
        return att_red_packet;
    }

    public AttMedia getAtt_media() {
        return att_media;
    }

    public void setAtt_media(AttMedia att_media) {
        this.att_media = att_media;
    }

    public AttRemind getAtt_remind() {
        return att_remind;
    }

    public void setAtt_remind(AttRemind att_remind) {
        this.att_remind = att_remind;
    }

    public void setAtt_linker(AttLinker att_linker) {
        this.att_linker = att_linker;
    }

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

    /**
     * Hands Attachment.class to the Creator type that JsonParcelable provides; Android finds it by
     * this field's name when an attachment crosses an Intent or Bundle.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>(Attachment.class);
}
