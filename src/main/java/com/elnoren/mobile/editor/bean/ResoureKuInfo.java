package com.elnoren.mobile.editor.bean;

/**
 * An attachment from the resource library (attachmentType 32, the file in att_dababase).
 */
public class ResoureKuInfo {
    private int attachmentType;
    private AttDababase att_dababase;

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAtt_dababase(AttDababase att_dababase) {
        this.att_dababase = att_dababase;
    }
}
