/*
 * Converts each picked resource into an Attachment through ForwardHelper, using the logged-in
 * user, then inserts the whole list with a single insertResources call carrying one JSON array.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceSelectCallback;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The special chapters picked among the user's resources go into the page as resources.
 */
class ResourceListener implements ResourceSelectCallback {
    private final HtmlEditorFragment fragment;

    ResourceListener(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResourceSelected(List<Resource> resources) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Resource resource : resources) {
            // The user is looked up again for each resource; an empty selection still calls
            // insertResources, with the JSON of an empty list.
            attachments.add(ForwardHelper.toAttachment(resource, LoginManager.getInstance(fragment.mActivity).getUser()));
        }
        fragment.jsBridge.insertResources(JsonHelper.getInstance().toJson(attachments));
    }
}
