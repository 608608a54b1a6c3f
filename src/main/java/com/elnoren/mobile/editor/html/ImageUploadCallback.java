/*
 * Hides the loading view, then reports the upload: a null list means failure and shows a toast;
 * otherwise the addresses go to the page's insertImages as one JSON array.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.helper.ImageUploader;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * The uploaded pictures go into the page by their addresses.
 */
class ImageUploadCallback implements ImageUploader.Callback {
    private final HtmlEditorFragment fragment;

    ImageUploadCallback(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUploaded(List<String> urls) {
        // Returns early while the fragment reports finishing, so the loading view is left
        // untouched.
        if (fragment.isFinishing()) {
            return;
        }
        fragment.webContainer.hideLoading();
        if (urls == null) {
            ToastUtils.showText(fragment.mActivity, "图片上传失败");
        } else {
            fragment.jsBridge.insertImages(JsonHelper.getInstance().toJson(urls));
        }
    }
}
