/*
 * Copies each book's file into the app's files/backup folder on whatever thread runs it, working
 * from a list copied at construction. A book with no path, or whose path is not a regular file, is
 * skipped. A copy that fails is deleted so no partial file is left, and the loop goes on to the
 * next book.
 */
package com.elnoren.bookshelf;

import com.elnoren.document.Book;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the files of the deleted books into the backup folder (files/backup).
 */
class BackupRunnable implements Runnable {
    private final List<Book> books = new ArrayList<Book>();
    private final File backupDir;

    BackupRunnable(DeleteBooksClickListener listener) {
        // A copy: the listener clears the selection while this runs.
        for (Object book : listener.books) {
            books.add((Book) book);
        }
        backupDir = new File(listener.fragment.getActivity().getFilesDir(), "backup");
    }

    @Override
    public void run() {
        backupDir.mkdirs();
        for (Book book : books) {
            if (book.path == null || !new File(book.path).isFile()) {
                continue;
            }
            // Only the file's own name is kept, so /a/b/novel.epub is copied to backup/novel.epub.
            File target = new File(backupDir, new File(book.path).getName());
            InputStream in = null;
            OutputStream out = null;
            boolean copied = false;
            try {
                in = new FileInputStream(book.path);
                out = new FileOutputStream(target);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // Closing the output before setting copied means a failed flush or close still
                // counts as a failed copy.
                out.close();
                copied = true;
                in.close();
            } catch (IOException e) {
                // the next book is still backed up
            } finally {
                closeQuietly(in);
                closeQuietly(out);
                // out is non-null only once the target was opened, so the delete only touches a
                // file this loop created or truncated.
                if (out != null && !copied) {
                    target.delete();
                }
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
