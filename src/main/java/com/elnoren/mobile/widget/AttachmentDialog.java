/*
 * Builds a confirmation dialog for sending something: a title, a message or image preview, a text
 * box, and a row of thumbnails of the images picked to go along. The picture button starts
 * AlbumActivity from the owner activity with the current picks and a limit of 9. The host must
 * pass that result on to onActivityResult, which replaces items and the thumbnails. Buttons take
 * either a View listener or a DialogInterface listener; the latter is wrapped so it receives this
 * dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE. No click here dismisses the dialog, so listeners
 * read getInputText and getItems and dismiss it themselves.
 */
package com.elnoren.mobile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks before sending: what is sent (an attachment, an image or a text), a message the user may
 * type, and images picked to go along: its picture button opens the album for REQUEST_ATTACHMENT,
 * and the host hands the result ("selectedBmp", ImageItems) to onActivityResult, which shows them.
 * The buttons' listeners read the text and images, and close the dialog themselves (a
 * DialogInterface listener gets the dialog and which button).
 */
public class AttachmentDialog extends Dialog {
    /** The hosts' REQUEST_ATTACHMENT. */
    public static final int REQUEST_ATTACHMENT = 2046;
    private final TextView titleView;
    private final TextView messageView;
    private final ImageView imageView;
    private final EditText inputView;
    private final LinearLayout imagesView;
    private final List<ImageItem> items = new ArrayList<ImageItem>();

    public AttachmentDialog(Context context) {
        super(context);
        // The picture button starts the album through the owner activity set here.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Must come before setContentView, since Android throws when a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_attachment);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        imageView = (ImageView) findViewById(R.id.iv_image);
        inputView = (EditText) findViewById(R.id.et_input);
        imagesView = (LinearLayout) findViewById(R.id.ll_images);
        findViewById(R.id.btn_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AlbumActivity.class);
                // A copy is sent, so the album gets the current picks while items itself stays
                // unchanged until onActivityResult replaces it.
                intent.putExtra("selectedBmp", new ArrayList<ImageItem>(items));
                intent.putExtra("imgMaxSize", 9);
                // The result comes back to the owner activity's onActivityResult, not to this
                // dialog; REQUEST_ATTACHMENT lets the host recognise it and forward it.
                getOwnerActivity().startActivityForResult(intent, REQUEST_ATTACHMENT);
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Shows an attachment as what is sent (every kind the same way here, whatever the flag). */
    public void setAttachment(Attachment attachment, boolean flag) {
        messageView.setText("[附件]");
    }

    public void setImage(String path) {
        // Decoded at full size on the calling thread; a file that BitmapFactory cannot decode
        // gives a null bitmap, and the view is still made visible.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        imageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.btn_cancel, text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.btn_ok, text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, asViewListener(listener, BUTTON_NEGATIVE));
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, asViewListener(listener, BUTTON_POSITIVE));
    }

    /**
     * which is fixed when the wrapper is made, so one DialogInterface listener can serve both
     * buttons and tell them apart.
     */
    private View.OnClickListener asViewListener(final DialogInterface.OnClickListener listener, final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(AttachmentDialog.this, which);
            }
        };
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public String getInputText() {
        // Trimmed, so input of only spaces reads as an empty string.
        return inputView.getText().toString().trim();
    }

    public List<ImageItem> getItems() {
        // The live list, not a copy: it changes whenever onActivityResult takes new picks.
        return items;
    }

    /** Takes the images picked to go along and shows them. */
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked here. A cancelled pick, or a result without
        // "selectedBmp", leaves the current picks and thumbnails as they are.
        if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("selectedBmp") != null) {
            items.clear();
            // Child 0 of ll_images is kept and every later child is removed. Example: with child 0
            // and three thumbnails, removeViews(1, 3) leaves only child 0; with child 0 alone,
            // nothing is removed.
            imagesView.removeViews(1, imagesView.getChildCount() - 1);
            for (ImageItem item : (List<ImageItem>) data.getSerializableExtra("selectedBmp")) {
                items.add(item);
                ImageView thumb = new ImageView(getContext());
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumb.setImageBitmap(BitmapFactory.decodeFile(item.getImagePath()));
                // Each thumbnail is a square of the pixel size dp2px gives for 48, and its file is
                // decoded at full size.
                int size = DisplayUtils.dp2px(getContext(), 48);
                imagesView.addView(thumb, size, size);
            }
        }
    }
}
