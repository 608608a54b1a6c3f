/*
 * Background loader for NoteSortFragment: gathers the folders under parentBook, or the root
 * folders, filters them, appends the notes of the same folder, sorts the mixed list with the
 * fragment's NoteOrderManager and refills sortedItems on the main thread.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.dao.NoteDao;

import java.util.ArrayList;
import java.util.List;

class NoteSortLoadTask extends AsyncTask<Void, Void, List<Parcelable>> {
    final NoteSortFragment fragment;

    NoteSortLoadTask(NoteSortFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        // The spinner shows only when the list is empty, so reloads after a delete or move keep
        // the old rows until new ones arrive.
        if (fragment.sortedItems.isEmpty()) {
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<Parcelable> doInBackground(Void... params) {
        List<NoteBook> books = null;
        if (fragment.parentBook != null) {
            books = fragment.noteBookDao.getChildBooks(fragment.parentBook.getCid());
        } else {
            books = fragment.noteBookDao.getRootBooks();
        }
        // Loops run backwards so a removal doesn't skip the next entry. A positive opened state
        // counts as 1: with openedState 1, a folder whose state is 3 stays and one whose state is
        // 0 is removed.
        if (fragment.openedState != -1 && books != null) {
            for (int i = books.size() - 1; i >= 0; i--) {
                int value = books.get(i).getOpenedState();
                if (value > 0) {
                    value = 1;
                }
                if (value != fragment.openedState) {
                    books.remove(i);
                }
            }
        }

        // Folders with a positive top value are left out of the sortable list.
        for (int i = books.size() - 1; i >= 0; i--) {
            int value = books.get(i).getTop();
            if (value > 0) {
                books.remove(i);
            }
        }

        List<Parcelable> parcelables = new ArrayList<Parcelable>();
        if (books != null) {
            parcelables.addAll(books);
        }
        // The notes of the same folder follow, so they can be sorted, moved and deleted too.
        parcelables.addAll(NoteDao.getInstance(fragment.mActivity)
                .getNotes(fragment.parentBook == null ? null : fragment.parentBook.getCid()));

        // Folders and notes are sorted together, so their order numbers share one scale.
        fragment.noteOrderHelper.sort(parcelables);
        return parcelables;
    }

    @Override
    protected void onPostExecute(List<Parcelable> result) {
        showSortedNotes(result);
    }

    protected void showSortedNotes(List<Parcelable> notes) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.sortedItems.clear();
        fragment.sortedItems.addAll(notes);
        fragment.sortAdapter.notifyDataSetChanged();
    }
}
