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
        // Picks the parser by loader id. 12177 parses a Group, 12178 a TabResource, and 12180 and
        // 12181 only the result status. Any other id leaves the result unparsed.
        switch (loaderId) {
            case 12177:
                DataParser.parseObject(this.fragment.getActivity(), result, Group.class);
                return;
            case 12178:
                DataParser.parseObject(this.fragment.getActivity(), result, ResourceTopicListFragment.TabResource.class);
                return;
            case 12180:
            case 12181:
                DataParser.parseResultStatus(this.fragment.mActivity, result);
                return;
            default:
                return;
        }
    }
}
