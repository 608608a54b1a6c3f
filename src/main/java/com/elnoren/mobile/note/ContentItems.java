package com.elnoren.mobile.note;

import android.content.Context;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rich content of a note (HTML: text with pictures, each an img tag whose src is the picture's
 * path), read as its parts.
 */
public class ContentItems {
    private static final Pattern IMG = Pattern.compile("<img[^>]*src=\"([^\"]*)\"[^>]*>");
    private String contentText = "";

    public ContentItems(Context context) {
    }

    public void setContentText(String contentText) {
        this.contentText = contentText == null ? "" : contentText;
    }

    public String getContentText() {
        return contentText;
    }

    /** The text alone, without markup or pictures. */
    public String getTxtContentText() {
        return Html.fromHtml(contentText).toString().replace("\uFFFC", "");
    }

    /** The pictures, in the order they stand. */
    public List<NoteImage> getNoteImages() {
        List<NoteImage> images = new ArrayList<NoteImage>();
        Matcher m = IMG.matcher(contentText);
        while (m.find()) {
            NoteImage image = new NoteImage();
            image.setLocalPath(Html.fromHtml(m.group(1)).toString());
            images.add(image);
        }
        return images;
    }

    /** True when there is neither text nor a picture. */
    public boolean isEmpty() {
        return getTxtContentText().trim().isEmpty() && getNoteImages().isEmpty();
    }
}
