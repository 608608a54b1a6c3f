/*
 * Robolectric tests of ResourceEditFragment, the screen that deletes, moves and reorders the
 * signed-in user's resources, opened by ServerRule in a FragmentContainerActivity. open passes
 * folderId and editMode as extras and waits until both the fragment's resources and the ListView
 * hold the expected row count, so rows can be picked by index. select clicks a row, touch sends
 * raw touch events to one, and stored reads the server's resources table to check what a change
 * saved.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceContentParser;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourceEditFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();
    private FragmentContainerActivity activity;

    private ResourceEditFragment open(long folderId, int editMode, int rows) throws Exception {
        ResourceEditFragment fragment = ServerRule.open(ResourceEditFragment.class, new Intent()
                .putExtra("folderId", folderId).putExtra("editMode", editMode));
        activity = (FragmentContainerActivity) fragment.getActivity();
        // Waiting on the ListView's children as well as on the data makes getChildAt valid for
        // every row.
        ServerRule.waitUntil(() -> fragment.resources.size() == rows && list().getChildCount() == rows);
        return fragment;
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listView);
    }

    private static List<String> titles(ResourceEditFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (Resource resource : fragment.resources) {
            titles.add(ResourceContentParser.parseTitle(resource));
        }
        return titles;
    }

    private void select(int position) {
        list().performItemClick(list().getChildAt(position), position, position);
    }

    private JsonObject stored(String key) {
        // Matches owner "1001" and the key; null means the server no longer has that row.
        for (JsonElement e : server.server.data.getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("owner").getAsString().equals("1001")
                    && e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void selectedResourcesAreDeletedAndMoved() throws Exception {
        server.signIn("teacher");
        ResourceEditFragment fragment = open(-1, 0, 4);
        assertEquals(Arrays.asList("教学资料", "数学习题集", "物理实验视频", "成绩查询"), titles(fragment));
        assertTrue(!activity.findViewById(R.id.tvDelete).isClickable());

        // Row 1 is "数学习题集", key r2; confirming removes it from the list, the server and the
        // selection.
        select(1);
        activity.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> fragment.resources.size() == 3);
        assertNull(stored("r2"));
        assertTrue(fragment.selectedResources.isEmpty());

        // After the delete, row 1 is "物理实验视频", key r3; picking "教学资料" in the move dialog stores 11
        // as r3's cfid and drops the row from this list.
        select(1);
        activity.findViewById(R.id.tvMove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView folders = firstListView(dialog.getWindow().getDecorView());
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("教学资料", folders.getAdapter().getItem(0));
        folders.performItemClick(null, 0, 0);
        ServerRule.waitUntil(() -> fragment.resources.size() == 2);
        assertEquals(11, stored("r3").get("cfid").getAsInt());
        assertEquals(Arrays.asList("教学资料", "成绩查询"), titles(fragment));
    }

    /**
     * Searches depth-first with children in order and returns the first ListView it meets, or null
     * when there is none.
     */
    private static ListView firstListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = firstListView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void touch(int action, View row) {
        long now = SystemClock.uptimeMillis();
        // The point lies 10 px inside the row's top-left corner, in list coordinates, because the
        // row's left and top are relative to its parent.
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 10, row.getTop() + 10, 0));
    }

    @Test
    public void aDraggedRowKeepsItsNewPlaceOnTheServer() throws Exception {
        server.signIn("teacher");
        ResourceEditFragment fragment = open(-1, 0, 4);
        View from = list().getChildAt(1);
        View to = list().getChildAt(2);
        touch(MotionEvent.ACTION_DOWN, from);
        // Holding 50 ms past the long-press timeout makes the press count as a long press before
        // the move.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        // Dropping row 1 on row 2 swaps "数学习题集" and "物理实验视频".
        assertEquals(Arrays.asList("教学资料", "物理实验视频", "数学习题集", "成绩查询"), titles(fragment));

        activity.findViewById(R.id.btnRight).performClick();
        ServerRule.waitUntil(() -> activity.isFinishing());
        // After the confirm, the stored orders put r3 before r2, as 4 and 5.
        assertEquals(4, stored("r3").get("order").getAsInt());
        assertEquals(5, stored("r2").get("order").getAsInt());
    }
}
