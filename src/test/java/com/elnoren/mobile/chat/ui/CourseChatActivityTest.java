/*
 * Exercises CourseChatActivity against the rule's replacement server. It covers joining the course
 * group on open, whether the student is in the live chat room as the activity moves through its
 * lifecycle, the course-detail link, the dismissible tip and saving an image on a long tap. Most
 * tests go through open(), which signs in, starts the activity for group g100 and waits for two
 * messages. Two static sets carry state between activity instances, so freshRun empties them
 * before each test, and the tests that reopen the activity rely on that state surviving within one
 * test.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.util.ChatUtil;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.fanya.ui.CoursePopup;
import com.elnoren.server.ReplacementServer;
import com.fanzhou.common.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseChatActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshRun() {
        // Both sets are static, so without clearing them a room left or a tip closed in an earlier
        // test would change what the next test sees.
        CourseChatActivity.skippedChatRoomIds.clear();
        ChatUtil.closedTipChatIds.clear();
    }

    /**
     * setup() runs create, start and resume. The wait then blocks until the message adapter holds
     * two items, which later assertions index as 0 and 1.
     */
    private ActivityController<CourseChatActivity> open(String account) throws Exception {
        server.signIn(account);
        ChatCourseInfo course = JsonHelper.getInstance().fromJson(
                "{chatid: 'g100', courseid: '201', classid: '301', courseName: '语文'}", ChatCourseInfo.class);
        ActivityController<CourseChatActivity> controller = Robolectric.buildActivity(CourseChatActivity.class,
                new Intent().putExtra("chatCourseInfo", course).putExtra("imGroupName", "g100")).setup();
        CourseChatActivity activity = controller.get();
        ServerRule.waitUntil(() -> activity.messageAdapter.getCount() == 2);
        return controller;
    }

    /**
     * Looks up the record with the given id in a table of the server's JSON data and returns its
     * members array. Gson returns the stored array itself, so changes made to it change the server
     * data.
     */
    private JsonArray members(String table, String id) {
        return ReplacementServer.find(server.server.data.getAsJsonArray(table), "id", id).getAsJsonArray("members");
    }

    @Test
    public void openingTheChatJoinsTheCourseAndShowsItsAttachments() throws Exception {
        JsonArray members = members("imGroups", "g100");
        // Drops the first member of g100 on the server, and the next assertion checks that 1002 is
        // no longer among them. The later presence of 1002 can therefore only come from opening
        // the chat.
        members.remove(0);
        assertFalse(ReplacementServer.has(members, "1002"));
        CourseChatActivity activity = open("student").get();
        assertTrue(ReplacementServer.has(members("imGroups", "g100"), "1002"));
        assertTrue(activity.messageAdapter.getItem(0).endsWith("：今天的作业已发布"));
        assertTrue(activity.messageAdapter.getItem(1).endsWith("[附件]"));
        // courseInfo is a static field of the activity, read here after a student opened it.
        assertFalse(CourseChatActivity.courseInfo.isTeacher());
    }

    @Test
    public void theServerTellsTheTeacherOfTheClass() throws Exception {
        open("teacher");
        // The teacher flag can arrive after the activity opens, so the test waits on it instead of
        // asserting at once.
        ServerRule.waitUntil(() -> CourseChatActivity.courseInfo.isTeacher());
    }

    @Test
    public void aStudentIsInTheLiveRoomOnlyWhileTheAppIsInFront() throws Exception {
        ActivityController<CourseChatActivity> controller = open("student");
        assertTrue(ReplacementServer.has(members("imChatRooms", "g100"), "1002"));
        // Stopping the activity takes the student out of the live room. Calling start() alone,
        // without resume, is enough to bring them back.
        controller.pause().stop();
        assertFalse(ReplacementServer.has(members("imChatRooms", "g100"), "1002"));
        controller.start();
        assertTrue(ReplacementServer.has(members("imChatRooms", "g100"), "1002"));
    }

    @Test
    public void closingTheChatLeavesTheLiveRoomWhileTheAppStaysInFront() throws Exception {
        ActivityController<CourseChatActivity> controller = open("student");
        assertTrue(ReplacementServer.has(members("imChatRooms", "g100"), "1002"));
        controller.get().finish();
        // Starting a second activity keeps an activity in front, so the removal below follows from
        // the finished chat being destroyed rather than from the app going to the background.
        Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop().destroy();
        assertFalse(ReplacementServer.has(members("imChatRooms", "g100"), "1002"));
    }

    @Test
    public void leavingTheLiveRoomFromItsBarKeepsTheStudentOutForTheRun() throws Exception {
        CourseChatActivity activity = open("student").get();
        ViewGroup bar = (ViewGroup) ((CoursePopup) activity.popup).getContentView();
        // The second child of the popup's content view is the action that leaves the live room.
        bar.getChildAt(1).performClick();
        assertFalse(ReplacementServer.has(members("imChatRooms", "g100"), "1002"));
        // The reopened activity still keeps the student out of the room, because the skipped id
        // stays in the static set until the next freshRun.
        open("student");
        assertFalse(ReplacementServer.has(members("imChatRooms", "g100"), "1002"));
    }

    @Test
    public void theCourseInfoOpensItsDetailAndAClosedTipStaysClosed() throws Exception {
        CourseChatActivity activity = open("student").get();
        ((TitleBarView) activity.findViewById(R.id.title_bar)).rightButton.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FragmentContainerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(CourseGroupDetailFragment.class.getName(), detail.getStringExtra("fragment"));

        activity.findViewById(R.id.btn_close_tip).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tip_bar).getVisibility());
        // A freshly opened activity also hides the tip, because the closed chat id is kept in a
        // static set.
        assertEquals(View.GONE, open("student").get().findViewById(R.id.tip_bar).getVisibility());
    }

    @Test
    public void aLongTapSavesTheChatsImage() throws Exception {
        File image = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Adds an image message to g100 whose local file is the 4 by 4 PNG written above.
        JsonObject row = JsonHelper.getInstance().fromJson("{id: 'm9', from: '1001', to: 'g100', chatType: 'GroupChat', "
                + "type: 'IMAGE', time: 1765860000000}", JsonObject.class);
        row.addProperty("localUrl", image.getPath());
        server.server.data.getAsJsonArray("imMessages").add(row);
        server.signIn("student");
        ChatCourseInfo course = JsonHelper.getInstance().fromJson("{chatid: 'g100', courseName: '语文'}", ChatCourseInfo.class);
        // Built directly rather than through open(), whose wait expects exactly two items. This
        // course info carries no course or class id.
        CourseChatActivity activity = Robolectric.buildActivity(CourseChatActivity.class,
                new Intent().putExtra("chatCourseInfo", course).putExtra("imGroupName", "g100")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        File saved = new File(activity.getExternalCacheDir(), "photo.png");
        // Long-presses adapter position 1 with no view. The test passes once a copy named
        // photo.png appears in the external cache directory.
        activity.onItemLongClick(list, null, 1, 1);
        ServerRule.waitUntil(saved::exists);
    }
}
