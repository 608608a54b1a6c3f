/*
 * Chooses the group used to open topic creation on the host fragment, trying sources in order:
 * groups from up to ten forward history records, then the server's default group, then the locally
 * cached groups, and finally a fresh group load through ShowGroupPickerRunnable. Each path that
 * opens topic creation here also clears syncRunning; the last path leaves that to
 * GroupPickCallback. The server request is a direct NetworkUtils.get call, and the picker step is
 * posted through the host handler.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.ui.ForwardHistoryLoader;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 加载笔记本对应的群
 */
class LoadGroupRunnable implements Runnable {

    final ShareDynamicFragment host;

    LoadGroupRunnable(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        List<ForwardHistory> records = new ForwardHistoryLoader().load(host.mActivity, 1, 10);
        List<Group> groupList = new ArrayList<>();
        // 通过最近使用群进行筛选
        if (records != null && !records.isEmpty()) {
            for (ForwardHistory record : records) {
                Group group = record.getGroup();
                // Records without a group object are rebuilt from their stored JSON; any that
                // still give null are skipped.
                if (record.getGroup() == null) {
                    group = JsonHelper.getInstance().fromJson(record.getJson(), Group.class);
                }
                if (group != null) {
                    groupList.add(group);
                }
            }
            if (!groupList.isEmpty()) {
                // 获取最近使用的第一个群转发
                host.group = groupList.get(0);
                host.openCreateTopic(host.group);
                host.syncRunning = false;
                return;
            }
        }
        String jsonData = ApiUrls.getDefaultGroupUrl(host.mActivity);
        try {
            String rs = NetworkUtils.get(jsonData);
            JSONObject obj = new JSONObject(rs);
            int result = obj.optInt("result");
            // Only a result of 1 replaces host.group; another result or an exception leaves
            // host.group as it was before this request.
            if (result == 1) {
                JSONObject objData = obj.optJSONObject("data");
                host.group = JsonHelper.getInstance().fromJson(objData.toString(), Group.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (host.group != null) {
            host.openCreateTopic(host.group);
            host.syncRunning = false;
            return;
        }
        List<Group> allGroups = GroupManager.getInstance(host.getActivity()).getGroups();
        if (allGroups.isEmpty()) {
            // 本地没有群时重新加载群列表
            host.handler.post(new ShowGroupPickerRunnable(this));
        } else {
            List<Group> groups = GroupManager.getInstance(host.getActivity()).getGroups();
            host.group = groups.get(0);
            host.openCreateTopic(host.group);
            host.syncRunning = false;
        }
    }

}
