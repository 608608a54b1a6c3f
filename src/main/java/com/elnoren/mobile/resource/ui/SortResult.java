package com.elnoren.mobile.resource.ui;

import java.util.List;

/**
 * The server's answer to a reorder: the new order of each resource it moved.
 */
public class SortResult {
    private List<SortResource> successList;

    public List<SortResource> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<SortResource> successList) {
        this.successList = successList;
    }
}
