/*
 * The same swipe-to-close wrapper as NestedSwipeBackFragment, but built on BaseFragment, outside
 * the nested listener chain. Subclass content is wrapped in a SwipeBackLayout, a finished swipe
 * pops the back stack after beforeFinish, and setSlideMode picks the swipe mode.
 */
package com.elnoren.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.widget.SwipeBackLayout;

public abstract class SwipeBackFragment extends BaseFragment implements SwipeBackLayout.SwipeBackListener {
    public static final int SLIDE_FORBIDDEN = 0;
    public static final int SLIDE_FREE = 1;
    public static final int SLIDE_EDGE_ONLY = 2;
    protected SwipeBackLayout swipeBackLayout;

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built once and reused, so createContentView runs only on the first view
        // creation.
        if (swipeBackLayout == null) {
            swipeBackLayout = (SwipeBackLayout) inflater.inflate(R.layout.swipe_back_layout, null);
            View view = createContentView(inflater, container, savedInstanceState);

            // The listener and content are attached only when both exist; if createContentView
            // returns null, the empty layout is returned and this fragment is not registered as
            // its swipe listener.
            if (swipeBackLayout != null && view != null) {
                swipeBackLayout.setCallBackListener(this);
                swipeBackLayout.addView(view);
            }
        }

        return swipeBackLayout;
    }

    @Override
    public void onSwipeFinish() {
        beforeFinish();
        if (!isFinishing()) {
            // The pop is skipped when the fragment is already detached or its activity is
            // finishing.
            getFragmentManager().popBackStack();
        }
    }

    protected void beforeFinish() {

    }

    /**
     * Ignored before the layout exists, and unknown modes change nothing; SLIDE_FORBIDDEN leaves
     * the edge setting unchanged.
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
