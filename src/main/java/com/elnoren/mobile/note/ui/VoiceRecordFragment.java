/*
 * Records the microphone into an AMR file in the app cache, then uploads it and hands back an
 * attachment. onClick reads the tapped button's tag and runs start, stop, upload or delete.
 * recorder, file and seconds carry the state between taps. A recording is running only while
 * recorder is non-null. file keeps the last recording until it is deleted or replaced by a new
 * start. The Callback must be set before the activity is created, because onActivityCreated calls
 * it at once.
 */
package com.elnoren.mobile.note.ui;

import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.bean.AttMedia;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The voice recorder under an editor's tool bar: record, stop, upload (the recording becomes an
 * attachment, type 26 in att_media), delete, or put it away. Each step goes to the Callback.
 */
public class VoiceRecordFragment extends Fragment implements View.OnClickListener {

    /**
     * Each method reports one step. The fragment calls them on the main thread and never checks
     * for a missing Callback.
     */
    public interface Callback {
        /** Put away (cancelled). */
        void onVoiceStopped();

        /** Deleted. */
        void onVoiceDiscarded();

        /** Stopped: a recording waits to be uploaded. */
        void onVoiceNotUploaded();

        void onUploadStarted();

        void onVoiceStarted();

        /** Uploaded: its attachment. */
        void attachmentSelected(Attachment attachment);

        /** The upload failed; the recording stays. */
        void onVoiceFinished();

        /** The recorder is ready to show. */
        void onFooterClosed();
    }

    private Callback callback;
    /**
     * Non-null only between a successful start and the next stop.
     */
    private MediaRecorder recorder;
    /**
     * The last recording's file. A new start deletes the old one first, and delete or cancel sets
     * it back to null.
     */
    private File file;
    private long startTime;
    /**
     * Whole seconds recorded. start resets it and stop adds to it.
     */
    private int seconds;
    private TextView stateView;
    private Button recordButton;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds the view in code. recordButton is kept because its label switches between record and
     * stop.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        stateView = new TextView(getActivity());
        stateView.setText("点击开始录音");
        root.addView(stateView);
        LinearLayout buttons = new LinearLayout(getActivity());
        root.addView(buttons);
        recordButton = addButton(buttons, "录音");
        addButton(buttons, "上传");
        addButton(buttons, "删除");
        addButton(buttons, "取消");
        return root;
    }

    /**
     * The tag is the label text itself, and onClick compares against these same strings, so a
     * label changed here must change there too.
     */
    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTag(text);
        button.setOnClickListener(this);
        parent.addView(button);
        return button;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callback.onFooterClosed();
    }

    /**
     * A tap on record toggles: with no recorder it starts, otherwise it stops and reports a
     * recording waiting to be uploaded.
     */
    @Override
    public void onClick(View v) {
        String action = (String) v.getTag();
        if ("录音".equals(action)) {
            if (recorder == null) {
                start();
            } else {
                stop();
                callback.onVoiceNotUploaded();
            }
        } else if ("上传".equals(action)) {
            // Stops first so the file is closed before it is read. With no file yet, only a toast
            // shows and nothing is reported.
            stop();
            if (file == null) {
                ToastUtils.showText(getActivity(), "请先录音");
                return;
            }
            upload();
        } else {
            // Delete and cancel both remove the file; only the callback they report differs.
            stop();
            if (file != null) {
                file.delete();
                file = null;
            }
            if ("删除".equals(action)) {
                callback.onVoiceDiscarded();
            } else {
                callback.onVoiceStopped();
            }
        }
    }

    /**
     * Replaces any earlier recording: its file is deleted and seconds starts again at 0. The file
     * name carries the current time in milliseconds, so each start gets its own name.
     */
    private void start() {
        if (file != null) {
            file.delete();
        }
        seconds = 0;
        file = new File(getActivity().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // A failure in setup or start releases the recorder and nulls it, so the next tap on
            // record tries start again instead of stop. file still names the planned path.
            recorder.release();
            recorder = null;
            ToastUtils.showText(getActivity(), "无法录音");
            return;
        }
        // startTime is taken only after the recorder really started, so stop measures from there.
        startTime = System.currentTimeMillis();
        stateView.setText("正在录音...");
        recordButton.setText("停止");
        callback.onVoiceStarted();
    }

    /**
     * Does nothing when no recording runs, so callers need no check of their own.
     */
    private void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any sound was taken
            }
            // release runs even when stop threw.
            recorder.release();
            recorder = null;
            // Elapsed time is cut to whole seconds and added to seconds: a recording stopped 3.7 s
            // after start adds 3.
            seconds += (int) ((System.currentTimeMillis() - startTime) / 1000);
            stateView.setText("录音" + seconds + "秒");
            recordButton.setText("录音");
        }
    }

    /**
     * Reads the file and posts it off the main thread, and parses the answer as a TData holding a
     * string. On success, that string and seconds become a media attachment.
     */
    private void upload() {
        callback.onUploadStarted();
        // The field is copied so that a later start or delete cannot change which file this task
        // reads.
        final File recording = file;
        final String url = ApiUrls.getMediaUploadUrl(getActivity(), recording.getName());
        new AsyncTask<Void, Void, TData<String>>() {
            @Override
            protected TData<String> doInBackground(Void... voids) {
                try {
                    // A missing file gives an empty body, which is still posted.
                    byte[] body = new byte[recording.exists() ? (int) recording.length() : 0];
                    if (body.length > 0) {
                        FileInputStream in = new FileInputStream(recording);
                        try {
                            // read may return fewer bytes than asked, so the loop keeps reading
                            // from the offset reached until the buffer is full.
                            for (int read = 0; read < body.length; ) {
                                read += in.read(body, read, body.length - read);
                            }
                        } finally {
                            in.close();
                        }
                    }
                    // Any exception in reading, the request or the parsing makes the task answer
                    // null, which is handled below as a failed upload.
                    return JsonHelper.getInstance().fromJson(NetworkUtils.request(url, "audio/amr", body),
                            new TypeToken<TData<String>>() {
                            }.getType());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(TData<String> result) {
                // A null answer or a result other than 1 counts as failure. The file is left in
                // place.
                if (result == null || result.getResult() != 1) {
                    // The toast needs an attached activity; the callback is told either way.
                    if (isAdded()) {
                        ToastUtils.showText(getActivity(), "录音上传失败");
                    }
                    callback.onVoiceFinished();
                    return;
                }
                Attachment attachment = new Attachment();
                attachment.setAttachmentType(26);
                attachment.setAtt_media(new AttMedia(result.getData(), seconds));
                callback.attachmentSelected(attachment);
            }
        }.execute();
    }

    /**
     * Stopping here frees the microphone if the fragment goes away while still recording.
     */
    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
