/*
 * Provider for Note objects in AttachmentSource: the picked note is converted to a NoteInfo,
 * stamped with the current user as its creator, and wrapped by ForwardHelper into a single
 * attachment.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentSource;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.user.UserInfo;

import java.util.Collections;
import java.util.List;

/**
 * A note picked to attach becomes a note attachment (type 2) by the user.
 */
class NotesAddedCallback implements AttachmentSource.AttachmentProvider<Note> {
    final NoteEditFragment fragment;

    NotesAddedCallback(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class<Note> getSourceClass() {
        return Note.class;
    }

    @Override
    public List<Attachment> getAttachments(Note note) {
        NoteInfo info = NoteInfo.convertFromNote(note);
        // The creator id, name and picture come from the editor's currentUser, which must be set,
        // and they replace any creator the conversion filled in.
        UserInfo user = fragment.currentUser;
        info.setCreaterId(user.getId());
        info.setCreaterName(user.getRealName());
        info.setCreaterPic(user.getAvatarUrl());
        return Collections.singletonList(ForwardHelper.createNoteAttachment(fragment.mActivity, info));
    }
}
