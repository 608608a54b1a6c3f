/*
 * Draws a filled circle in the pulse color and, between startScale and stopScale, animates it
 * growing and shrinking about its center.
 */
package com.elnoren.bookshelf.wifi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.elnoren.mobile.R;

/**
 * A circle that pulses while a transfer runs.
 */
public class CirceScaleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirceScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.wifi_pulse));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so a 200 by 100 view gets a circle of radius 50
        // centered at (100, 50).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }

    public void startScale() {
        ScaleAnimation pulse = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales from 60% to full size in 600 ms and back again, a 1.2 second cycle that repeats
        // until stopScale clears it.
        pulse.setDuration(600);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        startAnimation(pulse);
    }

    public void stopScale() {
        clearAnimation();
    }
}
