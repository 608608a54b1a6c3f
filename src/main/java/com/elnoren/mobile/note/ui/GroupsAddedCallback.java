/*
 * Plugs into AttachmentSource as the provider for Group objects: getSourceClass tells which picked
 * objects it handles, and getAttachments turns each picked group into a list holding one
 * attachment.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.AttachmentSource;

import java.util.Collections;
import java.util.List;

/**
 * A group picked to attach becomes a group attachment (type 7).
 */
class GroupsAddedCallback implements AttachmentSource.AttachmentProvider<Group> {
    final NoteEditFragment fragment;

    GroupsAddedCallback(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class<Group> getSourceClass() {
        return Group.class;
    }

    @Override
    public List<Attachment> getAttachments(Group group) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(7);
        attachment.setAtt_group(group);
        // A singleton list, so one group always yields exactly one attachment and the caller
        // cannot add to it.
        return Collections.singletonList(attachment);
    }
}
