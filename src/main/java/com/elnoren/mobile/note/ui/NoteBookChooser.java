/*
 * Shows a single-choice list made of a root notebook built here followed by the notebooks
 * NoteBookDao returns. It ticks the entry whose cid matches the "cid" extra and finishes on the
 * first tap, returning that notebook. Callers start it through open, so the answer arrives under
 * NoteEditFragment.REQUEST_NOTEBOOK.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.dao.NoteBookDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing the notebook a note goes to: the root ("-1") and the user's notebooks, the current one
 * ticked. Answers request 888 with "selectedNotebooks" (the one chosen).
 */
public class NoteBookChooser extends Activity implements AdapterView.OnItemClickListener {
    private final List<NoteBook> books = new ArrayList<NoteBook>();

    public static void open(Activity activity, String cid) {
        activity.startActivityForResult(new Intent(activity, NoteBookChooser.class).putExtra("cid", cid),
                NoteEditFragment.REQUEST_NOTEBOOK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root goes in first so it sits at position 0, and books stays index-aligned with the
        // names shown, which onItemClick relies on.
        NoteBook root = new NoteBook();
        root.setCid("-1");
        root.setName("根目录");
        books.add(root);
        books.addAll(NoteBookDao.getInstance(this).getNoteBooks());
        List<String> names = new ArrayList<String>();
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (NoteBook book : books) {
            names.add(book.getName());
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        // If no cid matches, nothing is ticked. In single-choice mode a later match replaces an
        // earlier one.
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getCid().equals(getIntent().getStringExtra("cid"))) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The result is a list holding only the tapped notebook, and it is the root when position
        // 0 is tapped.
        ArrayList<NoteBook> selected = new ArrayList<NoteBook>();
        selected.add(books.get(position));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedNotebooks", selected));
        finish();
    }
}
