/*
 * Drives the pinned-conversation sort screen through a simulated drag and checks the order it
 * saves. The test stores two pinned conversations through ConversationManager and hands the same
 * list to ConversationTopSortFragment inside FragmentContainerActivity. It presses on the first
 * row, holds, moves onto the second row and releases, then confirms with the title-bar button.
 * Afterwards it reads the pinned order back from the manager, so the fragment must both reorder
 * its rows and write them back before the activity finishes.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationTopSortFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Sends one touch event to the list at the centre of the given row. The y coordinate adds the
     * row's top, so the point is in the list's coordinates. Down time and event time are both the
     * current uptime.
     */
    private static void touch(ListView list, int action, View row) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void aPinnedRowDraggedBelowAnotherKeepsThatOrderOnceConfirmed() throws Exception {
        server.signIn("student");
        ConversationManager manager = ConversationManager.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<ConversationInfo> pinned = new ArrayList<>();
        for (ConversationInfo info : manager.getConversations()) {
            if (info.getId().equals("g101") || info.getId().equals("1001")) {
                pinned.add(info);
            }
        }
        // The pinned list follows the manager's own list order, so the assertion below confirms
        // that 1001 starts ahead of g101 before the drag.
        manager.saveTopSortOrder(pinned);
        assertEquals("1001", pinned.get(0).getId());

        Intent intent = new Intent().putExtra("fragment", ConversationTopSortFragment.class.getName())
                .putParcelableArrayListExtra("listSortConversation", pinned);
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Idles the main looper so that posted layout and adapter work finish before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        touch(list, MotionEvent.ACTION_DOWN, first);
        // Holding for 600 ms passes Android's default 500 ms long-press timeout, so the press
        // counts as a long press before the move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(list, MotionEvent.ACTION_MOVE, second);
        touch(list, MotionEvent.ACTION_UP, second);

        activity.findViewById(R.id.btn_title_right).performClick();
        assertTrue(activity.isFinishing());
        ArrayList<String> order = new ArrayList<>();
        for (ConversationInfo info : manager.getConversations()) {
            // Only conversations whose top value is zero or more count as pinned. The expected
            // list shows g101 now ahead of 1001.
            if (info.getTop() >= 0) {
                order.add(info.getId());
            }
        }
        assertEquals("[g101, 1001]", order.toString());
    }
}
