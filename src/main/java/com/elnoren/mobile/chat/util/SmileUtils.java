package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.elnoren.mobile.R;

import java.util.Arrays;
import java.util.List;

/**
 * The emoticons of the chat input: each is a text code shown as its picture. "[del]" is the
 * panel's backspace key.
 */
public class SmileUtils {

    public static class Emoticon {
        public final String text;
        public final int resId;

        Emoticon(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }
    }

    private static final List<Emoticon> EMOTICONS = Arrays.asList(
            new Emoticon("[微笑]", R.drawable.emoticon_smile),
            new Emoticon("[大笑]", R.drawable.emoticon_laugh),
            new Emoticon("[流泪]", R.drawable.emoticon_cry),
            new Emoticon("[点赞]", R.drawable.emoticon_like),
            new Emoticon("[del]", R.drawable.emoticon_del));

    public static List<Emoticon> getEmoticons() {
        return EMOTICONS;
    }

    /** The emoticon's code, shown as its picture sized to 20dp. */
    public static Spannable getSmiledText(Context context, Emoticon emoticon) {
        SpannableString text = new SpannableString(emoticon.text);
        Drawable drawable = context.getResources().getDrawable(emoticon.resId);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        text.setSpan(new ImageSpan(drawable), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
