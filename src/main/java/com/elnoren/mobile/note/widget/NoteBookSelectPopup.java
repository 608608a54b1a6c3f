/*
 * Builds a single-choice list popup of notebooks and maps a tapped position back to its NoteBook.
 * books holds a root entry with cid "-1" followed by the notebooks NoteBookDao returns. The names
 * shown are in the same order, so a list position is also an index into books. createPopup must
 * run before setSelectedCid, since it creates listView.
 */
package com.elnoren.mobile.note.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.dao.NoteBookDao;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of the user's notebooks, the root ("-1") first; the one chosen goes to the listener.
 */
public class NoteBookSelectPopup {

    public interface OnNoteBookSelectListener {
        void onNoteBookSelected(NoteBook book);
    }

    private OnNoteBookSelectListener listener;
    private ListView listView;
    /**
     * Filled by createPopup. The names shown are built from it in the same order.
     */
    private final List<NoteBook> books = new ArrayList<NoteBook>();

    public void setListener(OnNoteBookSelectListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopup(Activity activity) {
        // The root entry is made here and placed at position 0; it does not come from NoteBookDao.
        NoteBook root = new NoteBook();
        root.setCid("-1");
        root.setName("根目录");
        books.add(root);
        books.addAll(NoteBookDao.getInstance(activity).getNoteBooks());
        List<String> names = new ArrayList<String>();
        for (NoteBook book : books) {
            names.add(book.getName());
        }
        listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the index in books because names was built from books in
                // order. The listener must be set before a tap.
                listener.onNoteBookSelected(books.get(position));
            }
        });
        PopupWindow popup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        return popup;
    }

    /** Marks the notebook chosen now ("-1": the root). */
    public void setSelectedCid(String cid) {
        // Each book with that cid is checked. In single-choice mode, checking one clears the
        // previous check. An unknown cid checks nothing. getCid must not return null, since equals
        // is called on it.
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getCid().equals(cid)) {
                listView.setItemChecked(i, true);
            }
        }
    }
}
