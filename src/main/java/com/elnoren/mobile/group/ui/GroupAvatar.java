/*
 * An ImageView that crops its picture to fill the view, can be clipped to an oval, and loads a
 * picture from a URL over a default avatar.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.fanzhou.util.ImageUtils;

import java.util.List;

/**
 * An avatar loaded from a URL over a placeholder. Style 1 is round, 0 square.
 */
public class GroupAvatar extends ImageView {
    public GroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setStyle(int style) {
        // Style 1 clips to an oval sized to the view's width and height at outline time; any other
        // value turns clipping off and uses the background's outline.
        setClipToOutline(style == 1);
        setOutlineProvider(style == 1 ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        } : ViewOutlineProvider.BACKGROUND);
    }

    /** A group without a logo shows its first member picture. */
    public void setImage(List<String> photoList) {
        setImage(photoList == null || photoList.isEmpty() ? null : photoList.get(0));
    }

    public void setImage(String imageUrl) {
        // The placeholder is set first, so the default avatar shows until ImageUtils puts the
        // loaded picture in its place.
        setImageResource(R.drawable.avatar_default);
        ImageUtils.displayImage(getContext(), imageUrl, this);
    }
}
