/*
 * Robolectric tests for the blocked-people and shielded-groups tabs and for a note's readers list,
 * each hosted in FragmentContainerActivity through its "fragment" extra. The tests seed the fake
 * server's users table, mainly user 1001's blocked and closedCircles arrays. They then check what
 * each list shows, how it pages, and that unblocking or unshielding removes the id from the server
 * array. Rows are built straight from the adapter, and paging is driven by firing the list's
 * scroll listener.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.common.BaseListFragment2;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShieldTabFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private FragmentActivity open(String fragment, Intent extras) {
        return Robolectric.buildActivity(FragmentContainerActivity.class,
                extras.putExtra("fragment", fragment)).setup().get();
    }

    /**
     * Building the row with a null convertView gives a fresh row for any position, whether or not
     * it is on screen.
     */
    private static View row(BaseListFragment2<?> list, int position) {
        return list.adapter.getView(position, null, list.listView);
    }

    /**
     * Adds an empty array on user 1001 when the field is missing, so tests can append to it.
     * Otherwise the existing array is returned.
     */
    private JsonArray userList(String field) {
        JsonObject user = ReplacementServer.find(server.server.table("users"), "id", "1001");
        if (!user.has(field)) {
            user.add(field, new JsonArray());
        }
        return user.getAsJsonArray(field);
    }

    /** Answers whether scrolling to the list's end asked the server for a page. */
    private static boolean scrollToEnd(BaseListFragment2<?> list) {
        int count = list.adapter.getCount();
        // Fires the scroll listener as if every item were visible (first 0, visible and total both
        // equal to the count), which is how reaching the end looks. A loader with id 88 is then
        // taken to mean a page request started.
        shadowOf(list.listView).getOnScrollListener().onScroll(list.listView, 0, count, count);
        return list.loaderManager.getLoader(88) != null;
    }

    @Test
    public void blockedPersonsAndShieldedGroupsAreShownAgainFromTheirTabs() throws Exception {
        server.signIn("teacher");
        userList("blocked").add("1003");
        userList("blocked").add("1002");
        // 1002 is served with no avatarUrl, and the person must still be listed. With 1003, 1002
        // and 21 generated ids, 23 people are blocked and the first page shows 20.
        ReplacementServer.find(server.server.table("users"), "id", "1002").remove("avatarUrl");
        List<String> students = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            JsonObject student = new JsonObject();
            student.addProperty("id", String.valueOf(3000 + i));
            // %02d zero-pads the number, so i=3 gives a name ending "03" and the names keep their
            // order.
            student.addProperty("realName", String.format("学员%02d", i));
            server.server.table("users").add(student);
            userList("blocked").add(String.valueOf(3000 + i));
            students.add(student.get("realName").getAsString());
        }
        userList("closedCircles").add("202");
        FragmentActivity activity = open(ShieldTabFragment.class.getName(), new Intent());
        ShieldTabFragment tabs = (ShieldTabFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        BlockedContactFragment persons = (BlockedContactFragment) tabs.getChildFragmentManager().getFragments().get(0);
        ServerRule.waitUntil(() -> persons.dataList.size() == 20);
        View person = row(persons, 0);
        assertEquals("赵访客", ((TextView) person.findViewById(R.id.tv_name)).getText().toString());
        person.findViewById(R.id.tv_attention).performClick();
        ServerRule.waitUntil(() -> persons.dataList.size() == 19);
        assertEquals(22, userList("blocked").size());
        // After the unblock, 22 ids remain on the server. Idling and checking that the list is
        // still 19 shows the row was removed without a reload.
        ServerRule.idle();
        assertEquals(19, persons.dataList.size());
        // Two more pages hold the rest: every blocked person once, in order, and then no page is asked for.
        for (int i = 0; i < 2; i++) {
            assertTrue(scrollToEnd(persons));
            ServerRule.waitUntil(() -> persons.loaderManager.getLoader(88) == null);
        }
        assertFalse(scrollToEnd(persons));
        List<String> names = new ArrayList<>();
        for (ContactPersonInfo shown : persons.dataList) {
            names.add(shown.getName());
        }
        // The unblocked first row is gone, so the expected names are 1002's name followed by the
        // 21 students in order, each listed once.
        students.add(0, "李同学");
        assertEquals(students, names);

        activity.findViewById(R.id.rb_tab02).performClick();
        ServerRule.idle();
        ShieldGroupFragment groups = null;
        // The groups fragment is looked up by type because switching tabs adds it to the child
        // fragments. The persons list stays there hidden, not removed.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof ShieldGroupFragment) {
                groups = (ShieldGroupFragment) f;
            }
        }
        final ShieldGroupFragment g = groups;
        ServerRule.waitUntil(() -> g.dataList.size() == 1);
        assertTrue(persons.isHidden());
        assertEquals("读书会", ((TextView) row(g, 0).findViewById(R.id.tv_name)).getText().toString());
        row(g, 0).findViewById(R.id.tv_attention).performClick();
        ServerRule.waitUntil(() -> g.dataList.isEmpty());
        assertEquals(0, userList("closedCircles").size());
    }

    @Test
    public void aRecreatedScreenKeepsASingleBlockedPersonList() throws Exception {
        server.signIn("teacher");
        ActivityController<FragmentContainerActivity> controller = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent().putExtra("fragment", ShieldTabFragment.class.getName())).setup();
        ServerRule.idle();
        // Recreating must not add a second BlockedContactFragment next to the one restored with
        // the screen.
        controller.recreate();
        ShieldTabFragment tabs = (ShieldTabFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        int lists = 0;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            lists += f instanceof BlockedContactFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void aNotesReadersArePagedWithTheirCountInTheTitle() throws Exception {
        server.signIn("teacher");
        FragmentActivity activity = open(NoteReadersFragment.class.getName(),
                new Intent().putExtra("noteId", "n6").putExtra("readCount", 9));
        NoteReadersFragment readers = (NoteReadersFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ServerRule.waitUntil(() -> readers.dataList.size() == 2);
        // readCount is passed as 9, but the title counts the 2 readers loaded. The follow button
        // on a reader row opens ValidateFriendActivity for result.
        assertEquals("2人读过这个笔记", readers.titleBar.titleView.getText().toString());
        View reader = row(readers, 0);
        assertEquals("关注", ((TextView) reader.findViewById(R.id.tv_attention)).getText().toString());
        reader.findViewById(R.id.tv_attention).performClick();
        assertEquals(ValidateFriendActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
