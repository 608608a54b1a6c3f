/*
 * Robolectric tests that drive NoticeListFragment against the replacement server behind ServerRule
 * and check both the fragment's in-memory list and the server's stored JSON. Each test signs in
 * (or stays signed out) and opens the fragment through open(). It then acts on list rows found by
 * row() and polls with ServerRule.waitUntil, because every request finishes asynchronously.
 * Server-side effects are read back through stored(), which looks the notice up in the server's
 * "notices" array.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeListFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Waits for the loading view to go away so that dataList already holds the first page before a
     * test asserts on it; without the wait the list would still be empty.
     */
    private NoticeListFragment open(Intent extras) throws Exception {
        NoticeListFragment fragment = ServerRule.open(NoticeListFragment.class, extras);
        ServerRule.waitUntil(() -> fragment.loadingView.getVisibility() == View.GONE);
        return fragment;
    }

    /**
     * Linear search of dataList by id that returns null when the notice is absent; the delete test
     * relies on that null to see the removal.
     */
    private NoticeInfo notice(NoticeListFragment fragment, int id) {
        for (NoticeInfo notice : fragment.dataList) {
            if (notice.getId() == id) {
                return notice;
            }
        }
        return null;
    }

    /** The row of the notice, laid out by the list. */
    private View row(NoticeListFragment fragment, int id) throws Exception {
        // setSelection scrolls the row into view, and the wait covers the later layout pass. The
        // child index is the adapter position minus the first visible one: position 21 with row 19
        // first on screen is child 2.
        ListView list = fragment.listView;
        int position = fragment.dataList.indexOf(notice(fragment, id));
        list.setSelection(position);
        ServerRule.waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Ids are stored as strings on the server, so the int id is converted before the lookup.
     */
    private JsonObject stored(int id) {
        return ReplacementServer.find(server.server.data.getAsJsonArray("notices"), "id", String.valueOf(id));
    }

    @Test
    public void theListLoadsPageByPageAsItIsScrolled() throws Exception {
        server.signIn("student");
        NoticeListFragment fragment = open(new Intent());
        // The first page holds 20 notices with the newest first, and the page counter starts at 1.
        assertEquals(20, fragment.dataList.size());
        assertEquals("第22周通知", fragment.dataList.get(0).getTitle());
        assertEquals(1, fragment.page);

        // Selecting index 19 reaches the last loaded row, which asks for page 2. That page adds
        // the remaining 3 notices, so the list grows from 20 to 23.
        fragment.listView.setSelection(19);
        ServerRule.waitUntil(() -> fragment.dataList.size() == 23);
        assertEquals(2, fragment.page);
        TextView reward = (TextView) row(fragment, 23).findViewById(R.id.tvRewardUserName);
        assertEquals("李同学", reward.getText().toString());
    }

    @Test
    public void stickMovesTheNoticeToTheTopAndUnstickReloads() throws Exception {
        server.signIn("student");
        NoticeListFragment fragment = open(new Intent());
        row(fragment, 5).findViewById(R.id.tvStick).performClick();
        // Both conditions are awaited because the notice can move first and only later carry the
        // top flag set to 1.
        ServerRule.waitUntil(() -> fragment.dataList.get(0).getId() == 5 && fragment.dataList.get(0).getTop() == 1);
        // The server records the signed-in student's id, 1002, in the notice's topBy list.
        assertTrue(ReplacementServer.has(stored(5).getAsJsonArray("topBy"), "1002"));
        assertEquals(View.VISIBLE, fragment.contentView.getVisibility());

        // Clicking stick on the already-stuck notice unsticks it, and the fragment then reloads
        // the list.
        row(fragment, 5).findViewById(R.id.tvStick).performClick();
        // The reload may already have its second page: the list was scrolled to its end.
        ServerRule.waitUntil(() -> fragment.dataList.size() >= 20 && fragment.dataList.get(0).getId() == 22
                && notice(fragment, 5).getTop() == 0);
        // Unsticking removes the student's entry, so topBy is empty again.
        assertEquals(0, stored(5).getAsJsonArray("topBy").size());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheNotice() throws Exception {
        server.signIn("student");
        NoticeListFragment fragment = open(new Intent());
        // Delete only opens a confirmation dialog; the request is sent once its OK button is
        // clicked.
        row(fragment, 21).findViewById(R.id.tvDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> notice(fragment, 21) == null);
        assertTrue(ReplacementServer.has(stored(21).getAsJsonArray("deletedBy"), "1002"));
    }

    @Test
    public void theSenderRecallsANoticeAndRecipientsNoLongerSeeIt() throws Exception {
        server.signIn("teacher");
        NoticeListFragment fragment = open(new Intent());
        // The recall action is shown to the signed-in teacher for notice 22.
        View recall = row(fragment, 22).findViewById(R.id.tvRecall);
        assertEquals(View.VISIBLE, recall.getVisibility());
        recall.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // After the recall the notice's status becomes 1 and its recall action is hidden.
        ServerRule.waitUntil(() -> notice(fragment, 22).getStatus() == 1);
        assertEquals(View.GONE, row(fragment, 22).findViewById(R.id.tvRecall).getVisibility());

        // Signing in as the student and opening a fresh fragment shows 21 first, since recalled
        // notice 22 is no longer listed.
        server.signIn("student");
        NoticeListFragment student = open(new Intent());
        assertEquals(21, student.dataList.get(0).getId());
    }

    @Test
    public void openingANoticeMarksItReadConfirmsItAndShowsItsDetail() throws Exception {
        server.signIn("student");
        NoticeListFragment fragment = open(new Intent());
        View row = row(fragment, 21);
        // The unread marker is visible before the notice is opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread_count).getVisibility());
        int position = fragment.dataList.indexOf(notice(fragment, 21));
        // The same position is passed as both position and row id.
        fragment.listView.performItemClick(row, position, position);

        ServerRule.waitUntil(() -> notice(fragment, 21).getStatus() == 1);
        assertEquals(1, notice(fragment, 21).getIsread());
        // Once read and confirmed, the notice moves to the last index of dataList, and its content
        // line is hidden.
        assertEquals(fragment.dataList.size() - 1, fragment.dataList.indexOf(notice(fragment, 21)));
        assertEquals(View.GONE, row(fragment, 21).findViewById(R.id.tvContent).getVisibility());
        assertTrue(ReplacementServer.has(stored(21).getAsJsonArray("readBy"), "1002"));
        assertTrue(ReplacementServer.has(stored(21).getAsJsonArray("confirmedBy"), "1002"));

        // The detail screen is started for a result. Building it from the captured intent and
        // feeding its result back through receiveResult runs the fragment's result handling, and
        // the notice stays read.
        ShadowActivity host = shadowOf(fragment.getActivity());
        ShadowActivity.IntentForResult detail = host.getNextStartedActivityForResult();
        assertEquals(NoticeDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(NoticeDetailActivity.class, detail.intent).setup().get();
        assertEquals("第21周通知", ((TextView) shown.findViewById(R.id.tv_notice_title)).getText().toString());
        host.receiveResult(detail.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertEquals(1, notice(fragment, 21).getIsread());
    }

    @Test
    public void searchListsTheMatchingNoticesAndRefreshesTheList() throws Exception {
        server.signIn("student");
        NoticeListFragment fragment = open(new Intent());
        // The search button starts NoticeSearchActivity for a result. Its matches are shown by a
        // NoticeListFragment hosted in fl_result, with that fragment's title bar hidden.
        fragment.searchButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        NoticeSearchActivity search = Robolectric.buildActivity(NoticeSearchActivity.class, started.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText("第2");
        search.findViewById(R.id.btn_search).performClick();
        NoticeListFragment result = (NoticeListFragment) search.getSupportFragmentManager().findFragmentById(R.id.fl_result);
        // The keyword matches 4 notices, and the search screen sets RESULT_OK so the caller
        // refreshes its list.
        ServerRule.waitUntil(() -> result.dataList.size() == 4);
        assertEquals(View.GONE, result.titleBar.getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void aCourseListShowsOnlyTheCoursesNoticesAndHidesSendingWithoutClasses() throws Exception {
        server.signIn("student");
        // The courseId extra limits the list to that course's 2 notices and hides the title bar's
        // right-hand sending button.
        NoticeListFragment fragment = open(new Intent().putExtra("courseId", "88"));
        assertEquals(2, fragment.dataList.size());
        assertEquals(View.GONE, fragment.titleBar.rightButton.getVisibility());
    }

    @Test
    public void withoutSignInStickIsRefused() throws Exception {
        // Without a sign-in, onStick on a blank notice only shows the toast and never shows the
        // loading view.
        NoticeListFragment fragment = open(new Intent());
        NoticeInfo notice = new NoticeInfo();
        fragment.onStick(notice);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.loadingView.getVisibility() == View.VISIBLE);
    }
}
