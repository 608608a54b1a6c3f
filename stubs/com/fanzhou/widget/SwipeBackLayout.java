/*
 * Replacement for the maker's shared library (com.fanzhou): a layout wrapped around a screen's
 * content that the user drags to the right to leave the screen; it is the app's own
 * core.widget.SwipeBackLayout under the library's names.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.view.View;

public class SwipeBackLayout extends com.elnoren.core.widget.SwipeBackLayout {

    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void init() {
        setEnableGesture(true);
    }

    public void setOnSwipeBackListener(final OnSwipeBackListener listener) {
        setCallBackListener(new SwipeBackListener() {
            @Override
            public void onSwipeFinish() {
                listener.onSwipeBack();
            }
        });
    }

    public void setEnableGesture(boolean enable) {
        setForbidSlide(!enable);
    }

    /** Puts the content inside this layout and answers the layout. */
    public View wrapContentView(View content) {
        addView(content);
        return this;
    }
}
