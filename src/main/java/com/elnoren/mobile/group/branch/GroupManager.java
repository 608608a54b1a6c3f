package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's groups: loaded from the server and handed to GroupListLoader's callbacks; and the
 * time the user joined each group, kept as "joinTime_" + group id.
 */
public class GroupManager {
    private static GroupManager instance;
    private final Context context;
    private List<Group> groups = new ArrayList<>();

    public enum LoadMode {
        REFRESH
    }

    private GroupManager(Context context) {
        this.context = context;
    }

    public static synchronized GroupManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GroupManager(context.getApplicationContext());
        }
        return instance;
    }

    public void saveJoinTime(Context context, String groupId, long time) {
        MessageIdStore.put(context, "joinTime_" + groupId, time);
    }

    public interface OnLoadListener {
        void onStart();

        void onComplete(boolean isEmpty, String name);
    }

    /** The user's groups as last loaded. */
    public List<Group> getGroups() {
        return groups;
    }

    /** Loads the user's groups again in the background; a failed load keeps the last list. */
    public void loadGroups(Context context, LoadMode mode) {
        loadGroups(context, (OnLoadListener) null);
    }

    /**
     * Same, telling the listener when it starts and ends: whether the user has no group, else the
     * first one's name.
     */
    public void loadGroups(Context context, final OnLoadListener listener) {
        final String url = ApiUrls.getMyGroupsUrl(ApiUrls.getUid(context));
        if (listener != null) {
            listener.onStart();
        }
        new AsyncTask<Void, Void, List<Group>>() {
            @Override
            protected List<Group> doInBackground(Void... voids) {
                try {
                    TDataList<Group> answer = JsonHelper.getInstance().fromJson(NetworkUtils.get(url),
                            new TypeToken<TDataList<Group>>() { }.getType());
                    return answer.getResult() == 1 ? answer.getData().getList() : null;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Group> result) {
                if (result != null) {
                    groups = result;
                    GroupListLoader.getInstance().deliver(groups);
                }
                if (listener != null) {
                    listener.onComplete(groups.isEmpty(), groups.isEmpty() ? "" : groups.get(0).getName());
                }
            }
        }.execute();
    }
}
