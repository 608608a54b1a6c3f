package com.elnoren.mobile.note;

import android.content.Context;
import android.text.Html;

/**
 * The rich content of a note (HTML: text with pictures), read as its parts.
 */
public class ContentItems {
    private String contentText = "";

    public ContentItems(Context context) {
    }

    public void setContentText(String contentText) {
        this.contentText = contentText == null ? "" : contentText;
    }

    /** The text alone, without markup or pictures. */
    public String getTxtContentText() {
        return Html.fromHtml(contentText).toString().replace("\uFFFC", "");
    }
}
