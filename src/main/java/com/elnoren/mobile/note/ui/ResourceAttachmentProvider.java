/*
 * Turns a forwarded resource into a note attachment for the current login user. It returns a
 * one-element list, or an empty list when the conversion gives null.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.AttachmentSource;
import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

class ResourceAttachmentProvider implements AttachmentSource.AttachmentProvider<Resource> {

	final NoteEditFragment fragment;

	ResourceAttachmentProvider(NoteEditFragment f) {
		fragment = f;
	}

	@Override
	public Class<Resource> getSourceClass() {
		return Resource.class;
	}

	@Override
	public List<Attachment> getAttachments(Resource source) {
		Attachment att = ForwardHelper.toAttachment(source, LoginManager.getInstance(fragment.mActivity).getUser());
		List<Attachment> attList = new ArrayList<Attachment>();
		// Callers always get a non-null list; a resource that cannot be converted adds nothing
		// instead of a null entry.
		if (att != null) {
			attList.add(att);
		}
		return attList;
	}
}
