/*
 * Replacement for the maker's shared library (com.fanzhou): an answer whose data is a page of a
 * list.
 */
package com.fanzhou.to;

public class TDataList<T> extends TData<TList<T>> {

    @Override
    public TList<T> getData() {
        return super.getData();
    }
}
