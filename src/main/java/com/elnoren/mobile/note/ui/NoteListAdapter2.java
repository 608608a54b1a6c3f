/*
 * List adapter that shows each dynamic in a DynamicItemView set up from the display flags and
 * strings held by the adapter. The data list is kept by reference, so rows added by the owner
 * appear after notifyDataSetChanged. Changes made through the setters apply to rows bound on later
 * getView calls.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.ContentItemListener;
import com.elnoren.mobile.note.widget.DynamicItemView;

import java.util.List;

public class NoteListAdapter2 extends BaseAdapter {
    /**
     * Uid of the signed-in user, read once at construction.
     */
    private String uid;


    private List<DynamicDataInfo> dataList;
    private ContentItemListener contentListener;
    private boolean fromNoteBook = false;
    /**
     * Defaults to true, while fromNoteBook defaults to false.
     */
    private boolean fromHomeDynamic = true;
    private String tag = "";
    private String titleType = "";

    public void setDataList(List<DynamicDataInfo> dataList) {
        this.dataList = dataList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public NoteListAdapter2(Context context) {
        uid = ApiUrls.getUid(context);
    }


    @Override
    public int getCount() {
        // Reports zero rows until setDataList is called, so the list view does not bind rows from
        // a null list.
        return dataList == null ? 0 : dataList.size();
    }

    public DynamicDataInfo getDataAt(int position) {
        // Throws when the list is null or the position is out of range; callers stay within
        // getCount.
        return dataList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDataAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast straight to DynamicItemView, which holds because this adapter
        // creates no other row type.
        DynamicItemView item = (DynamicItemView) convertView;
        if (item == null) {
            item = new DynamicItemView(parent.getContext());
        }
        // Every property is set again on each bind, since a recycled view still carries the
        // previous row's values.
        item.setFromNoteBook(fromNoteBook);
        item.setFromHomeDynamic(fromHomeDynamic);
        item.setTag(tag);
        item.setTitle_type(titleType);
        item.setDynamicDataInfo(getDataAt(position));
        item.setContentItemListener(contentListener);
        item.refreshView();
        return item;
    }

    public void setContentListener(ContentItemListener contentListener) {
        this.contentListener = contentListener;
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only calls the base method.
        super.notifyDataSetChanged();
    }

}
