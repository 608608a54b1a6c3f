package com.elnoren.mobile.coverFlow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.cache.CachePaths;

import java.io.File;
import java.util.List;

/**
 * The channels with their names and their covers from the image cache (a placeholder until a
 * cover is cached). With loop 1 the channels repeat without end, so that position p shows
 * channel p % size and the cover flow never reaches its last item.
 */
class ChannelAdapter<T extends RssChannelInfo> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private final int loop;

    ChannelAdapter(Context context, List<T> items, int loop) {
        this.context = context;
        this.items = items;
        this.loop = loop;
    }

    @Override
    public int getCount() {
        return items.isEmpty() || loop != 1 ? items.size() : Integer.MAX_VALUE;
    }

    @Override
    public T getItem(int position) {
        return items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_cover, parent, false);
        T channel = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(channel.getName());
        ImageView cover = (ImageView) view.findViewById(R.id.iv_cover);
        String path = CachePaths.getImagePath(channel.getImgUrl());
        if (path.length() > 0 && new File(path).exists()) {
            cover.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            cover.setImageResource(R.drawable.cover_placeholder);
        }
        return view;
    }
}
