/*
 * Supplies note attachments for a forwarded cloud-file source by passing the list captured at
 * construction to the fragment for conversion. The result depends only on that list, not on the
 * source argument.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentSource;

import java.util.ArrayList;
import java.util.List;

class ForwardCloudFileProvider implements AttachmentSource.AttachmentProvider<ForwardCloudFile> {

	final NoteEditFragment fragment;
	/**
	 * Raw list, handed unchanged to convertCloudFiles on every call.
	 */
	final ArrayList attachments;

	ForwardCloudFileProvider(NoteEditFragment f, ArrayList attList) {
		fragment = f;
		attachments = attList;
	}

	@Override
	public Class<ForwardCloudFile> getSourceClass() {
		return ForwardCloudFile.class;
	}

	@Override
	public List<Attachment> getAttachments(ForwardCloudFile source) {
		return (ArrayList) fragment.convertCloudFiles(attachments);
	}
}
