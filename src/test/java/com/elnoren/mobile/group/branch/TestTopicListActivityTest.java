/*
 * Robolectric tests for the activity that, given a group id extra, loads the group and then places
 * either a topic list or a resource list in its fragment slot. Group 204 ends with a
 * TopicListFragment and group 201 with a ResourceListFragment. A load that fails shows a reload
 * view, and a click on it after the data is restored fills the slot. Each test signs in through
 * ServerRule first, so requests reach its in-memory server.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestTopicListActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * setup() drives the activity through create, start and resume, so its views and first request
     * exist when this returns; the fragment itself arrives later.
     */
    private static TestTopicListActivity open(String groupId) {
        Intent intent = new Intent().putExtra("groupId", groupId);
        return Robolectric.buildActivity(TestTopicListActivity.class, intent).setup().get();
    }

    @Test
    public void aGroupWithoutRecommendedResourcesShowsItsTopicsElseItsFiles() throws Exception {
        server.signIn("student");
        TestTopicListActivity topics = open("204");
        // The fragment is added only after the asynchronous load, so asserting without this wait
        // could read null.
        ServerRule.waitUntil(() -> topics.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
        assertTrue(topics.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof TopicListFragment);

        TestTopicListActivity files = open("201");
        ServerRule.waitUntil(() -> files.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
        assertTrue(files.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ResourceListFragment);
        // The left top-bar button finishes the activity.
        files.findViewById(R.id.btnLeft).performClick();
        assertTrue(files.isFinishing());
    }

    @Test
    public void aFailedLoadIsRetried() throws Exception {
        server.signIn("student");
        // The group record is kept in a local before it is taken out, so the same object can be
        // put back after the failure has been seen.
        JsonObject group = ReplacementServer.find(server.server.data.getAsJsonArray("groups"), "id", "204");
        server.server.data.getAsJsonArray("groups").remove(group);
        TestTopicListActivity activity = open("204");
        View retry = activity.findViewById(R.id.reload);
        ServerRule.waitUntil(() -> retry.getVisibility() == View.VISIBLE);

        // The group is restored before the click, so the second request succeeds and the reload
        // view is hidden again.
        server.server.data.getAsJsonArray("groups").add(group);
        retry.performClick();
        ServerRule.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
