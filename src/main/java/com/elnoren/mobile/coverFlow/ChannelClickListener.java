package com.elnoren.mobile.coverFlow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.rss.RssChannelInfo;

/**
 * Opens a tapped channel: its feed address goes to the app that views it.
 */
public class ChannelClickListener {
    private final Context context;

    public ChannelClickListener(Context context) {
        this.context = context;
    }

    public void onChannelClick(RssChannelInfo channel) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channel.getUrl())));
    }
}
