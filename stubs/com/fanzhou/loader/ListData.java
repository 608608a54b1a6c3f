/*
 * Replacement for the maker's shared library (com.fanzhou): one page of a list answer, with the
 * count of all items on the server.
 */
package com.fanzhou.loader;

import java.util.List;

public class ListData<T> {
    private final int allCount;
    private final List<T> list;

    public ListData(int allCount, List<T> list) {
        this.allCount = allCount;
        this.list = list;
    }

    public int getAllCount() {
        return allCount;
    }

    public List<T> getList() {
        return list;
    }
}
