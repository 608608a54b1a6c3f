/*
 * Opens the topic image viewer for one image on click. The URL is fixed when the listener is
 * built, so each image view needs its own instance.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.ui.TopicImageViewerActivity;

import java.util.ArrayList;
import java.util.List;

class ImageClickListener implements View.OnClickListener {
    final ResourceTopicListFragment fragment;
    final String imageUrl;

    ImageClickListener(ResourceTopicListFragment fragment, String imageUrl) {
        this.fragment = fragment;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        // The viewer takes a list and a start index, so the single URL goes into a new list and
        // index 0 selects it.
        List<String> urlList = new ArrayList<>();
        urlList.add(this.imageUrl);
        TopicImageViewerActivity.start(this.fragment.mActivity, urlList, 0);
    }
}
