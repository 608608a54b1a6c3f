/*
 * Replacement for the chat SDK (com.hyphenate): an image message's body, a file on the device.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    /**
     * This stub keeps only the local file path, unlike the Hyphenate SDK, whose image body also
     * carries a remote URL and thumbnail once uploaded.
     */
    private final String localUrl;
    private boolean sendOriginalImage;

    public EMImageMessageBody(File imageFile) {
        localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localUrl);
        dest.writeInt(sendOriginalImage ? 1 : 0);
    }

    public static final Parcelable.Creator<EMImageMessageBody> CREATOR = new Parcelable.Creator<EMImageMessageBody>() {
        public EMImageMessageBody createFromParcel(Parcel in) {
            EMImageMessageBody body = new EMImageMessageBody(new File(in.readString()));
            body.sendOriginalImage = in.readInt() == 1;
            return body;
        }

        public EMImageMessageBody[] newArray(int size) {
            return new EMImageMessageBody[size];
        }
    };
}
