package com.elnoren.mobile.note;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A notebook (folder of notes): its cid and name, the notebook it sits in (pcid, empty at the
 * root), who may read it (openedState 0 private, 1 public, 2 and 3 shared), whether it is pinned
 * (top) and its place in a list (sort).
 */
public class NoteBook extends JsonParcelable {
    private String cid;
    private String name;
    private String pcid;
    private int openedState;
    private int top;
    private double sort;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcid() {
        return pcid;
    }

    public void setPcid(String pcid) {
        this.pcid = pcid;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }

    public int getTop() {
        return top;
    }

    public double getSort() {
        return sort;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    public static final Creator<NoteBook> CREATOR = new Creator<NoteBook>(NoteBook.class);
}
