/*
 * Draws each item as a bare CheckBox, reusing a recycled one when it gets one. The lists come in
 * through setters: items, selectedNotes and selectedBooks must all be set before rows are drawn.
 * The adapter keeps the callers' own lists, so a change the caller makes in them shows after the
 * list is refreshed. Only notebook rows handle clicks themselves; note rows leave the tap to the
 * list view.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;

import java.util.List;

/**
 * Rows of notebooks and notes, each with a check box showing whether it is picked. A note's box
 * follows selectedNotes (its row's tap picks it); a notebook's box tap goes to the
 * OnBookSelectListener, which decides.
 */
public class NoteListAdapter extends BaseAdapter {

    public static abstract class OnBookSelectListener {
        public abstract void onBookSelected(NoteBook book);
    }

    private final Context context;
    private List<Parcelable> items;
    private List<Note> selectedNotes;
    private List<NoteBook> selectedBooks;
    private OnBookSelectListener bookListener;

    public NoteListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Parcelable> items) {
        this.items = items;
    }

    public void setSelectedNotes(List<Note> selectedNotes) {
        this.selectedNotes = selectedNotes;
    }

    public void setSelectedBooks(List<NoteBook> selectedBooks) {
        this.selectedBooks = selectedBooks;
    }

    public void setOnBookSelectListener(OnBookSelectListener listener) {
        this.bookListener = listener;
    }

    @Override
    public int getCount() {
        // With no items set yet, the list is simply empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        // Cleared first, so that setting the checked state of a recycled box fires no listener
        // left over from an earlier row.
        row.setOnCheckedChangeListener(null);
        final Object item = items.get(position);
        if (item instanceof NoteBook) {
            row.setText("[笔记本] " + ((NoteBook) item).getName());
            row.setChecked(selectedBooks.contains(item));
            row.setFocusable(true);
            // A tap toggles the box on its own, and this handler sets it back to what
            // selectedBooks says. The box therefore changes only once the listener updates that
            // list and the list is redrawn.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckBox) v).setChecked(selectedBooks.contains(item));
                    if (bookListener != null) {
                        bookListener.onBookSelected((NoteBook) item);
                    }
                }
            });
        } else {
            row.setText(((Note) item).getTitle());
            row.setChecked(selectedNotes.contains(item));
            // Note rows are made neither clickable nor focusable, so the tap goes to the
            // ListView's own item click instead of to the box.
            row.setOnClickListener(null);
            row.setClickable(false);
            row.setFocusable(false);
        }
        return row;
    }
}
