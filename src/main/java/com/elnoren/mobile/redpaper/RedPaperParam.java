package com.elnoren.mobile.redpaper;

import java.io.Serializable;

/**
 * What a red packet is sent with: the source's id (sid), its name and kind (stype, "4" a note).
 */
public class RedPaperParam implements Serializable {
    private String sid;
    private String name;
    private String stype;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }
}
