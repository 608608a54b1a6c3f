package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen (extras "urls", "index"). The first commit does not hold this
 * screen: a plain Activity that opens.
 */
public class TopicImageViewerActivity extends Activity {

    public static void start(Context context, List<String> urls, int index) {
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
