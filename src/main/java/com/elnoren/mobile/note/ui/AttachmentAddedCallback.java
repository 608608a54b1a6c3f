package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Attachments made elsewhere (a picker's, the recorder's, a link, a reminder) are added as they
 * are.
 */
class AttachmentAddedCallback implements AttachmentSource.AttachmentProvider<Attachment> {
    final NoteEditFragment fragment;

    AttachmentAddedCallback(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class<Attachment> getSourceClass() {
        return Attachment.class;
    }

    @Override
    public List<Attachment> getAttachments(Attachment source) {
        List<Attachment> list = new ArrayList<Attachment>();
        if (source != null) {
            list.add(source);
        }
        return list;
    }
}
