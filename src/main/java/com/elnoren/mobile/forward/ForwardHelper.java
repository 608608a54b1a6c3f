package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.user.UserInfo;

/**
 * Forwarding: opens the screen where the user picks where the source goes, with the source in
 * the extra "sourceData"; and makes the attachment that shares a topic.
 */
public class ForwardHelper {

    public static void forward(Activity activity, SourceData sourceData) {
        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtra("sourceData", sourceData);
        activity.startActivity(intent);
    }

    public static Attachment createTopicAttachment(Topic topic) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_TOPIC);
        attachment.setAtt_topic(topic);
        return attachment;
    }

    /** The attachment that shares a note: its cid, title, author and link. */
    public static Attachment createNoteAttachment(Context context, NoteInfo noteInfo) {
        AttNote attNote = new AttNote();
        attNote.setCid(noteInfo.getCid());
        attNote.setTitle(noteInfo.getNoteTitle(context));
        attNote.setShareUrl(noteInfo.getShareUrl());
        attNote.setCreatorId(noteInfo.getCreaterId());
        attNote.setCreatorName(noteInfo.getCreaterName());
        attNote.setCreatorAvatar(noteInfo.getCreaterPic());
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_NOTE);
        attachment.setAtt_note(attNote);
        return attachment;
    }

    /** The attachment of a cloud-disk file, owned by the user. */
    public static Attachment createCloudFileAttachment(ForwardCloudFile file, UserInfo user) {
        if (user != null) {
            file.setUid(user.getId());
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(18);
        attachment.setAtt_clouddisk(file);
        return attachment;
    }

    /** The attachment of one of the user's resources (type 6, in att_resource). */
    public static Attachment toAttachment(Resource resource, UserInfo user) {
        if (resource == null) {
            return null;
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(6);
        attachment.setAtt_resource(resource);
        return attachment;
    }

    /** The attachment that shares one of the user's notes, by the user. */
    public static Attachment toAttachment(Context context, Note note, UserInfo user) {
        NoteInfo info = NoteInfo.convertFromNote(note);
        info.setCreaterId(user.getId());
        info.setCreaterName(user.getRealName());
        info.setCreaterPic(user.getAvatarUrl());
        return createNoteAttachment(context, info);
    }
}
