/*
 * Nested fragment whose content sits inside a SwipeBackLayout. Subclasses supply the content
 * through createContentView, and a finished swipe runs the beforeFinish hook and then pops this
 * fragment from its manager's back stack. setSlideMode chooses between no swiping, swiping
 * anywhere and swiping from the screen edge only.
 */
package com.elnoren.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.widget.SwipeBackLayout;

public abstract class NestedSwipeBackFragment extends NestedFragment implements SwipeBackLayout.SwipeBackListener {
    public static final int SLIDE_FORBIDDEN = 0;
    public static final int SLIDE_FREE = 1;
    public static final int SLIDE_EDGE_ONLY = 2;
    protected SwipeBackLayout swipeBackLayout;

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built once and returned again on later calls, so createContentView runs
        // only on the first view creation.
        if (swipeBackLayout == null) {
            swipeBackLayout = (SwipeBackLayout) inflater.inflate(R.layout.swipe_back_layout, null);
            swipeBackLayout.setCallBackListener(this);
            View view = createContentView(inflater, container, savedInstanceState);
            swipeBackLayout.addView(view);
        }

        return swipeBackLayout;
    }

    @Override
    public void onSwipeFinish() {
        beforeFinish();
        // The pop is skipped when the fragment is already detached or its activity is finishing.
        if (!isFinishing()) {
            getFragmentManager().popBackStack();
        }
    }

    protected void beforeFinish() {

    }

    /**
     * Ignored until onCreateView has built the layout, and unknown modes change nothing.
     * SLIDE_FORBIDDEN sets only the forbid flag and leaves the edge setting as it was.
     */
    public void setSlideMode(int mode) {
        if (swipeBackLayout != null) {
            if (mode == SLIDE_FORBIDDEN) {
                swipeBackLayout.setForbidSlide(true);
            } else if (mode == SLIDE_FREE) {
                swipeBackLayout.setScreenEdge(false);
                swipeBackLayout.setForbidSlide(false);
            } else if (mode == SLIDE_EDGE_ONLY) {
                swipeBackLayout.setForbidSlide(false);
                swipeBackLayout.setScreenEdge(true);
            }
        }
    }
}
