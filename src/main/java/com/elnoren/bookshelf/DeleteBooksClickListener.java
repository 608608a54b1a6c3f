/*
 * Runs when the user confirms deleting the selected books. For a logged-in user it first exports,
 * cancels and flags each book, then starts a sync thread. For every user it then removes the books
 * from the shelf and recent tables, drops the selected grid views, optionally starts a backup, and
 * resets the selection and edit mode. Both loops skip any book whose ssid equals RESERVED_SSID.
 */
package com.elnoren.bookshelf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.elnoren.document.Book;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.util.BookShelfUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class DeleteBooksClickListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final BookShelfFragment fragment;
    /**
     * A raw set whose elements are cast to Book; an element of any other type fails the cast.
     */
    final Set books;

    DeleteBooksClickListener(BookShelfFragment fragment, Set set, CheckBox checkBox) {
        this.fragment = fragment;
        this.books = set;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (LoginManager.getInstance(this.fragment.getActivity()).isLoggedIn()) {
            List<String> exportItems = new ArrayList<String>();

            for (Object o : books) {
                Book book = (Book) o;
                if (!book.getSsid().equals(BookShelfFragment.RESERVED_SSID)) {
                    exportItems.add(this.fragment.createExportItem(book));
                    this.fragment.downloadManager.cancel(String.valueOf(book.getSsid()));
                    this.fragment.shelfDao.updateCompletedFlag(book.getSsid(), 2);
                    // Sets the in-memory flag as well, so the refresh just below shows the same
                    // state as the database.
                    book.completed = 2;
                }
            }
            this.fragment.refreshShelf(this.fragment.shelfBooks);
            BookExportManager.getInstance().export(this.fragment.getActivity(), exportItems);
            // The sync thread starts before the deletes below run on this thread.
            new Thread(new BookSyncRunnable(this)).start();
        }
        for (Object o : books) {
            Book book = (Book) o;
            if (!book.getSsid().equals(BookShelfFragment.RESERVED_SSID)) {
                this.fragment.shelfDao.delete(book.ssid);
                this.fragment.recentDao.delete(book.ssid);
            }
        }

        BookShelfUtils.notifyBooksChanged(fragment.getActivity().getApplicationContext());
        this.fragment.refreshShelf(this.fragment.shelfBooks);
        this.fragment.onBooksRemoved();
        // Views are chosen by their selected state, so they must be collected before selectedBooks
        // is cleared further down.
        int count = this.fragment.bookGrid.getItemCount();
        List<View> selectedViews = new ArrayList<View>(this.books.size());
        for (int i = 0; i < count; i++) {
            View itemView = this.fragment.bookGrid.getItemView(i);
            if (itemView.isSelected()) {
                selectedViews.add(itemView);
            }
        }
        this.fragment.bookGrid.removeItemViews(selectedViews.toArray(new View[0]));
        // The backup runs only when the dialog's checkbox is ticked.
        if (this.checkBox.isChecked()) {
            new Thread(new BackupRunnable(this)).start();
        }
        this.fragment.selectedBooks.clear();
        this.fragment.updateSelectedCount(this.fragment.selectedBooks.size());
        if (!this.fragment.hasBooks()) {
            this.fragment.showEmptyView();
        }
        this.fragment.exitEditMode();
    }
}
