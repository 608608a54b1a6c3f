/*
 * Builds a bottom sheet of three buttons once, in a focusable full-width popup that show opens at
 * the bottom of the anchor's window. Each button's tag and child index equal the FROM_ constant it
 * stands for; a tap closes the sheet, then passes that value to the listener.
 */
package com.elnoren.mobile.clouddisk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Where cloud files come from: the cloud disk, the tool centre, or a file of the device to upload.
 * The choice goes to the listener.
 */
public class CloudDiskPicker implements View.OnClickListener {
    public static final int FROM_CLOUD_DISK = 0;
    public static final int FROM_APP_CENTER = 1;
    /**
     * setAttachMode finds the local-file button by this value used as a child index.
     */
    public static final int FROM_LOCAL_FILE = 2;

    public interface OnPickListener {
        void onPick(int from);
    }

    private final View anchor;
    private final PopupWindow popup;
    private final LinearLayout sheet;
    private boolean attachMode;
    private OnPickListener listener;

    public CloudDiskPicker(Activity activity, View anchor) {
        this.anchor = anchor;
        sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFFFFFFF);
        // Labels in FROM_ order, e.g. "本地文件" at 2.
        String[] texts = {"云盘", "小工具", "本地文件"};
        for (int i = 0; i < texts.length; i++) {
            Button button = new Button(activity);
            button.setText(texts[i]);
            button.setTag(i);
            button.setOnClickListener(this);
            sheet.addView(button);
        }
        popup = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** To attach (not to open): a local file can then be uploaded and attached. */
    public void setAttachMode(boolean attachMode) {
        this.attachMode = attachMode;
        // The button shows until a call with false hides it.
        sheet.getChildAt(FROM_LOCAL_FILE).setVisibility(attachMode ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Closed before the listener runs, so it closes even with none set.
        popup.dismiss();
        if (listener != null) {
            // Unboxes the Integer tag set in the constructor, e.g. 1 for FROM_APP_CENTER.
            listener.onPick((Integer) v.getTag());
        }
    }
}
