/*
 * Robolectric tests for MineFragment as the tabMine tab of FragmentWithHomeBottomActivity,
 * covering its own, shared and opened-log resource lists, its sections and account switches.
 * open() builds the activity and waits for the first load. click() finds a row by the adapter's
 * own object, lays it out and clicks it, and ServerRule.waitUntil then waits for the asynchronous
 * result. stored() checks the server's "resources" table for the expected side effect.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Each test's fragment and activity, set by open() and read by the helpers.
     */
    private MineFragment fragment;

    private FragmentWithHomeBottomActivity activity;

    /**
     * The wait requires accessChecker to be set and the loading view to be gone. A signed-in page
     * must also have loaded items, which a signed-out page never has, so that condition is skipped
     * when there is no account.
     */
    private void open(String account) throws Exception {
        if (account != null) {
            server.signIn(account);
        }
        activity = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class,
                new Intent().putExtra("tabTag", "tabMine")).setup().get();
        fragment = (MineFragment) activity.getSupportFragmentManager().findFragmentByTag("tabMine");
        ServerRule.waitUntil(() -> fragment.accessChecker != null && fragment.loadingView.getVisibility() == View.GONE
                && (account == null || !fragment.mineItems.isEmpty()));
    }

    /**
     * Rows may be SharedData or ResourceLog wrappers or plain Resources. Each is unwrapped to its
     * Resource, whose title is then parsed from its content.
     */
    private static List<String> titles(List<? extends Object> rows) {
        List<String> titles = new ArrayList<>();
        for (Object row : rows) {
            Resource resource = row instanceof SharedData ? ((SharedData) row).getResource()
                    : row instanceof ResourceLog ? ((ResourceLog) row).getResource() : (Resource) row;
            titles.add(ResourceContentParser.parseTitle(resource));
        }
        return titles;
    }

    /** The list row of the adapter's item, laid out, clicked at the view of that id. */
    private void click(Object item, int id) {
        ListView list = fragment.listView;
        int position = list.getHeaderViewsCount();
        while (list.getItemAtPosition(position) != item) {
            position++;
        }
        list.setSelection(position);
        // Idling the main looper for 100 ms lets the list lay the selected row out before
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // An id of 0 clicks the row itself; any other id clicks that view inside the row.
        if (id == 0) {
            list.performItemClick(row, position, position);
        } else {
            row.findViewById(id).performClick();
        }
    }

    private void waitLoaded() throws Exception {
        ServerRule.waitUntil(() -> fragment.loadingView.getVisibility() == View.GONE);
    }

    /**
     * The first resource matching both owner and key decides the result. A null field only checks
     * that the resource exists; otherwise that field must be present.
     */
    private boolean stored(String owner, String key, String field) {
        for (JsonElement e : server.server.data.getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("owner").getAsString().equals(owner) && e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return field == null || e.getAsJsonObject().has(field);
            }
        }
        return false;
    }

    @Test
    public void mineShowsTheFirstResourcesThenAllAndSharesOne() throws Exception {
        open("teacher");
        // The page first shows only the teacher's first three resources, and the show-all row
        // loads all five.
        assertEquals(Arrays.asList("语文教学大纲", "数学习题集", "物理实验视频"), titles(fragment.mineItems));
        click(MineAdapter.SHOW_ALL, R.id.tv_name);
        waitLoaded();
        assertEquals(Arrays.asList("语文教学大纲", "数学习题集", "物理实验视频", "化学课件", "成绩查询"), titles(fragment.mineItems));
        assertEquals(4, fragment.countMap.get("100000008").intValue());

        // Sharing the third resource stores a "shared" field on owner 1001's r3.
        click(fragment.mineItems.get(2), R.id.btn_first);
        ServerRule.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored("1001", "r3", "shared"));
    }

    @Test
    public void whatOthersSharedIsCollectedOnce() throws Exception {
        open("student");
        // The first button of the tabs row switches to resources other users shared.
        click(MineAdapter.TABS, R.id.btn_first);
        waitLoaded();
        assertEquals(Arrays.asList("数学习题集"), titles(fragment.sharedItems));
        assertEquals("王老师", fragment.sharedItems.get(0).getUname());

        // Collecting stores a copy under the student's id, 1002. A second attempt is refused with
        // the already-collected toast.
        click(fragment.sharedItems.get(0), R.id.btn_first);
        ServerRule.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored("1002", "r2", null));
        click(fragment.sharedItems.get(0), R.id.btn_first);
        ServerRule.waitUntil(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openedResourcesAreLoggedPinnedAndHidden() throws Exception {
        open("teacher");
        // Opening a resource logs it, and refresh() loads the log list.
        click(fragment.mineItems.get(1), 0);
        fragment.refresh();
        ServerRule.waitUntil(() -> fragment.logItems.size() == 1);
        assertEquals(Arrays.asList("数学习题集"), titles(fragment.logItems));

        // The first button of a log row pins it; pressed again and confirmed, it unpins while the
        // log stays listed.
        click(fragment.logItems.get(0), R.id.btn_first);
        ServerRule.waitUntil(() -> fragment.topLogs.size() == 1);
        click(fragment.logItems.get(0), R.id.btn_first);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> fragment.topLogs.isEmpty() && fragment.logItems.size() == 1);

        // The second button, once confirmed, hides the log entry.
        click(fragment.logItems.get(0), R.id.btn_second);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> fragment.logItems.isEmpty());
    }

    @Test
    public void anotherSignInEmptiesThePageAndLoadsTheNewUsers() throws Exception {
        open("teacher");
        click(MineAdapter.TABS, R.id.btn_first);
        waitLoaded();
        // A sign-in with another account, made while the page is open, replaces its items and
        // resets currentTab to 0 without reopening the fragment.
        server.signIn("student");
        ServerRule.waitUntil(() -> titles(fragment.mineItems).equals(Arrays.asList("成绩查询", "英语听力")));
        assertEquals(0, fragment.currentTab);
    }

    /**
     * Clicks the section whose text matches after idling the looper. It returns the started
     * activity's short class name plus any "fragment" extra, or null when nothing started.
     */
    private String section(String name) {
        for (int i = 0; i < fragment.sectionView.getChildCount(); i++) {
            TextView section = (TextView) fragment.sectionView.getChildAt(i);
            if (section.getText().toString().equals(name)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                section.performClick();
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName()
                + (next.hasExtra("fragment") ? " " + next.getStringExtra("fragment") : "");
    }

    @Test
    public void sectionsBehindTheAccountCheckWaitForASignIn() throws Exception {
        // Signed out, the contacts section leads to login, while the subscription section opens
        // without an account.
        open(null);
        assertEquals(".login.ui.LoginActivity", section("通讯录"));
        assertEquals(".main.ui.SubscriptionActivity", section("订阅"));

        // After the sign-in, with the page still open, the contacts and resource sections open
        // their fragments in FragmentContainerActivity.
        server.signIn("teacher");
        assertEquals("com.elnoren.core.FragmentContainerActivity com.elnoren.mobile.contacts.ui.ContactsFragment",
                section("通讯录"));
        assertEquals("com.elnoren.core.FragmentContainerActivity com.elnoren.mobile.resource.ResourceListFragment",
                section("资料库"));
    }
}
