/*
 * Provider for NoteBook objects in AttachmentSource: getAttachments hands the picked notebook and
 * the editor's activity to GroupUtils, which builds the attachment list.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.GroupUtils;
import com.elnoren.mobile.note.AttachmentSource;
import com.elnoren.mobile.note.NoteBook;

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
        // The editor's mActivity must be set by the time a notebook is picked.
        return GroupUtils.getNoteBookAttachments(fragment.mActivity, book);
    }
}
