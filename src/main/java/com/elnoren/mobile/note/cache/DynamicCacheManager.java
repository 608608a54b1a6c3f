/*
 * Keeps each loaded page of the feed as a JSON file and reads it back later. saveDynamics writes
 * the text to a file under the app's cache directory, in the "dynamics" folder. loadDynamics reads
 * that same file on a background AsyncTask and parses it into a TDataDynamicList. It hands the
 * parsed result, or null, to the listener on the main thread. Both methods find the file through
 * file(), so a load only finds a page saved with the same five keys.
 */
package com.elnoren.mobile.note.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskListenerAdapter;
import com.fanzhou.to.TDataDynamicList;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The pages of the dynamics feed last loaded, kept as files (one for each user, feed kind, group,
 * author and page) so the feed shows them at once and while offline.
 */
public class DynamicCacheManager {
    /**
     * Only instance. getInstance replaces it when the caller's application context is a different
     * object.
     */
    private static DynamicCacheManager instance;
    private final Context context;

    private DynamicCacheManager(Context context) {
        this.context = context;
    }

    public static synchronized DynamicCacheManager getInstance(Context context) {
        // Keeps the application context rather than the caller's, so the instance does not hold an
        // activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DynamicCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The name joins the current uid and the four keys with underscores; Java turns a null key
     * into "null". Example: uid "u1", type 2, groupId "g7", puid null, page 1 gives
     * dynamics/u1_2_g7_null_1.json.
     */
    private File file(int type, String groupId, String puid, int page) {
        return new File(new File(context.getCacheDir(), "dynamics"),
                ApiUrls.getUid(context) + "_" + type + "_" + groupId + "_" + puid + "_" + page + ".json");
    }

    /** Keeps the page's answer (JSON text). */
    public void saveDynamics(int type, String groupId, String puid, int page, String json) {
        File file = file(type, groupId, puid, page);
        // Creates the "dynamics" folder, which is missing before the first save. Its result is not
        // checked; if it fails, the stream below throws and the catch handles it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Removes a half-written file, so a later load finds no file instead of cut JSON.
            file.delete();
        }
    }

    /** Reads the page kept in the background; the listener gets it (a TDataDynamicList), or null. */
    public void loadDynamics(final int type, final String groupId, final String puid, final int page,
                             final TaskListenerAdapter listener) {
        new AsyncTask<Void, Void, TDataDynamicList<DynamicDataInfo>>() {
            @Override
            protected TDataDynamicList<DynamicDataInfo> doInBackground(Void... voids) {
                try {
                    // A missing file, a read error or JSON that does not parse all land in the
                    // catch and give null.
                    String json = new String(Files.readAllBytes(file(type, groupId, puid, page).toPath()), StandardCharsets.UTF_8);
                    return JsonHelper.getInstance().fromJson(json,
                            new TypeToken<TDataDynamicList<DynamicDataInfo>>() { }.getType());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(TDataDynamicList<DynamicDataInfo> result) {
                // Runs on the main thread. A null result means no usable page was kept.
                listener.onPostExecute(result);
            }
        }.execute();
    }
}
