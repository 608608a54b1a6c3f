package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.note.NoteBook;

import java.util.Collections;
import java.util.List;

/**
 * Attachments made from group and note items.
 */
public class GroupUtils {

    /** A notebook shared as one attachment (type 10, the notebook in att_notebook). */
    public static List<Attachment> getNoteBookAttachments(Context context, NoteBook book) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(10);
        attachment.setAtt_notebook(book);
        return Collections.singletonList(attachment);
    }
}
