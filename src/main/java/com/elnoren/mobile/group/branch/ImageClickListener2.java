/*
 * A click opens the image viewer on the fragment's activity with a one-item list holding the bound
 * URL, starting at index 0.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.ui.TopicImageViewerActivity;

import java.util.ArrayList;
import java.util.List;

class ImageClickListener2 implements View.OnClickListener {
    final String url;
    final TestResourceTopicListFragment fragment;

    ImageClickListener2(TestResourceTopicListFragment testResourceTopicListFragment, String url) {
        fragment = testResourceTopicListFragment;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        List<String> photos = new ArrayList<>();
        photos.add(url);
        TopicImageViewerActivity.start(fragment.mActivity, photos, 0);
    }
}
