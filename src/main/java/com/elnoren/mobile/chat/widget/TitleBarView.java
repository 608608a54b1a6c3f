package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A screen's title bar: a left (back) button, the title and a right button, hidden until used. The
 * left button goes back unless given another listener.
 */
public class TitleBarView extends RelativeLayout {
    public final Button leftButton;
    public final TextView titleView;
    public final Button rightButton;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        leftButton = (Button) findViewById(R.id.btn_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (Button) findViewById(R.id.btn_title_right);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }
}
