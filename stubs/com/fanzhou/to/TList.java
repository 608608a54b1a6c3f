/*
 * Replacement for the maker's shared library (com.fanzhou): one page of a list with the total
 * count and the number of pages.
 */
package com.fanzhou.to;

import java.util.List;

public class TList<T> {
    private List<T> list;
    private int allCount;
    private int pageCount;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
        this.allCount = list == null ? 0 : list.size();
        this.pageCount = 1;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getPageCount() {
        return pageCount;
    }
}
