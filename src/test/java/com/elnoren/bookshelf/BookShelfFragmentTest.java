/*
 * Robolectric tests of the book shelf screen against the replacement server that ServerRule starts
 * for each test. Each test opens the fragment in a FragmentContainerActivity, acts on the grid
 * tiles, and then checks three places: what the tiles show, what the fragment's shelf store holds,
 * and what the server's cloudBooks table lists as owners. Downloads and deletions finish on
 * background threads. So the tests poll with ServerRule.waitUntil, or idle the main looper, before
 * asserting.
 */
package com.elnoren.bookshelf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.document.Book;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();
    private FragmentContainerActivity activity;

    /**
     * Keeps the hosting activity in a field because later checks read the activities it started
     * and its files directory. The idle lets the first shelf load and its callbacks finish before
     * the test looks at the grid.
     */
    private BookShelfFragment open() throws Exception {
        BookShelfFragment fragment = ServerRule.open(BookShelfFragment.class, new Intent());
        activity = (FragmentContainerActivity) fragment.getActivity();
        ServerRule.idle();
        return fragment;
    }

    /**
     * Finds a tile by the ssid of the Book held in the item view's tag. It returns null when no
     * tile matches, so callers that chain getText or performClick fail with a NullPointerException
     * rather than an assertion.
     */
    private static TextView tile(BookShelfFragment fragment, String ssid) {
        for (int i = 0; i < fragment.bookGrid.getItemCount(); i++) {
            View item = fragment.bookGrid.getItemView(i);
            if (((Book) item.getTag()).ssid.equals(ssid)) {
                return (TextView) item;
            }
        }
        return null;
    }

    /**
     * Reads the fragment's shelf store rather than the grid, so it reflects saved state such as
     * completed, path and bookProtocol. A null result means the book was removed.
     */
    private static Book stored(BookShelfFragment fragment, String ssid) {
        for (Book book : fragment.shelfDao.getBooks()) {
            if (book.ssid.equals(ssid)) {
                return book;
            }
        }
        return null;
    }

    /**
     * The uids array of the book's row in the server's cloudBooks table. Tests remove entries from
     * it to change which accounts the server lists for a book, and read its size to see what a
     * deletion did on the server.
     */
    private JsonArray owners(String ssid) {
        return ReplacementServer.find(server.server.table("cloudBooks"), "ssid", ssid).getAsJsonArray("uids");
    }

    /** A downloaded book of the local shelf, with its file. */
    private static Book localBook(BookShelfFragment fragment, String ssid, String title) throws Exception {
        // The file holds the title itself as UTF-8 bytes, so any later copy of it can be compared
        // by content. The book goes into both the book store and the shelf store, which is how it
        // appears as a downloaded local book once loadShelf runs.
        Book book = new Book(ssid, title, 1);
        book.path = new File(fragment.getActivity().getFilesDir(), title + ".txt").getPath();
        try (FileOutputStream out = new FileOutputStream(book.path)) {
            out.write(title.getBytes("UTF-8"));
        }
        fragment.bookDao.saveBook(book);
        fragment.shelfDao.add(book);
        return book;
    }

    @Test
    public void theCloudShelfJoinsTheShelfAndABookDownloadsThenOpens() throws Exception {
        server.signIn("student");
        BookShelfFragment fragment = open();
        // A cloud book not yet downloaded shows its title and a second status line.
        assertEquals("论语\n未下载", tile(fragment, "b101").getText().toString());

        tile(fragment, "b101").performClick();
        // The test polls because the download runs in the background. A completed value of 1 is
        // the finished state that the later label check depends on.
        ServerRule.waitUntil(() -> stored(fragment, "b101").completed == 1);
        Book book = stored(fragment, "b101");
        assertTrue(book.bookProtocol.contains("论语.txt"));
        assertEquals("子曰：学而时习之，不亦说乎？有朋自远方来，不亦乐乎？",
                new String(Files.readAllBytes(new File(book.path).toPath()), "UTF-8"));
        assertEquals("论语", tile(fragment, "b101").getText().toString());

        // A second click on a finished book opens it instead of downloading it again. The checks
        // cover the content URI scheme, the read-permission flag and the text/plain type, and
        // confirm that the URI serves the downloaded bytes.
        tile(fragment, "b101").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("子曰：学而时习之，不亦说乎？有朋自远方来，不亦乐乎？",
                new String(activity.getContentResolver().openInputStream(view.getData()).readAllBytes(), "UTF-8"));
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void aDownloadThatGoesOnAfterTheShelfIsClosedStillCompletes() throws Exception {
        server.signIn("student");
        BookShelfFragment fragment = open();
        CountDownLatch closed = new CountDownLatch(1);
        // The file route blocks until the latch is released, for 10 s at most, which keeps the
        // download in flight while the fragment is removed.
        server.server.route("book/file", request -> {
            closed.await(10, TimeUnit.SECONDS);
            return "子曰：学而时习之，不亦说乎？";
        });
        tile(fragment, "b101").performClick();
        // A non-null bookProtocol shows the download has started and been recorded. Only after
        // that is the fragment removed, and then the latch is released, so completion has to
        // happen without the screen.
        ServerRule.waitUntil(() -> stored(fragment, "b101").bookProtocol != null);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        closed.countDown();
        ServerRule.waitUntil(() -> stored(fragment, "b101").completed == 1);
        assertTrue(new File(stored(fragment, "b101").path).isFile());
    }

    @Test
    public void aVerificationFailureStopsTheDownloadsAndAsksForSignInOnce() throws Exception {
        server.signIn("student");
        BookShelfFragment fragment = open();
        // Taking one account out of each book's owners makes the server's verification fail for
        // both downloads.
        owners("b101").remove(1);
        owners("b102").remove(0);

        tile(fragment, "b101").performClick();
        tile(fragment, "b102").performClick();
        // The test waits on b102, the second book clicked, and then finds b101 paused as well.
        // Both are stored with completed 2, the value these assertions tie to the paused label.
        ServerRule.waitUntil(() -> tile(fragment, "b102").getText().toString().endsWith("已暂停"));
        assertEquals("论语\n已暂停", tile(fragment, "b101").getText().toString());
        assertEquals(2, stored(fragment, "b101").completed);
        assertEquals(2, stored(fragment, "b102").completed);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with this request code. The null that follows
        // proves that two failures started it only once.
        assertEquals(65433, login.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutSignInAVerificationFailureOnlyTellsToSignIn() throws Exception {
        BookShelfFragment fragment = open();
        // With no sign-in the shelf has no cloud books, so b101 is added by hand with completed 0
        // and shown through loadShelf.
        fragment.shelfDao.add(new Book("b101", "论语", 0));
        fragment.loadShelf();

        tile(fragment, "b101").performClick();
        ServerRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请登录后继续下载:《论语》", ShadowToast.getTextOfLatestToast());
        assertEquals("论语\n未下载", tile(fragment, "b101").getText().toString());
        assertEquals(0, stored(fragment, "b101").completed);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The right title-bar button enters selection mode, where a tile click selects that tile
     * instead of opening it. The delete button shows the number selected. The confirm dialog's
     * view is a CheckBox that decides the backup. Idling the main looper lets the deletion's
     * main-thread work run.
     */
    private static void deleteSelected(BookShelfFragment fragment, boolean backup, String... ssids) {
        fragment.titleBar.rightButton.performClick();
        for (String ssid : ssids) {
            tile(fragment, ssid).performClick();
        }
        assertEquals("删除(" + ssids.length + ")", fragment.deleteButton.getText().toString());
        fragment.deleteButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shadowOf(dialog).getView()).setChecked(backup);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingSelectedBooksSyncsTheCloudShelfAndBacksUpTheirFiles() throws Exception {
        server.signIn("student");
        BookShelfFragment fragment = open();
        localBook(fragment, "w1", "西游记");
        fragment.loadShelf();

        // This deletes one cloud book and one local book together, with backup on.
        deleteSelected(fragment, true, "b101", "w1");
        assertNull(stored(fragment, "b101"));
        assertNull(stored(fragment, "w1"));
        assertEquals("唐诗三百首\n未下载", tile(fragment, "b102").getText().toString());
        assertFalse(fragment.deleteButton.isShown());
        File backup = new File(activity.getFilesDir(), "backup/西游记.txt");
        // The server side and the backup copy finish in the background, so the test polls for
        // both. Afterwards b101 keeps one owner, "1001", and no export is left pending.
        ServerRule.waitUntil(() -> owners("b101").size() == 1 && backup.isFile());
        assertEquals("1001", owners("b101").get(0).getAsString());
        assertTrue(BookExportManager.getInstance().getPending(activity).isEmpty());
    }

    @Test
    public void withoutSignInDeletingTheLastBookShowsTheEmptyShelfAndKeepsNoBackup() throws Exception {
        BookShelfFragment fragment = open();
        localBook(fragment, "w1", "西游记");
        fragment.loadShelf();
        assertFalse(fragment.emptyView.isShown());

        deleteSelected(fragment, false, "w1");
        assertTrue(fragment.emptyView.isShown());
        // The grid still reports one item even though the shelf store is empty.
        assertEquals(1, fragment.bookGrid.getItemCount());
        assertTrue(fragment.shelfDao.getBooks().isEmpty());
        assertFalse(new File(activity.getFilesDir(), "backup").exists());
        assertTrue(BookExportManager.getInstance().getPending(activity).isEmpty());
        // Without sign-in, nothing is sent to the server: b101 keeps both owners.
        assertEquals(2, owners("b101").size());
    }
}
