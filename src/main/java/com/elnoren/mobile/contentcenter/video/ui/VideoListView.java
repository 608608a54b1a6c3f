package com.elnoren.mobile.contentcenter.video.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contentcenter.video.VideoInfo;
import com.fanzhou.cache.CachePaths;
import com.fanzhou.image.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of videos, each with its title and its cover from the image cache (a placeholder until
 * the cover is cached). A cover not yet in the cache is loaded; VideoCoverLoadListener saves it to
 * its cache file and redraws the list.
 */
public class VideoListView extends ListView {
    private final List<VideoInfo> videos = new ArrayList<VideoInfo>();

    final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public VideoInfo getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_cover, parent, false);
            ((TextView) view.findViewById(R.id.tv_name)).setText(getItem(position).getTitle());
            ImageView cover = (ImageView) view.findViewById(R.id.iv_cover);
            String path = CachePaths.getImagePath(getItem(position).getCoverUrl());
            if (path.length() > 0 && new File(path).exists()) {
                cover.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                cover.setImageResource(R.drawable.cover_placeholder);
            }
            return view;
        }
    };

    public VideoListView(Context context) {
        this(context, null);
    }

    public VideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /** Shows the videos and loads the covers that are not cached yet. */
    public void setVideos(List<VideoInfo> list) {
        videos.clear();
        videos.addAll(list);
        adapter.notifyDataSetChanged();
        for (VideoInfo video : list) {
            String path = CachePaths.getImagePath(video.getCoverUrl());
            if (path.length() > 0 && !new File(path).exists()) {
                ImageLoader.getInstance().loadImage(video.getCoverUrl(), new VideoCoverLoadListener(this, path));
            }
        }
    }
}
