/*
 * Robolectric test of the group detail screen opened by the teacher account for g101. It waits for
 * the exit button to show its dissolve label, then clicks it. The screen must then finish with
 * result code 2, and the group must be gone from the server's imGroups table.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.server.ReplacementServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationPersonDetailActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theOwnerDissolvesTheGroupAndTheScreenClosesWithResultTwo() throws Exception {
        server.signIn("teacher");
        ConversationPersonDetailActivity activity = Robolectric.buildActivity(ConversationPersonDetailActivity.class,
                new Intent().putExtra("imGroupName", "g101")).setup().get();
        Button exit = (Button) activity.findViewById(R.id.btn_exit);
        // The label changes only after the group details load. Once it has, the header text shows
        // the group name with its member count.
        ServerRule.waitUntil(() -> "解散群聊".equals(exit.getText().toString()));
        assertEquals("教研组（2人）", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        exit.performClick();
        ServerRule.waitUntil(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        // find returns null here because the server no longer has a group with this id.
        assertNull(ReplacementServer.find(server.server.data.getAsJsonArray("imGroups"), "id", "g101"));
    }
}
