package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

class TopicDataCompleteListener implements DataLoader.OnCompleteListener {
    final ResourceTopicListFragment fragment;

    TopicDataCompleteListener(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        // Picks the parser by loader id. LOADER_GROUP_INFO parses a Group, LOADER_GROUP_REFRESH a
        // TabResource, and LOADER_CHAT_INFO and LOADER_INTRO_UPLOAD only the result status. Any
        // other id leaves the result unparsed.
        switch (loaderId) {
            case ResourceTopicListFragment.LOADER_GROUP_INFO:
                DataParser.parseObject(this.fragment.getActivity(), result, Group.class);
                return;
            case ResourceTopicListFragment.LOADER_GROUP_REFRESH:
                DataParser.parseObject(this.fragment.getActivity(), result, ResourceTopicListFragment.TabResource.class);
                return;
            case ResourceTopicListFragment.LOADER_CHAT_INFO:
            case ResourceTopicListFragment.LOADER_INTRO_UPLOAD:
                DataParser.parseResultStatus(this.fragment.mActivity, result);
                return;
            default:
                return;
        }
    }
}
