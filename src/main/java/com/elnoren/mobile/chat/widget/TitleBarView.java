package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A screen's title bar: a left (back) button, the title and a right button, hidden until used.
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
    }
}
