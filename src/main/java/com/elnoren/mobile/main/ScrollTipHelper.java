package com.elnoren.mobile.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.fanzhou.util.ToastUtils;

/**
 * The tip shown once when the user has scrolled a list far down: a tap on the title bar takes the
 * list back to its top. State 0 is ready to show.
 */
public class ScrollTipHelper {
    private static final ScrollTipHelper INSTANCE = new ScrollTipHelper();
    private Context context;
    private int state;

    public static ScrollTipHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("scroll_tip", Context.MODE_PRIVATE);
    }

    /** Whether the tip has not been shown yet. */
    public boolean isEnabled(Context context) {
        this.context = context.getApplicationContext();
        return !prefs().getBoolean("shown", false);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void show() {
        if (state == 0 && context != null && !prefs().getBoolean("shown", false)) {
            prefs().edit().putBoolean("shown", true).apply();
            ToastUtils.showText(context, "点击顶部标题栏，可以快速回到顶部");
        }
    }
}
