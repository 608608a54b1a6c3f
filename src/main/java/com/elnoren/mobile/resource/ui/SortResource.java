package com.elnoren.mobile.resource.ui;

/**
 * A resource of a reorder answer and its new order (norder).
 */
public class SortResource {
    private String cataid;
    private String key;
    private int norder;

    public String getCataid() {
        return cataid;
    }

    public String getKey() {
        return key;
    }

    public int getNorder() {
        return norder;
    }
}
