/*
 * Builds a full-width popup with one button per option, stacked vertically. A tap on the first
 * button calls onFirstOption, and a tap on the second calls onSecondOption.
 */
package com.elnoren.mobile.note.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;

/**
 * A sheet from the bottom with two options: take a picture, pick from the album.
 */
public class ActionSheet {

    public interface ActionSheetListener {
        void onFirstOption();

        void onSecondOption();
    }

    /**
     * Must be set before a button is tapped, since the click handlers call it without a null
     * check.
     */
    private ActionSheetListener listener;

    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopup(Activity activity) {
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFFFFFFF);
        // This order fixes which listener method each button calls: index 0 goes to onFirstOption.
        int[] texts = {R.string.attach_take_pic, R.string.attach_picture};
        for (int i = 0; i < texts.length; i++) {
            // Copied into a final flag because the anonymous listener cannot read the loop
            // counter.
            final boolean first = i == 0;
            Button button = new Button(activity);
            button.setText(texts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (first) {
                        listener.onFirstOption();
                    } else {
                        listener.onSecondOption();
                    }
                }
            });
            sheet.addView(button);
        }
        // Focusable, so the popup takes touches and keys while shown. The caller decides where it
        // appears.
        PopupWindow popup = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Colour 0 gives the window a fully transparent background.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        return popup;
    }
}
