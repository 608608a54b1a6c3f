package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fanzhou.util.DisplayUtils;

/**
 * A small popup showing the picture taken last, offered for adding; a tap on it goes to the
 * picture click listener.
 */
public class RecentPicturePopup extends PopupWindow {
    public ImageView imageView;
    private String imagePath;

    public RecentPicturePopup(Activity activity) {
        super(new ImageView(activity), DisplayUtils.dp2px(activity, 80), DisplayUtils.dp2px(activity, 100));
        imageView = (ImageView) getContentView();
        imageView.setBackgroundColor(0xFFEEF1F4);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setOnPictureClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }
}
