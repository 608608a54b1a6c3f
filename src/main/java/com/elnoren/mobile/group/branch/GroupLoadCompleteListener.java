/*
 * Handles a finished data load: for loader id 39152 only, it parses the result into a Group with
 * the activity as context. Results from every other loader id are ignored.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

class GroupLoadCompleteListener implements DataLoader.OnCompleteListener {
    final TestTopicListActivity activity;

    GroupLoadCompleteListener(TestTopicListActivity testTopicListActivity) {
        activity = testTopicListActivity;
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        switch (loaderId) {
            case 39152:
                DataParser.parseObject(
                        activity, result, Group.class);
                break;
            default:
                break;
        }
    }
}
