package com.elnoren.mobile.attention;

import android.widget.Button;

/** A parent fragment that lends its child list the button for its actions. */
public interface ActionButtonHost {
    Button getActionButton();
}
