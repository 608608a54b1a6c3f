package com.elnoren.mobile.note;

/**
 * A picture of a note: on the server (imgUrl), or on the device (localPath) with the code it is
 * uploaded under, and whether it goes up at its original size.
 */
public class NoteImage {
    private String imgUrl;
    private String localPath;
    private String code;
    private boolean uploadOriginal;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUploadOriginal(boolean uploadOriginal) {
        this.uploadOriginal = uploadOriginal;
    }
}
