/*
 * Posts the constructor's parameters to a URL in the background. If the JSON reply has result 1 or
 * 2, the task fetches the group by id through ChatGroupManager.fetchGroup, saves it and returns
 * it. A network, JSON or Hyphenate failure, an empty reply or any other result value yields null.
 * The String arguments passed to execute are not used.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.fanzhou.util.NetworkUtils;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class GroupInfoTask extends AsyncTask<String, String, EMGroup> {
    final CourseChatActivity activity;
    final String url;
    final ArrayList params;
    final String groupId;

    GroupInfoTask(CourseChatActivity activity, String url, ArrayList params, String groupId) {
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.groupId = groupId;
    }

    @Override
    protected EMGroup doInBackground(String[] params) {
        EMGroup group = null;
        String json = null;
        try {
            json = NetworkUtils.post(url, this.params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // A missing result field defaults to 0, which falls outside the accepted values.
                int result = object.optInt("result", 0);
                if (result == 1 || result == 2) {
                    group = ChatGroupManager.fetchGroup(groupId);
                    ChatGroupManager.saveGroup(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        return group;
    }
}
