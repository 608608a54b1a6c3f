/*
 * Robolectric tests for GroupSearchFragment covering paged search results, the empty result and
 * what a click on a group does. search() signs in, opens the fragment with the keyword and waits
 * for its loading view to go away. list() gives the result ListView that the tests scroll and
 * click, and the replacement server's "groups" table is edited before or checked after the
 * actions.
 */
package com.elnoren.mobile.resource.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.ResourceTopicListFragment;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();
    private FragmentContainerActivity activity;

    private GroupSearchFragment search(String account, String keyword) throws Exception {
        server.signIn(account);
        // As on a phone: in touch mode a list keeps no selected row (here it would be the footer).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        GroupSearchFragment fragment = ServerRule.open(GroupSearchFragment.class, new Intent().putExtra("keyword", keyword));
        activity = (FragmentContainerActivity) fragment.getActivity();
        // Waiting on the loading view ensures the first page of results is in before the asserts.
        ServerRule.waitUntil(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return fragment;
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.lv_group);
    }

    @Test
    public void resultsComePageByPageAsTheListIsScrolled() throws Exception {
        // Adds 25 copies of the first group, with ids 91 to 925 and numbered names, so the keyword
        // matches exactly these 25.
        JsonArray groups = server.server.data.getAsJsonArray("groups");
        for (int i = 1; i <= 25; i++) {
            JsonObject group = groups.get(0).getAsJsonObject().deepCopy();
            group.addProperty("id", "9" + i);
            group.addProperty("name", "测试小组" + i);
            groups.add(group);
        }
        GroupSearchFragment fragment = search("student", "测试");
        // The first page holds 20 of the 25 matches, and totalCount reports all 25.
        assertEquals(20, fragment.groups.size());
        assertEquals(25, fragment.totalCount);

        // Selecting index 20, the row after the last loaded group, asks for the next page. That
        // page brings the last 5 and sets the footer to its no-more text.
        list().setSelection(20);
        ServerRule.waitUntil(() -> fragment.groups.size() == 25);
        assertEquals("测试小组25", fragment.groups.get(24).getName());
        assertEquals("没有更多了", fragment.loadMoreView.getText().toString());

        // A search with no match shows the no-data tip in place of the list.
        fragment.search("没有这个小组");
        ServerRule.waitUntil(() -> activity.findViewById(R.id.tv_no_data_tip).getVisibility() == View.VISIBLE);
        assertEquals("没有找到检索内容，换个关键词试试吧",
                ((TextView) activity.findViewById(R.id.tv_no_data_tip)).getText().toString());
    }

    @Test
    public void aGroupNeedingApprovalTakesAnApplicationOthersOpen() throws Exception {
        // The guest's keyword matches 2 groups. Clicking the first one, which needs no approval,
        // opens ResourceTopicListFragment with group 201 passed as a parcelable.
        GroupSearchFragment fragment = search("guest", "小组");
        assertEquals(2, fragment.groups.size());
        list().performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceTopicListFragment.class.getName(), opened.getStringExtra("fragment"));
        assertEquals("201", ((Group) opened.getParcelableExtra("group")).getId());

        // Group 202 needs approval, so clicking it opens a popup for the application reason
        // instead of the group.
        fragment.search("读书");
        ServerRule.waitUntil(() -> fragment.groups.size() == 1);
        list().performItemClick(null, 0, 0);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) panel.findViewById(R.id.et_apply_reason)).setText("想参加读书会");
        panel.findViewById(R.id.btn_apply_send).performClick();
        ServerRule.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("申请已发送，请等待审核", ShadowToast.getTextOfLatestToast());
        // Sending stores the reason in the group's applies list on the server and marks the group
        // locally with isCheck 1.
        JsonObject group = ReplacementServer.find(server.server.data.getAsJsonArray("groups"), "id", "202");
        assertEquals("想参加读书会", group.getAsJsonArray("applies").get(0).getAsJsonObject().get("reason").getAsString());
        assertTrue(fragment.groups.get(0).getIsCheck() == 1);
    }
}
