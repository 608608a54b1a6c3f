/*
 * Inserts a successfully uploaded video into the page through insertAttachments; a failure shows
 * the message it came with, or a fixed text when that message is empty.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.attachment.AttachmentParser;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.Collections;

/**
 * The uploaded video goes into the page as an attachment.
 */
class VideoUploadCallback implements AttachmentParser.AttachmentListener {
    private final HtmlEditorFragment fragment;

    VideoUploadCallback(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Attachment attachment) {
        // Wrapped in a list so the page receives a JSON array with one element.
        fragment.jsBridge.insertAttachments(JsonHelper.getInstance().toJson(Collections.singletonList(attachment)));
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.showText(fragment.mActivity, StringUtils.isEmpty(message) ? "视频上传失败" : message);
    }
}
