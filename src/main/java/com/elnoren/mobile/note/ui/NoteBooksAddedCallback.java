package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentSource;
import com.elnoren.mobile.note.NoteBook;

import java.util.Collections;
import java.util.List;

/**
 * A notebook picked to attach becomes a notebook attachment (type 10).
 */
class NoteBooksAddedCallback implements AttachmentSource.AttachmentProvider<NoteBook> {
    final NoteEditFragment fragment;

    NoteBooksAddedCallback(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class<NoteBook> getSourceClass() {
        return NoteBook.class;
    }

    @Override
    public List<Attachment> getAttachments(NoteBook book) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(10);
        attachment.setAtt_notebook(book);
        return Collections.singletonList(attachment);
    }
}
