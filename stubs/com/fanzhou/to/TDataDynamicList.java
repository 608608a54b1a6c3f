/*
 * Replacement for the maker's shared library (com.fanzhou): an answer whose data is a page of a
 * feed with the cursor of its last row (index_updateTime "-1" when nothing follows).
 */
package com.fanzhou.to;

import java.util.List;

public class TDataDynamicList<T> extends TData<TDataDynamicList.DynamicList<T>> {

    @Override
    public DynamicList<T> getData() {
        return super.getData();
    }

    public static class DynamicList<T> {
        private String index_updateTime;
        private String index_Id;
        private List<T> list;

        public String getIndex_updateTime() {
            return index_updateTime;
        }

        public String getIndex_Id() {
            return index_Id;
        }

        public List<T> getList() {
            return list;
        }
    }
}
