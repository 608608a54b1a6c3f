/*
 * Handles background completion of a TestResourceTopicListFragment's data loads by loader id: one
 * id is parsed into a Group, one into a TabResource and two others only into a result status, each
 * with the fragment's activity as context.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

class DataCompleteListener implements DataLoader.OnCompleteListener {
    final TestResourceTopicListFragment fragment;

    DataCompleteListener(TestResourceTopicListFragment testResourceTopicListFragment) {
        fragment = testResourceTopicListFragment;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        // Any id not listed falls through and leaves the result untouched; the last two ids share
        // the same status-only parsing.
        switch (id) {
            case 12177:
                DataParser.parseObject(fragment.getActivity(), result, Group.class);
                break;
            case 12178:
                DataParser.parseObject(fragment.getActivity(),
                        result, TestResourceTopicListFragment.TabResource.class);
                break;
            case 12180:
                DataParser.parseResultStatus(fragment.mActivity, result);
                break;
            case 12181:
                DataParser.parseResultStatus(fragment.mActivity, result);
                break;
        }
    }
}
