/*
 * Robolectric tests drive NoteSortFragment, which lists notebooks and notes so they can be
 * reordered, moved or deleted. open() first saves four notebooks and one note locally, then opens
 * the fragment through ServerRule and waits until sortedItems holds four entries. Those entries
 * are three top-level books followed by note n6; b4 has pcid b1, so it does not count among the
 * four. The activity field is set by open() and used by each test to find buttons and result
 * requests.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.server.ReplacementServer;
import com.fanzhou.common.JsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteSortFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private FragmentActivity activity;

    private NoteSortFragment open() throws Exception {
        NoteBookDao books = NoteBookDao.getInstance(RuntimeEnvironment.getApplication());
        for (String json : new String[]{"{\"cid\":\"b1\",\"name\":\"课堂笔记\"}", "{\"cid\":\"b2\",\"name\":\"读书笔记\"}",
                "{\"cid\":\"b3\",\"name\":\"共享\"}", "{\"cid\":\"b4\",\"name\":\"子目录\",\"pcid\":\"b1\"}"}) {
            books.save(JsonHelper.getInstance().fromJson(json, NoteBook.class));
        }
        NoteDao.getInstance(RuntimeEnvironment.getApplication()).save(
                JsonHelper.getInstance().fromJson("{\"cid\":\"n6\",\"title\":\"第二章 极限\"}", Note.class));
        NoteSortFragment fragment = ServerRule.open(NoteSortFragment.class, new Intent());
        activity = fragment.getActivity();
        // Four items are expected: b1, b2 and b3 at positions 0 to 2, and the note at position 3.
        ServerRule.waitUntil(() -> fragment.sortedItems.size() == 4);
        return fragment;
    }

    private static String name(Object item) {
        // Items are either NoteBook or Note, so any item that is not a NoteBook is cast to Note
        // for its title.
        return item instanceof NoteBook ? ((NoteBook) item).getName() : ((Note) item).getTitle();
    }

    @Test
    public void aDroppedNotebookKeepsItsNewPlaceOnceSaved() throws Exception {
        server.signIn("teacher");
        NoteSortFragment fragment = open();
        assertEquals("课堂笔记", name(fragment.sortedItems.get(0)));
        assertEquals("第二章 极限", name(fragment.sortedItems.get(3)));
        // Moving the item at position 1 to position 0 puts 读书笔记 (b2) first.
        fragment.drop(1, 0);
        assertEquals("读书笔记", name(fragment.sortedItems.get(0)));
        // The right button saves the order and closes the screen; afterwards b2 has a smaller sort
        // value than b1, and the server's row for n6 eventually gains a sort field.
        activity.findViewById(R.id.btnRight).performClick();
        assertTrue(activity.isFinishing());

        NoteBookDao books = NoteBookDao.getInstance(activity);
        assertTrue(books.getNoteBookByCid("b2").getSort() < books.getNoteBookByCid("b1").getSort());
        ServerRule.waitUntil(() -> ReplacementServer.find(server.server.table("notes"), "cid", "n6")
                .has("sort"));
    }

    @Test
    public void pickedNotesMoveOrGoAndFixedFoldersCannotBePicked() throws Exception {
        server.signIn("teacher");
        NoteSortFragment fragment = open();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Clicking the view of row 2, the "共享" folder, only shows a toast that the shared folder
        // cannot be edited.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("共享文件夹不可编辑", ShadowToast.getTextOfLatestToast());

        // Row 3, note n6, is picked; Move opens MoveFolderActivity for a result, which the test
        // answers with an empty OK intent.
        list.performItemClick(null, 3, 3);
        activity.findViewById(R.id.tvMove).performClick();
        ShadowActivity.IntentForResult move = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MoveFolderActivity.class.getName(), move.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(move.intent, Activity.RESULT_OK, new Intent());

        activity.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // After the delete is confirmed the list drops to three items and n6 is gone locally,
        // while b4, which was never picked, still exists.
        ServerRule.waitUntil(() -> fragment.sortedItems.size() == 3);
        assertNull(NoteDao.getInstance(activity).getNote("n6"));
        assertNotNull(NoteBookDao.getInstance(activity).getNoteBookByCid("b4"));
    }
}
