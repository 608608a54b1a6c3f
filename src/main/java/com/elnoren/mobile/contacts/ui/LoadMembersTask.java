/*
 * Fetches one page of class members off the main thread and merges it into ClazzMemberFragment's
 * shared list. doInBackground downloads and parses the page and stores the server's total in
 * owner.memberCount; on failure it publishes false and returns null. onProgressUpdate reports the
 * error only while no member is loaded. onPostExecute appends the page and turns paging on or off
 * by comparing the list size with the total.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadMembersTask extends AsyncTask<String, Boolean, List<ContactPersonInfo>> {

    final ClazzMemberFragment owner;

    LoadMembersTask(ClazzMemberFragment owner) {
        this.owner = owner;
    }

    @Override
    protected List<ContactPersonInfo> doInBackground(String... params) {
        return parseMembers(params);
    }

    @Override
    protected void onPostExecute(List<ContactPersonInfo> members) {
        showMembers(members);
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        showLoadError(values);
    }


    /**
     * An empty response publishes failure and returns null. A malformed body throws inside the
     * try, is caught, and also publishes failure and returns null.
     */
    protected List<ContactPersonInfo> parseMembers(String... params) {
        String url = params[0];
        String response = NetworkUtils.getString(url, false);
        if (TextUtils.isEmpty(response)) {
            publishProgress(false);
            return null;
        }
        List<ContactPersonInfo> members = null;
        try {
            JSONObject json = new JSONObject(response);
            // Expects data[0].person holding count and a data array; if a level is missing, an opt
            // call returns null, the next call throws, and the catch below reports failure.
            JSONObject dataObj = json.optJSONArray("data").optJSONObject(0);
            JSONObject objPerson = dataObj.optJSONObject("person");
            owner.memberCount = objPerson.optInt("count");
            JSONArray arrMembers = objPerson.optJSONArray("data");
            List<ContactPersonInfo> parsed = new ArrayList<ContactPersonInfo>();
            for (int i = 0; i < arrMembers.length(); i++) {
                JSONObject jsonMember = arrMembers.optJSONObject(i);
                ContactPersonInfo member = new ContactPersonInfo();
                // The single userid field fills both uid and puid.
                member.setUid(jsonMember.optString("userid"));
                member.setPuid(jsonMember.optString("userid"));
                member.setName(jsonMember.optString("username"));
                member.setAvatar(jsonMember.optString("avatarurl"));
                parsed.add(member);
            }
            members = parsed;
        } catch (Exception e) {
            e.printStackTrace();
            publishProgress(false);
        }
        return members;
    }

    /**
     * Runs on the main thread; a failure after rows are shown changes nothing, so only a failed
     * first load gets the toast and retry view.
     */
    protected void showLoadError(Boolean... params) {
        if (!params[0] && owner.members.isEmpty()) {
            ToastUtils.showText(owner.mActivity,
                    R.string.exception_data_get_error);
            owner.retryView.setVisibility(View.VISIBLE);
        }
    }
    
    protected void showMembers(List<ContactPersonInfo> members) {
        // The loading view and pull refresh are cleared before the null check, so this happens for
        // a failed page too.
        owner.loadingView.setVisibility(View.GONE);
        if (owner.listView.isRefreshing()) {
            owner.listView.refreshComplete();
        }
        if (members == null) {
            return;
        }
        owner.members.addAll(members);
        owner.adapter.notifyDataSetChanged();
        // Example: with memberCount 45 and pages of 20, sizes go 20, 40, 45, and only at 45 is
        // paging switched off; a count of 0 stops it after the first page.
        if (owner.members.size() >= owner.memberCount) {
            owner.listView.setHasMoreData(false);
        } else {
            owner.listView.setHasMoreData(true);
        }
        owner.listView.loadMoreComplete();
    }
}
