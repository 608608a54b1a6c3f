/*
 * Handles the result of a book download step: a fixed error string leads to login handling, while
 * any other non-null result is stored as the book's protocol and passed back to the fragment. A
 * null result does nothing.
 */
package com.elnoren.bookshelf;

import com.elnoren.document.Book;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

/**
 * Keeps the book, the grid item's callback and the fragment together, so one result can update the
 * shelf database, the item's listener and the fragment's shared loginPrompted flag.
 */
class BookDownloadTask extends TaskCallback {
    final Book book;
    final BookShelfFragment.DownloadItem callback;
    final BookShelfFragment fragment;

    BookDownloadTask(BookShelfFragment fragment, Book book, BookShelfFragment.DownloadItem downloadItem) {
        this.fragment = fragment;
        this.book = book;
        this.callback = downloadItem;
    }

    @Override
    public void onPostExecute(Object obj) {
        String str = null;
        if (obj != null){
            if (obj.equals("验证错误")) {
                // When not logged in, the user is only prompted and the item reports failure; the
                // download itself is not cancelled on this path.
                if (!LoginManager.getInstance(this.fragment.getActivity()).isLoggedIn()) {
                    ToastUtils.showText(this.fragment.getActivity().getApplicationContext(),
                            String.format("请登录后继续下载:《%s》", book.title));
                    callback.downloadListener.onDownloadFailed(String.valueOf(book.ssid), null);
                } else {
                    // Logged in but rejected: stop the download, store flag 2, and open login only
                    // once per fragment, because loginPrompted is never reset here.
                    this.fragment.downloadManager.cancel(String.valueOf(book.getSsid()));
                    this.fragment.shelfDao.updateCompletedFlag(book.getSsid(), 2);
                    callback.downloadListener.onDownloadStopped(book.getSsid());
                    if (!this.fragment.loginPrompted) {
                        this.fragment.loginPrompted = true;
                        LoginManager.getInstance(this.fragment.getActivity()).login(this.fragment.getActivity(), 65433);
                    }
                }
            } else {
                // Any other result must be a String, or this cast throws.
                book.bookProtocol = str = (String) obj;
                this.fragment.shelfDao.updateBookProtocol(book.ssid, book.bookProtocol);
                this.fragment.handleBookProtocol(callback, str);
            }
        }
    }
}
