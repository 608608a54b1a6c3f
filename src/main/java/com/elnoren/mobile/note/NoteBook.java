package com.elnoren.mobile.note;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A notebook (folder of notes): its cid and name.
 */
public class NoteBook extends JsonParcelable {
    private String cid;
    private String name;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public static final Creator<NoteBook> CREATOR = new Creator<NoteBook>(NoteBook.class);
}
