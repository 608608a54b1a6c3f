package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.note.ContentItemListener;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.NoteImage;
import com.fanzhou.common.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a note being written: its text (the first child), then its pictures. Saved as HTML:
 * the text, then an img tag for each picture (src: its path). A tap on the text while it cannot be
 * edited goes to the ContentItemListener as onItemOpen(null, "text"); a change of the text or the
 * pictures as onItemOpen(null, "change").
 */
public class ContentView extends LinearLayout implements View.OnClickListener {
    private final EditText textView;
    private final List<String> imagePaths = new ArrayList<String>();
    private ContentItemListener listener;
    private boolean editable;
    private boolean addRecentImage;

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new EditText(context);
        textView.setHint("正文");
        textView.setMinLines(3);
        textView.setOnClickListener(this);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changed();
            }
        });
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContentItemListener(ContentItemListener listener) {
        this.listener = listener;
    }

    public void setContentItems(ContentItems items) {
        String html = items.getContentText().replaceAll("<img[^>]*>", "");
        textView.setText(html.isEmpty() ? "" : Html.fromHtml(html).toString().trim());
        removeViews(1, getChildCount() - 1);
        imagePaths.clear();
        for (NoteImage image : items.getNoteImages()) {
            addImage(image.getLocalPath());
        }
    }

    public ContentItems getContentItems() {
        ContentItems items = new ContentItems(getContext());
        items.setContentText(toString());
        return items;
    }

    /** The action ("camera", "voiceRecord") is what the editor opens with; the text waits for it. */
    public void setEditMode(boolean edit, String action) {
        setIsEdit(edit);
        if (edit && TextUtils.isEmpty(action)) {
            textView.requestFocus();
        }
    }

    public void setIsEdit(boolean edit) {
        editable = edit;
        textView.setFocusable(edit);
        textView.setFocusableInTouchMode(edit);
    }

    /** Puts the cursor at the end of the text. */
    public void focusItem(int position, boolean toEnd) {
        if (editable) {
            textView.requestFocus();
            textView.setSelection(textView.getText().length());
        }
    }

    /** A picture from the recent-picture hint is added the same way, without taking the focus. */
    public void setAddRecentImage(boolean addRecentImage) {
        this.addRecentImage = addRecentImage;
    }

    public void addImages(NoteImage[] images) {
        for (NoteImage image : images) {
            addImage(image.getLocalPath());
        }
        if (!addRecentImage) {
            focusItem(0, true);
        }
        addRecentImage = false;
    }

    /** The pictures after they were edited: those left, in their order. */
    public void updateImages(List<ImageItem> images) {
        removeViews(1, getChildCount() - 1);
        imagePaths.clear();
        if (images != null) {
            for (ImageItem item : images) {
                addImage(item.getImagePath());
            }
        }
    }

    private void changed() {
        if (listener != null) {
            listener.onItemOpen(null, "change");
        }
    }

    private void addImage(String path) {
        imagePaths.add(path);
        ImageView view = new ImageView(getContext());
        view.setAdjustViewBounds(true);
        view.setContentDescription(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        view.setImageBitmap(BitmapFactory.decodeFile(path, options));
        view.setBackgroundColor(0xFFEEF1F4);
        view.setMinimumHeight(80);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        changed();
    }

    @Override
    public void onClick(View v) {
        if (!editable && listener != null) {
            listener.onItemOpen(null, "text");
        }
    }

    /** The body as saved: the text as HTML, then the pictures. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(TextUtils.htmlEncode(textView.getText().toString()).replace("\n", "<br>"));
        for (String path : imagePaths) {
            sb.append("<img src=\"").append(TextUtils.htmlEncode(path)).append("\"/>");
        }
        return sb.toString();
    }
}
