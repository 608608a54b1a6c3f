package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnoren.mobile.user.UserInfo;

/**
 * A user's flowers: one star for each ten flowers begun (up to the star number), then the count;
 * compact mode shows the count alone.
 */
public class StatisUserDataView extends TextView {
    private int starNum = 5;
    private boolean compactMode;

    public StatisUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /** Shows the user's flowers; answers how many there are (0: nothing to show). */
    public int bindData(UserFlowerData data, UserInfo user) {
        int count = data == null ? 0 : data.getFlower();
        StringBuilder text = new StringBuilder();
        for (int i = 0; !compactMode && i < Math.min(starNum, (count + 9) / 10); i++) {
            text.append('★');
        }
        setText(text.append(' ').append(count).toString().trim());
        return count;
    }

    public void reset() {
        setText("");
    }
}
