/*
 * Serves one upload page at / and accepts each file that page POSTs to /upload, one request per
 * file, sent one after another by the page's script. Each body is streamed into a .part file in
 * the cache folder, then renamed into files/books, saved as a Book and added to the shelf, after
 * which BookShelfUtils.notifyBooksChanged is called. Construction, start, stop and each transfer's
 * start, progress, completion or failure are reported to the WifiServerListener.
 */
package com.elnoren.bookshelf.wifi;

import android.content.Context;

import com.elnoren.dao.BookDao;
import com.elnoren.dao.BookShelfDao;
import com.elnoren.document.Book;
import com.fanzhou.util.BookShelfUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

/**
 * The Wi-Fi transfer server on the device's address (a free port): "/" serves the upload page to a
 * computer's browser, which POSTs each file's bytes to "/upload?name=..."; a received book is
 * stored in files/books and put on the shelf. Each step is reported to the listener.
 */
public class SimpleWebServer extends NanoHTTPD {
    /**
     * Case-insensitive and needs at least one character before the extension: Novel.EPUB passes,
     * while .epub and novel.doc do not.
     */
    private static final String BOOK_FILE = "(?i).+\\.(txt|epub|pdf)";
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Wi-Fi传书</title>"
            + "</head><body><h3>Wi-Fi传书</h3><p>选择书籍文件（txt、epub、pdf），上传到手机书架</p>"
            + "<input type=\"file\" id=\"f\" multiple accept=\".txt,.epub,.pdf\"><button onclick=\"send(0)\">上传"
            + "</button><p id=\"s\"></p><script>function send(i){var fs=document.getElementById('f').files,"
            + "s=document.getElementById('s');if(i>=fs.length){s.textContent='完成';return;}"
            + "var x=new XMLHttpRequest();x.open('POST','/upload?name='+encodeURIComponent(fs[i].name));"
            + "x.upload.onprogress=function(e){s.textContent=fs[i].name+' '+Math.round(e.loaded*100/e.total)+'%';};"
            + "x.onloadend=function(){send(i+1);};x.send(fs[i]);}</script></body></html>";
    private final BookShelfDao bookShelfDao;
    private final BookDao bookDao;
    private final WifiServerListener listener;
    private final String uniqueId;
    private final Context context;
    private final File tempDir;

    public SimpleWebServer(String ip, BookShelfDao bookShelfDao, BookDao bookDao, WifiServerListener listener,
                           String uniqueId, Context context) {
        // Port 0 lets the system choose a free port; start reports the one actually bound.
        super(ip, 0);
        this.bookShelfDao = bookShelfDao;
        this.bookDao = bookDao;
        this.listener = listener;
        this.uniqueId = uniqueId;
        this.context = context.getApplicationContext();
        this.tempDir = new File(context.getCacheDir(), "wifi_upload");
        listener.onServerCreated();
    }

    @Override
    public void start() throws IOException {
        super.start();
        listener.onServerStarted(getListeningPort());
    }

    @Override
    public void stop() {
        super.stop();
        listener.onServerStopped();
    }

    public boolean isRunning() {
        return isAlive();
    }

    /** Deletes what unfinished transfers left. */
    public void cleanup() {
        // listFiles returns null when the folder does not exist, which the loop treats as nothing
        // to delete.
        File[] parts = tempDir.listFiles();
        for (int i = 0; parts != null && i < parts.length; i++) {
            parts[i].delete();
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getMethod() == Method.POST && "/upload".equals(session.getUri())) {
            return receive(session);
        }
        if (!"/".equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        // Only a request for the page counts as a client connecting; uploads and other paths do
        // not.
        listener.onClientConnected();
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", PAGE);
    }

    private Response receive(IHTTPSession session) {
        // getName strips any folder part, so ../x.epub becomes x.epub. A missing name parameter
        // becomes the text null and then fails the type check.
        String name = new File(String.valueOf(session.getParms().get("name"))).getName();
        File part = new File(tempDir, name + ".part");
        try {
            if (!name.matches(BOOK_FILE)) {
                throw new IOException("不支持的文件类型");
            }
            // The length marks where the body ends, since the loop reads exactly that many bytes
            // and no more.
            String length = session.getHeaders().get("content-length");
            if (length == null) {
                throw new IOException("缺少文件长度");
            }
            long size = Long.parseLong(length);
            listener.onTransferStarted(size);
            listener.onStatusChanged("正在接收：" + name);
            tempDir.mkdirs();
            InputStream in = session.getInputStream();
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (long done = 0; done < size; ) {
                    // Each read is capped at what remains: for 10000 bytes it reads 8192, then
                    // 1808, so nothing past the body is consumed. A -1 before the end fails the
                    // transfer.
                    int n = in.read(buf, 0, (int) Math.min(buf.length, size - done));
                    if (n < 0) {
                        throw new IOException("传输中断");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    listener.onProgress(done, size);
                }
            }
            File file = new File(context.getFilesDir(), "books/" + name);
            file.getParentFile().mkdirs();
            // The old file of the same name is removed first so the rename can take its place.
            file.delete();
            if (!part.renameTo(file)) {
                throw new IOException("无法保存");
            }
            // The id is a name-based UUID of uniqueId and the file name, so uploading the same
            // name again gives the same id. The title drops only the last extension, so
            // My.Book.epub is titled My.Book.
            Book book = new Book("wifi_" + UUID.nameUUIDFromBytes((uniqueId + name).getBytes("UTF-8")),
                    name.substring(0, name.lastIndexOf('.')), 1);
            book.path = file.getPath();
            bookDao.saveBook(book);
            bookShelfDao.add(book);
            BookShelfUtils.notifyBooksChanged(context);
            listener.onTransferCompleted(name);
            return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"result\":1}");
        } catch (IOException e) {
            part.delete();
            listener.onTransferFailed(e, e.getMessage());
            Response answer = newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
            // The connection is closed because the rest of a rejected body may still be unread on
            // it.
            answer.closeConnection(true);
            return answer;
        }
    }
}
