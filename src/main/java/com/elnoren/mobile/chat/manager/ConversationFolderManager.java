/*
 * Keeps the set of conversation ids moved into the system folder, stores it in private
 * preferences, and applies it to a built list of rows. loadFolders fills the in-memory set from
 * preferences and must run before createFolderConversation, since the set starts empty;
 * moveIntoFolder, moveOutOfFolder and deleteFolder change the set and write it back at once. The
 * methods that touch the set are synchronized on the instance, which getInstance replaces whenever
 * the application context differs.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The folder of system messages ("SYSTEM_MSG_FOLDER"): the rows moved into it leave the message
 * list and show as one folder row. The ids moved in are kept in preferences.
 */
public class ConversationFolderManager {
    public static final String SYSTEM_FOLDER_ID = "SYSTEM_MSG_FOLDER";
    public static ConversationFolderManager instance;
    private final Context context;
    private final ConversationFolder folder = new ConversationFolder(SYSTEM_FOLDER_ID, "系统消息");
    private final Set<String> folderIds = new HashSet<String>();

    private ConversationFolderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConversationFolderManager getInstance(Context context) {
        // A new application context gets a new instance with an empty id set, so loadFolders has
        // to run again.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConversationFolderManager(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("conversation_folders", Context.MODE_PRIVATE);
    }

    public synchronized void loadFolders() {
        folderIds.clear();
        // The saved set is copied in rather than kept, since the set returned by getStringSet must
        // not be modified.
        folderIds.addAll(prefs().getStringSet(SYSTEM_FOLDER_ID, new HashSet<String>()));
    }

    private synchronized void save() {
        // A copy is written so that later changes to folderIds do not reach the set handed to the
        // editor; apply writes in the background.
        prefs().edit().putStringSet(SYSTEM_FOLDER_ID, new HashSet<String>(folderIds)).apply();
    }

    /**
     * With collapse, takes the rows that are in the folder out of the list and answers the folder's
     * row (type 21), or null when the folder is empty; without, marks those rows with the folder
     * and answers null.
     */
    public synchronized ConversationInfo createFolderConversation(List<ConversationInfo> conversations, boolean collapse) {
        List<ConversationInfo> inFolder = new ArrayList<ConversationInfo>();
        // An explicit iterator lets matching rows be removed during the walk; with collapse, the
        // list passed in must allow removal.
        for (Iterator<ConversationInfo> it = conversations.iterator(); it.hasNext(); ) {
            ConversationInfo info = it.next();
            if (folderIds.contains(info.getId())) {
                info.setTagObj(folder);
                inFolder.add(info);
                if (collapse) {
                    it.remove();
                }
            }
        }
        // Without collapse the rows stay in place, only tagged with the folder, and no folder row
        // is built.
        if (!collapse || inFolder.isEmpty()) {
            return null;
        }
        ConversationInfo row = new ConversationInfo();
        row.setId(SYSTEM_FOLDER_ID);
        row.setType(21);
        row.setTitle(folder.getName());
        // Example: rows with 2 unread at time 100 and 3 unread at time 300 give a folder row with
        // 5 unread at time 300; the time starts at 0.
        int unread = 0;
        for (ConversationInfo info : inFolder) {
            unread += info.getUnReadCount();
            row.setTime(Math.max(row.getTime(), info.getTime()));
        }
        row.setUnReadCount(unread);
        row.setTagObj(new FolderCache(folder, inFolder));
        return row;
    }

    /** Takes every row out of the folder; the callback hears when it is done. */
    public void deleteFolder(String folderId, TaskCallback callback) {
        synchronized (this) {
            if (SYSTEM_FOLDER_ID.equals(folderId)) {
                folderIds.clear();
                save();
            }
        }
        // The callback runs on the caller's thread outside the lock, also for an id other than the
        // system folder, which leaves the set as it was.
        callback.onPostExecute(folderId);
    }

    public synchronized void moveIntoFolder(ConversationInfo conversation) {
        folderIds.add(conversation.getId());
        save();
    }

    public synchronized void moveOutOfFolder(ConversationInfo conversation) {
        folderIds.remove(conversation.getId());
        save();
    }

    /** A folder with the rows in it. */
    public static class FolderCache implements Parcelable {
        public ConversationFolder folder;
        public List<ConversationInfo> conversionInfoList;

        public FolderCache(ConversationFolder folder, List<ConversationInfo> conversionInfoList) {
            this.folder = folder;
            this.conversionInfoList = conversionInfoList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(folder, flags);
            // The list is written after the folder, each row through ConversationInfo's own
            // writeToParcel, and both are read back in that order.
            dest.writeTypedList(conversionInfoList);
        }

        public static final Creator<FolderCache> CREATOR = new Creator<FolderCache>() {
            @Override
            public FolderCache createFromParcel(Parcel in) {
                ConversationFolder folder = in.readParcelable(ConversationFolder.class.getClassLoader());
                return new FolderCache(folder, in.createTypedArrayList(ConversationInfo.CREATOR));
            }

            @Override
            public FolderCache[] newArray(int size) {
                return new FolderCache[size];
            }
        };
    }
}
