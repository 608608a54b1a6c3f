package com.elnoren.mobile.editor.bean;

/**
 * A file of the resource library: its size, name, type and the id the library knows it by.
 */
public class AttDababase {
    private int dataSize;
    private String dataName;
    private String dataType;
    private String objectid;

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }
}
