/*
 * Lets a note pick a video through the system content chooser and upload it, reporting either an
 * Attachment or an error text to an AttachmentParser.AttachmentListener. uploadVideo sets the
 * UPLOADING preference to true in MessageIdStore before the background task starts. onPostExecute
 * sets it back to false before it reports either outcome. Opening the stream, the request and the
 * JSON parsing run in doInBackground, while the flag reset and the listener calls run on the main
 * thread.
 */
package com.elnoren.mobile.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.attachment.AttachmentParser;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.bean.AttMedia;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;

/**
 * Videos attached to notes: picked from the device (request 65331), then uploaded; while an upload
 * runs, the preference "UPLOADTASKSTATE" is true and other attachments wait.
 */
public class VideoUploadHelper {
    public static final String UPLOADING = "UPLOADTASKSTATE";
    /**
     * ACTION_GET_CONTENT returns the chosen video's Uri as the result data for this request code.
     */
    public static final int REQUEST_PICK_VIDEO = 65331;

    /**
     * Shows the upload-in-progress text as a toast.
     */
    public static void showUploadingTip(Activity activity, View anchor) {
        ToastUtils.showText(activity, "视频上传中,请稍后...");
    }

    public static void pickVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        activity.startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }

    /** Uploads the video; the attachment (type 29, in att_media: its address) goes to the listener. */
    public static void uploadVideo(final Activity activity, final Uri uri, final AttachmentParser.AttachmentListener listener,
                                   View anchor) {
        // Set on the calling thread before execute, so the flag is already true when this method
        // returns.
        MessageIdStore.put(activity, UPLOADING, true);
        new AsyncTask<Void, Void, TData<String>>() {
            @Override
            protected TData<String> doInBackground(Void... voids) {
                InputStream in = null;
                // Declared outside the try so that finally can close the stream however the
                // request or parsing ends.
                try {
                    in = activity.getContentResolver().openInputStream(uri);
                    // Sent straight from the stream: a video of some hundred megabytes never sits whole in memory.
                    String answer = NetworkUtils.request(ApiUrls.getMediaUploadUrl(activity, uri.getLastPathSegment()),
                            "application/octet-stream", in);
                    // The anonymous TypeToken subclass keeps the generic type TData<String> that
                    // Gson needs; its data becomes the attachment's media address below.
                    return JsonHelper.getInstance().fromJson(answer, new TypeToken<TData<String>>() {
                    }.getType());
                } catch (Exception e) {
                    // Any failure becomes null: an unopenable Uri, a network error or unparsable
                    // JSON. onPostExecute reports null with its own generic failure text.
                    return null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(TData<String> result) {
                // Cleared before either outcome is reported, so the flag is false by the time the
                // listener runs.
                MessageIdStore.put(activity, UPLOADING, false);
                // Any result code other than 1 counts as failure and hands the server's errorMsg
                // to the listener.
                if (result == null || result.getResult() != 1) {
                    listener.onFailure(result == null ? "视频上传失败" : result.getErrorMsg());
                    return;
                }
                Attachment attachment = new Attachment();
                attachment.setAttachmentType(29);
                attachment.setAtt_media(new AttMedia(result.getData(), 0));
                listener.onSuccess(attachment);
            }
        }.execute();
    }
}
