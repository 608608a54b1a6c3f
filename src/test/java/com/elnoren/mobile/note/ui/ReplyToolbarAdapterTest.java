/*
 * Robolectric tests check the long-press toolbar of ReplyToolbarAdapter. showReplies builds two
 * replies, one by the signed-in student 1002 and one by the teacher 1001, and gives the adapter a
 * UserAuth parsed from JSON. Its listener records onReplySelected calls in deleted and
 * onReplyReported calls in reported, and it waits until the ListView has laid out both rows.
 * openToolbar long-presses a row and reads the popup: first the copy button (R.id.btn), then every
 * entry of R.id.llItems. The tests compare which entries appear for the author's own reply and for
 * another user's reply, and what each one starts or reports.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.UserAuth;
import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplyToolbarAdapterTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Built once per test instance, because JUnit creates a new instance for each test method; it
     * hosts the ListView and supplies the clipboard.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled only by the listener, so it shows which callback each toolbar entry triggered.
     */
    private final List<TopicReply> deleted = new ArrayList<>();
    private final List<TopicReply> reported = new ArrayList<>();
    private ListView listView;

    /** The replies of the student (1002, signed in) and of the teacher (1001) in a list. */
    private List<TopicReply> showReplies(String userAuthJson) throws Exception {
        List<TopicReply> replies = JsonHelper.getInstance().fromJson(
                "[{creater_id:1002,creater_name:'Student',content:'<p>my <b>answer</b></p>',top:1},"
                        + "{creater_id:1001,creater_name:'Teacher',content:'other'}]",
                new TypeToken<List<TopicReply>>() { }.getType());
        UserAuth userAuth = JsonHelper.getInstance().fromJson(userAuthJson, UserAuth.class);
        // The two nulls are constructor arguments these tests do not need.
        ReplyToolbarAdapter adapter = new ReplyToolbarAdapter(activity, replies, null, userAuth, null);
        adapter.setListener(new ReplyToolbarAdapter.ReplyActionListener() {
            @Override
            public void onReplySelected(TopicReply reply) {
                deleted.add(reply);
            }

            @Override
            public void onReplyReported(TopicReply reply) {
                reported.add(reply);
            }
        });
        listView = new ListView(activity);
        listView.setAdapter(adapter);
        activity.setContentView(listView);
        // Rows exist only after layout, so the test waits for two children before any row is
        // touched.
        ServerRule.waitUntil(() -> listView.getChildCount() == 2);
        return replies;
    }

    /** Long-presses the row and answers the toolbar's entries, the copy button first. */
    private List<String> openToolbar(int row) {
        listView.getChildAt(row).performLongClick();
        // The popup is the latest one recorded on the application's shadow, so each call reads
        // whichever toolbar opened last.
        LinearLayout items = popup().getContentView().findViewById(R.id.llItems);
        List<String> texts = new ArrayList<>();
        texts.add(button(R.id.btn).getText().toString());
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private TextView button(int id) {
        return popup().getContentView().findViewById(id);
    }

    /**
     * Clicks every entry whose text matches, and does nothing if none matches.
     */
    private void click(String text) {
        LinearLayout items = popup().getContentView().findViewById(R.id.llItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (item.getText().toString().equals(text)) {
                item.performClick();
            }
        }
    }

    @Test
    public void toolbarCopiesEditsDeletesAndReportsAsTheAuthorAndPermissionsAllow() throws Exception {
        server.signIn("student");
        List<TopicReply> replies = showReplies("{replyAuth:{delete:1,update:0}}");
        // Visibility 0 is View.VISIBLE: the top marker shows because the reply has top:1.
        assertEquals(0, listView.getChildAt(0).findViewById(R.id.tv_reply_top).getVisibility());

        // The author may do everything; the row is marked while its toolbar shows.
        assertEquals(Arrays.asList("复制", "编辑", "删除", "举报"), openToolbar(0));
        // The selected marker is visible while the toolbar is open; after a copy the popup closes
        // and the marker becomes 8, View.GONE.
        assertEquals(0, listView.getChildAt(0).findViewById(R.id.v_reply_selected).getVisibility());
        button(R.id.btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text has its HTML removed, so "<p>my <b>answer</b></p>" becomes "my answer"
        // once trimmed.
        assertEquals("my answer", clipboard.getText().toString().trim());
        assertFalse(popup().isShowing());
        assertEquals(8, listView.getChildAt(0).findViewById(R.id.v_reply_selected).getVisibility());

        openToolbar(0);
        click("编辑");
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        // Edit starts EditReplyActivity with request code 1122, passing the reply object itself
        // under "reply" and no "parent" extra.
        assertEquals(1122, edit.requestCode);
        assertEquals(EditReplyActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertSame(replies.get(0), edit.intent.getSerializableExtra("reply"));
        assertNull(edit.intent.getSerializableExtra("parent"));

        // Another's reply: delete by the reply permission, no edit without update; the listener tells them apart.
        assertEquals(Arrays.asList("复制", "删除", "举报"), openToolbar(1));
        // Delete reports through onReplySelected; Report then adds to reported only, so deleted
        // still holds just the one earlier entry.
        click("删除");
        assertEquals(Arrays.asList(replies.get(1)), deleted);
        assertTrue(reported.isEmpty());
        openToolbar(1);
        click("举报");
        assertEquals(Arrays.asList(replies.get(1)), deleted);
        assertEquals(Arrays.asList(replies.get(1)), reported);
    }
}
