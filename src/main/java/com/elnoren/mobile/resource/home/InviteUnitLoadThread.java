/*
 * Runs on its own thread and fetches the unit list for the signed-in user. It finds the entry
 * whose id equals the user's unit id and stores that entry's JSON in shared preferences. It then
 * posts a refresh event on the main thread.
 */
package com.elnoren.mobile.resource.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.Model.HomeRefreshEvent;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the user's own unit from the server as home unit (preferences "inviteUnit"), then posts a
 * HomeRefreshEvent on the main thread. inviteByCode: the user joined it by an invitation code.
 */
class InviteUnitLoadThread extends Thread {
    final HomeFragment homeFragment;
    final Context context;
    final boolean inviteByCode;

    InviteUnitLoadThread(HomeFragment homeFragment, Context context, boolean inviteByCode) {
        this.homeFragment = homeFragment;
        this.context = context;
        this.inviteByCode = inviteByCode;
    }

    @Override
    public void run() {
        UserInfo user = LoginManager.getInstance(context).getUser();
        // With no signed-in user nothing is fetched; the null text makes the parse fail inside the
        // try, and the catch only prints the trace.
        String text = user == null ? null : NetworkUtils.getString(ApiUrls.getUnitListUrl(user.getId()), false);
        try {
            JSONArray units = new JSONObject(text).getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < units.length(); i++) {
                // Every matching entry is written and posts its own event; a later match
                // overwrites the earlier JSON under the same key.
                if (units.getJSONObject(i).optString("id").equals(user.getUnitId())) {
                    context.getSharedPreferences("inviteUnit", Context.MODE_PRIVATE).edit()
                            .putString("json", units.getJSONObject(i).toString()).apply();
                    // The post is moved from this worker to the main looper, so subscribers that
                    // deliver on the posting thread run on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new HomeRefreshEvent());
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
