package com.elnoren.mobile.contacts;

import android.widget.Button;

/** An activity that lends the contacts list its header's button for the confirmation. */
public interface HeaderButtonHost {
    Button getHeaderButton();
}
