/*
 * Loads, on a background thread, either the child notebooks and notes of the fragment's parentBook
 * or the root ones, and can keep only books whose opened state matches the fragment's openedState.
 * It then puts books before notes, sorts the list with the fragment's noteOrderManager and records
 * bookCount. On the UI thread, it then replaces the fragment's items, hides the loading view and
 * can finish the activity when the list is empty. It reads and writes the fragment's fields
 * directly rather than returning them.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;
import java.util.List;

class LoadNotesTask extends AsyncTask<Void, Void, List<Parcelable>> {

    final BatchEditFragment fragment;
    final boolean finishIfEmpty;

    LoadNotesTask(BatchEditFragment fragment, boolean finishIfEmpty) {
        this.fragment = fragment;
        this.finishIfEmpty = finishIfEmpty;
    }

    @Override
    protected void onPreExecute() {
        // The loading view is only shown when the list is empty, so reloads after a delete or move
        // keep the current rows on screen.
        if (fragment.items.isEmpty()) {
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<Parcelable> doInBackground(Void... params) {
        List<NoteBook> books;
        List<Note> notes;
        if (fragment.parentBook != null) {
            books = fragment.noteBookDao.getChildBooks(fragment.parentBook.getCid());
            notes = fragment.noteDao.getNotes(fragment.parentBook.getCid());
        } else {
            books = fragment.noteBookDao.getRootBooks();
            notes = fragment.noteDao.getNotes(null);
        }
        // Any positive opened state counts as 1 before the comparison. The loop runs backwards so
        // that remove(i) does not shift the indices still to be visited.
        if (fragment.openedState != -1 && books != null) {
            for (int i = books.size() - 1; i >= 0; i--) {
                NoteBook book = books.get(i);
                int state = book.getOpenedState();
                if (state > 0) {
                    state = 1;
                }
                if (state != fragment.openedState) {
                    books.remove(i);
                }
            }
        }
        List<Parcelable> list = new ArrayList<>();
        if (books != null) {
            // bookCount is written on the background thread, and only when books is non-null;
            // otherwise the previous count stays.
            fragment.bookCount = books.size();
            list.addAll(books);
        }
        if (notes != null) {
            list.addAll(notes);
        }
        fragment.noteOrderManager.sort(list);
        return list;
    }


    @Override
    protected void onPostExecute(List<Parcelable> parcelables) {
        updateList(parcelables);
    }

    protected void updateList(List<Parcelable> parcelables) {
        fragment.loadingView.setVisibility(View.GONE);
        // With no notebooks there is nothing to reorder, so the header and the confirm button are
        // taken away.
        if (fragment.bookCount <= 0 && fragment.listView.c()) {
            if (fragment.headerView != null) {
                fragment.listView.removeHeaderView(fragment.headerView);
            }
            fragment.btnRight.setVisibility(View.GONE);
        }
        fragment.items.clear();
        fragment.items.addAll(parcelables);
        // Only reloads started with finishIfEmpty (after a delete or move) close the screen on an
        // empty result; the first load never does.
        if (finishIfEmpty && fragment.items.isEmpty()) {
            fragment.mActivity.finish();
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
