/*
 * Replacement for the chat SDK (com.hyphenate): what a message carries.
 */
package com.hyphenate.chat;

import android.os.Parcelable;

public abstract class EMMessageBody implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
