/*
 * Checks CourseGroupDetailFragment, the member list of a course chat group, in both the teacher
 * and student roles. open() signs in, sets the teacher flag on a course info for group g100 and
 * waits until three members are shown with the third one's name filled in. Rows are read through
 * rowView(), which first scrolls the member into view. The other tests cover removing a member, a
 * student quitting and a teacher dissolving the class, each checked in the server's group data
 * after the dialog's OK button.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.server.ReplacementServer;
import com.fanzhou.common.JsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseGroupDetailFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The teacher flag is set on the client side here, so the role shown depends on this argument
     * as well as on the account.
     */
    private CourseGroupDetailFragment open(String account, boolean teacher) throws Exception {
        server.signIn(account);
        ChatCourseInfo course = JsonHelper.getInstance().fromJson(
                "{chatid: 'g100', courseid: '201', classid: '301', courseName: '语文'}", ChatCourseInfo.class);
        course.setIsTeacher(teacher);
        CourseGroupDetailFragment fragment = ServerRule.open(CourseGroupDetailFragment.class,
                new Intent().putExtra("courseInfo", course));
        // Waiting for the third member's name as well as the count keeps the rows from being read
        // before the names arrive.
        ServerRule.waitUntil(() -> fragment.shownMembers.size() == 3 && fragment.shownMembers.get(2).getName() != null);
        return fragment;
    }

    private static View rowView(CourseGroupDetailFragment fragment, int member) {
        ListView list = fragment.memberList;
        // A ListView only keeps views for the rows on screen, so the member is scrolled into view
        // and layout is given 50 ms before reading. The child index subtracts the first visible
        // position: with one header, member 2 is position 3, and if position 3 is the first
        // visible row it is child 0.
        list.setSelection(member + list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(member + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static String row(CourseGroupDetailFragment fragment, int member) {
        View row = rowView(fragment, member);
        // Joins the name text and the tv_top text with one space, the form the assertions compare
        // against.
        return ((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tv_top)).getText();
    }

    @Test
    public void showsTheCourseMembersWithTheirFlowersAndOpensTheClassManagement() throws Exception {
        CourseGroupDetailFragment fragment = open("teacher", true);
        assertEquals("成员(3)", fragment.headerView.memberCountView.getText().toString());
        ServerRule.waitUntil(() -> row(fragment, 0).equals("王老师  ❀2 群主"));
        assertEquals("李同学  ❀0 移除", row(fragment, 1));
        // The no-more footer is visible because all three members fit in one load.
        assertEquals(View.VISIBLE, fragment.footerView.noMoreView.getVisibility());

        ViewGroup actions = (ViewGroup) fragment.headerView.getChildAt(1);
        // The sixth child of the header's action row opens the class management page. Its URL
        // carries classid 301 and courseid 201 from the course info built in open().
        actions.getChildAt(5).performClick();
        Intent page = shadowOf(fragment.getActivity()).getNextStartedActivity();
        WebViewerParams params = (WebViewerParams) page.getSerializableExtra("webViewerParams");
        assertTrue(params.getUrl().endsWith("course/classManage?classid=301&courseid=201"));
    }

    @Test
    public void theTeacherRemovesAMemberFromTheChatGroup() throws Exception {
        CourseGroupDetailFragment fragment = open("teacher", true);
        ServerRule.waitUntil(() -> row(fragment, 2).startsWith("赵访客"));
        // For a teacher, tv_top on another member's row is the remove action, and it asks for
        // confirmation first.
        rowView(fragment, 2).findViewById(R.id.tv_top).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> fragment.shownMembers.size() == 2);
        assertEquals("成员(2)", fragment.headerView.memberCountView.getText().toString());
        assertFalse(ReplacementServer.has(ReplacementServer.find(server.server.data.getAsJsonArray("imGroups"),
                "id", "g100").getAsJsonArray("members"), "1003"));
    }

    @Test
    public void aStudentQuitsTheCourseAndLeavesItsChatGroup() throws Exception {
        CourseGroupDetailFragment fragment = open("student", false);
        ViewGroup footer = fragment.footerView;
        // For a student, the third footer child quits the course. For a teacher, the same child
        // dissolves the class, as the last test shows.
        footer.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> fragment.getActivity().isFinishing());
        assertFalse(ReplacementServer.has(ReplacementServer.find(server.server.data.getAsJsonArray("imGroups"),
                "id", "g100").getAsJsonArray("members"), "1002"));
    }

    @Test
    public void theTeacherDissolvesTheClassAndItsChatGroupGoes() throws Exception {
        CourseGroupDetailFragment fragment = open("teacher", true);
        fragment.footerView.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> fragment.getActivity().isFinishing());
        // Dissolving deletes the whole group record, so the lookup returns null.
        assertNull(ReplacementServer.find(server.server.data.getAsJsonArray("imGroups"), "id", "g100"));
    }
}
