/*
 * Shows the shelf's books as text tiles in a grid that loadShelf builds from the database, each
 * tile tagged with its Book and always ending in the reserved add tile. Clicks go through onClick.
 * The title button toggles edit mode. The delete button opens a confirm dialog that hands the
 * selection to DeleteBooksClickListener. A tile either toggles its selection, opens the downloaded
 * book, or requests the book's download protocol. handleBookProtocol starts the download, and a
 * DownloadItem's listener saves the result and redraws that book's tile. A local broadcast and the
 * cloud shelf reply both reload the whole grid.
 */
package com.elnoren.bookshelf;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.bookshelf.wifi.WifiSendFragment;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.DialogManager;
import com.elnoren.dao.BookDao;
import com.elnoren.dao.BookShelfDao;
import com.elnoren.dao.RecentBookDao;
import com.elnoren.document.Book;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.HttpRequestTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.BookShelfUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The bookshelf: a grid of the shelf's books ending in the "+" tile (RESERVED_SSID) that opens the
 * Wi-Fi transfer. A downloaded book opens, any other downloads; a signed-in user's cloud shelf is
 * added to it. In edit mode the selected books are deleted.
 */
public class BookShelfFragment extends BaseFragment implements View.OnClickListener {
    /** The "+" tile's id: it is never deleted. */
    public static final String RESERVED_SSID = "reserved_add";
    @Inject
    BookShelfDao shelfDao;
    @Inject
    RecentBookDao recentDao;
    @Inject
    BookDao bookDao;
    /**
     * Lives as long as the fragment, so a second download of the same book replaces the first.
     */
    final BookDownloadManager downloadManager = new BookDownloadManager();
    /**
     * Always ends with the reserved add tile, which is why hasBooks needs more than one entry.
     */
    final List<Book> shelfBooks = new ArrayList<Book>();
    final Set<Book> selectedBooks = new HashSet<Book>();
    BookGridView bookGrid;
    boolean loginPrompted;
    boolean editMode;
    TitleBarView titleBar;
    TextView emptyView;
    Button deleteButton;
    /**
     * Rebuilds the grid whenever ACTION_BOOKS_CHANGED is broadcast locally; it is registered in
     * onActivityCreated and unregistered in onDestroy.
     */
    private final BroadcastReceiver booksChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadShelf();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_shelf, container, false);
        titleBar = view(root, R.id.title_bar);
        titleBar.titleView.setText(R.string.bookshelf_title);
        titleBar.rightButton.setText(R.string.bookshelf_edit);
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setOnClickListener(this);
        emptyView = view(root, R.id.tv_shelf_empty);
        bookGrid = view(root, R.id.book_grid);
        deleteButton = view(root, R.id.btn_delete_books);
        deleteButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadShelf();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(booksChanged,
                new IntentFilter(BookShelfUtils.ACTION_BOOKS_CHANGED));
        // Only a signed-in user's cloud shelf is fetched; CloudShelfCallback merges it in and
        // reloads.
        if (LoginManager.getInstance(getActivity()).isLoggedIn()) {
            new HttpRequestTask<String>(getActivity(), ApiUrls.getCloudShelfUrl(getActivity()), String.class,
                    new CloudShelfCallback()).execute();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(booksChanged);
        super.onDestroy();
    }

    /** Shows the shelf as the database holds it. */
    void loadShelf() {
        // Every tile is recreated with fresh Book objects from the database, so the selection is
        // cleared too. A DownloadItem still running finds its tile again by id.
        shelfBooks.clear();
        shelfBooks.addAll(shelfDao.getBooks());
        shelfBooks.add(new Book(RESERVED_SSID, getString(R.string.bookshelf_add), 1));
        selectedBooks.clear();
        bookGrid.removeAllViews();
        for (Book book : shelfBooks) {
            TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_book, bookGrid, false);
            item.setTag(book);
            item.setOnClickListener(this);
            bind(item, book, null);
            bookGrid.addView(item);
        }
        emptyView.setVisibility(hasBooks() ? View.GONE : View.VISIBLE);
    }

    private void bind(View item, Book book, String state) {
        // completed is 1 for a downloaded book, which shows just its title. 2 marks a stopped
        // download, and any other value marks a book not yet downloaded; both of these add a
        // second line.
        if (state == null && book.completed != 1) {
            state = getString(book.completed == 2 ? R.string.bookshelf_stopped : R.string.bookshelf_not_downloaded);
        }
        ((TextView) item).setText(state == null ? book.title : book.title + "\n" + state);
    }

    private View itemView(Book book) {
        for (int i = 0; i < bookGrid.getItemCount(); i++) {
            // Matches by ssid rather than by object, because a reload gives the tile a different
            // Book instance than the one a download holds.
            if (((Book) bookGrid.getItemView(i).getTag()).ssid.equals(book.ssid)) {
                return bookGrid.getItemView(i);
            }
        }
        return null;
    }

    /** Shows the state of those books that are in the grid. */
    void refreshShelf(List books) {
        for (Object book : books) {
            View item = itemView((Book) book);
            if (item != null) {
                bind(item, (Book) book, null);
            }
        }
    }

    /**
     * This id is what BookExportManager stores as pending removal from the cloud shelf.
     */
    String createExportItem(Book book) {
        return book.getSsid();
    }

    void onBooksRemoved() {
        // The selected books are the same objects the tiles carry from this list, so they are
        // found in it; the selection itself is left as it is.
        shelfBooks.removeAll(selectedBooks);
    }

    void updateSelectedCount(int count) {
        deleteButton.setText(getString(R.string.bookshelf_delete_count, count));
        // With nothing selected, the delete button is disabled, so the confirm dialog cannot be
        // opened on an empty selection.
        deleteButton.setEnabled(count > 0);
    }

    boolean hasBooks() {
        // The reserved tile is always present, so a single entry means the shelf is empty.
        return shelfBooks.size() > 1;
    }

    void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    void exitEditMode() {
        editMode = false;
        selectedBooks.clear();
        // Tiles show their selection through the view's selected state, so each tile must be reset
        // along with the set.
        for (int i = 0; i < bookGrid.getItemCount(); i++) {
            bookGrid.getItemView(i).setSelected(false);
        }
        deleteButton.setVisibility(View.GONE);
        titleBar.rightButton.setText(R.string.bookshelf_edit);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.rightButton) {
            if (editMode) {
                exitEditMode();
            } else {
                editMode = true;
                updateSelectedCount(0);
                deleteButton.setVisibility(View.VISIBLE);
                titleBar.rightButton.setText(R.string.bookshelf_done);
            }
        } else if (v == deleteButton) {
            CheckBox backup = new CheckBox(getActivity());
            backup.setText(R.string.bookshelf_backup);
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.bookshelf_delete_confirm, selectedBooks.size()))
                    .setView(backup)
                    .setPositiveButton(R.string.delete, new DeleteBooksClickListener(this, selectedBooks, backup))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            // DialogManager keeps the dialog so its dismissAll, which FragmentContainerActivity
            // calls on destroy, closes it.
            DialogManager.getInstance().addDialog(dialog);
            dialog.show();
        } else {
            onBookClick(v, (Book) v.getTag());
        }
    }

    private void onBookClick(View item, Book book) {
        // The add tile opens the Wi-Fi transfer only outside edit mode and can never be selected,
        // which keeps it out of any deletion.
        if (RESERVED_SSID.equals(book.ssid)) {
            if (!editMode) {
                startFragment(new Intent(getActivity(), WifiSendFragment.class));
            }
        } else if (editMode) {
            item.setSelected(!item.isSelected());
            if (item.isSelected()) {
                selectedBooks.add(book);
            } else {
                selectedBooks.remove(book);
            }
            updateSelectedCount(selectedBooks.size());
        } else if (book.completed == 1) {
            openBook(book);
        } else {
            new HttpRequestTask<String>(getActivity(), ApiUrls.getBookDownloadUrl(getActivity(), book.ssid),
                    String.class, new BookDownloadTask(this, book, new DownloadItem(book))).execute();
        }
    }

    private void openBook(Book book) {
        recentDao.add(book.ssid);
        // The extension is taken from the file's URI so that MimeTypeMap can pick the type; for
        // books/novel.epub it is epub.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(book.path)).toString());
        // The book lies in the app's private files, so the reader gets a content address it may read.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".fileprovider", new File(book.path)),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Without an app that handles the type, the user gets a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showText(getActivity(), R.string.bookshelf_no_reader);
        }
    }

    /** The protocol, {url, file}, names where the book's file is fetched and what it is called. */
    void handleBookProtocol(DownloadItem item, String protocol) {
        try {
            JSONObject json = new JSONObject(protocol);
            // Only the last part of the server's file name is kept, so a file of a/b/novel.epub is
            // saved as files/books/novel.epub.
            File target = new File(getActivity().getFilesDir(), "books/" + new File(json.getString("file")).getName());
            downloadManager.download(item.book.ssid, json.getString("url"), target, item.downloadListener);
        } catch (JSONException e) {
            // A malformed protocol is reported through the same listener as a failed download, so
            // the tile is redrawn and, while the fragment is attached, a toast names the book.
            item.downloadListener.onDownloadFailed(item.book.ssid, e);
        }
    }

    /** One book's download: its listener keeps the book, the database and the book's tile up to date. */
    class DownloadItem {
        final Book book;
        final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadProgress(String ssid, int percent) {
                // getString needs an attached fragment, so progress is dropped once the fragment
                // is detached.
                if (isAdded()) {
                    show(getString(R.string.bookshelf_downloading, percent));
                }
            }

            @Override
            public void onDownloadCompleted(String ssid, File file) {
                // Both the book record and the shelf's completed flag are updated, so a later
                // loadShelf shows the book as downloaded and opens it on click.
                book.path = file.getPath();
                book.completed = 1;
                bookDao.saveBook(book);
                shelfDao.updateCompletedFlag(ssid, 1);
                show(null);
            }

            @Override
            public void onDownloadFailed(String ssid, Throwable error) {
                // A null error shows no toast, only a redrawn tile.
                if (error != null && isAdded()) {
                    ToastUtils.showText(getActivity(), getString(R.string.bookshelf_download_failed, book.title));
                }
                show(null);
            }

            @Override
            public void onDownloadStopped(String ssid) {
                // The stopped state lives only in this object and the tile's copy; nothing is
                // written to the database.
                book.completed = 2;
                show(null);
            }
        };

        DownloadItem(Book book) {
            this.book = book;
        }

        private void show(String state) {
            View item = itemView(book);
            if (item != null && isAdded()) {
                // The shelf may have been reloaded since: its tile then holds another copy.
                ((Book) item.getTag()).completed = book.completed;
                ((Book) item.getTag()).path = book.path;
                bind(item, book, state);
            }
        }
    }

    /** Puts the books of the user's cloud shelf that this shelf lacks on it, not downloaded. */
    private class CloudShelfCallback extends TaskCallback {
        @Override
        public void onPostExecute(Object result) {
            // No reply, or an activity that is finishing, leaves the shelf as it is.
            if (result == null || isFinishing()) {
                return;
            }
            TData<List<Book>> data = JsonHelper.getInstance().fromJson((String) result,
                    new TypeToken<TData<List<Book>>>() { }.getType());
            // Only a reply whose result is 1 is merged.
            if (data.getResult() != 1) {
                return;
            }
            for (Book book : data.getData()) {
                // Books already on the shelf are skipped, so their local download state is kept.
                if (!shelfDao.contains(book.ssid)) {
                    shelfDao.add(book);
                }
            }
            // A single reload after the merge shows all the new tiles at once.
            loadShelf();
        }
    }
}
