/*
 * Turns a list of DynamicDataInfo into rows, each a DynamicItemView made in code and bound by
 * position. The list is kept by reference, so a caller who changes it must notify this adapter.
 * Binding picks each row's part-tap listener by item type, and forwards a tap on the whole row to
 * the item listener if one is set. The three listeners are read when a row binds or is tapped, so
 * rows bound before a setter runs keep the older part-tap listener until they bind again.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.ContentItemListener;
import com.elnoren.mobile.note.widget.DynamicItemView;

import java.util.List;

/**
 * The rows of a person's notes and topics, each a DynamicItemView. A tap on a row goes to the
 * OnItemClickListener; taps on the parts of a note row go to the note callback, those on the parts
 * of a topic row to the OnItemChildClickListener.
 */
class DynamicListAdapter extends RecyclerView.Adapter<DynamicListAdapter.Holder> {

    interface OnItemClickListener {
        void onItemClick(DynamicDataInfo item);
    }

    /**
     * The caller's own list, not a copy: getItemCount and onBindViewHolder read it as it is at
     * that moment.
     */
    private final List<DynamicDataInfo> dataList;
    private ContentItemListener noteCallback;
    private ContentItemListener childListener;
    private OnItemClickListener itemListener;

    DynamicListAdapter(Activity activity, List<DynamicDataInfo> dataList) {
        this.dataList = dataList;
    }

    void setNoteCallback(ContentItemListener noteCallback) {
        this.noteCallback = noteCallback;
    }

    void setOnItemChildClickListener(ContentItemListener childListener) {
        this.childListener = childListener;
    }

    void setOnItemClickListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        DynamicItemView row = new DynamicItemView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DynamicDataInfo item = dataList.get(position);
        DynamicItemView row = (DynamicItemView) holder.itemView;
        row.setDynamicDataInfo(item);
        // Type 2 rows get the note callback and every other type gets the topic listener. A
        // recycled row is set again here, so a row reused from a note for a topic switches from
        // noteCallback to childListener instead of keeping the old one.
        row.setContentItemListener(item.getType() == 2 ? noteCallback : childListener);
        row.refreshView();
        // A new listener on each bind captures this position's final item and replaces the one
        // from the row's earlier bind. itemListener is read at tap time, so a null listener makes
        // the tap do nothing.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
