/*
 * Tests ClazzListFragment, the list of classes a user teaches or takes, and the
 * ClazzMemberFragment it opens. Class rows come from the server. Tapping one either opens the
 * member page or, in chat-select mode, forwards attachments after a confirmation dialog. The
 * member page loads more rows as the list scrolls. Failures come from a server route that returns
 * an error or from a base URL that cannot connect, and both must show the retry view; tapping it
 * after the URL is restored must load the data.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClazzListFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Idles the main looper for 100 ms so loaded rows are laid out, then skips the header views.
     * The index counts from the first child, so this assumes the list is at its top.
     */
    private static View row(ListView list, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(list.getHeaderViewsCount() + index);
    }

    @Test
    public void theClassesTaughtAndTakenOpenTheirMembersPageByPage() throws Exception {
        server.signIn("teacher");
        ClazzListFragment taught = ServerRule.open(ClazzListFragment.class, new Intent());
        ServerRule.waitUntil(() -> taught.clazzes.size() == 1);
        View course = row(taught.listView, 0);
        assertEquals("语文", ((TextView) course.findViewById(R.id.tvName)).getText().toString());
        assertEquals("高一(2)班", ((TextView) course.findViewById(R.id.tvIntroduction)).getText().toString());
        // The self tag shows for a class the signed-in teacher teaches, and the student's view at
        // the end expects it hidden.
        assertEquals(View.VISIBLE, course.findViewById(R.id.tvTagSelf).getVisibility());
        taught.listView.performItemClick(course, taught.listView.getPositionForView(course), 0);
        Intent members = shadowOf(taught.getActivity()).getNextStartedActivity();
        assertEquals(ClazzMemberFragment.class.getName(), members.getStringExtra("fragment"));

        JsonObject group = ReplacementServer.find(server.server.data.getAsJsonArray("imGroups"), "id", "g100");
        JsonArray users = server.server.data.getAsJsonArray("users");
        // Adds 25 users copied from the second user, with ids "20" through "224" ("2" followed by
        // 0 to 24), and puts each of them in group g100, so the member page has more members than
        // its first load.
        for (int i = 0; i < 25; i++) {
            JsonObject user = users.get(1).getAsJsonObject().deepCopy();
            user.addProperty("id", "2" + i);
            user.addProperty("realName", "学生" + i);
            users.add(user);
            group.getAsJsonArray("members").add("2" + i);
        }
        // The member page is opened with the same intent the class row started, after the data
        // change, so it sees the added members.
        ClazzMemberFragment page = ServerRule.open(ClazzMemberFragment.class, members);
        // Waits for at least 20 members before scrolling to the last row, which must then load the
        // rest.
        ServerRule.waitUntil(() -> page.members.size() >= 20);
        assertEquals("班级成员", page.titleBar.titleView.getText().toString());
        page.listView.setSelection(page.listView.getCount() - 1);
        // 27 is the two members already in the group plus the 25 added above.
        ServerRule.waitUntil(() -> page.members.size() == 27);
        View first = row(page.listView, 0);
        page.listView.performItemClick(first, page.listView.getPositionForView(first), 0);
        Intent profile = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(LoginInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The first member row opens the profile page with that member's puid.
        assertEquals("5002", profile.getStringExtra("puid"));

        server.signIn("student");
        ClazzListFragment taken = ServerRule.open(ClazzListFragment.class, new Intent());
        ServerRule.waitUntil(() -> taken.clazzes.size() == 1);
        assertEquals(View.GONE, row(taken.listView, 0).findViewById(R.id.tvTagSelf).getVisibility());
    }

    @Test
    public void inChatSelectModeAClassGetsTheAttachmentsAfterAConfirmation() throws Exception {
        server.signIn("teacher");
        ClazzListFragment list = ServerRule.open(ClazzListFragment.class, new Intent()
                .putExtra(ContactsModes.EXTRA_MODE, ContactsModes.MODE_CHAT_SELECT)
                .putParcelableArrayListExtra("attachmentList", new ArrayList<>(Arrays.asList(new Attachment()))));
        ServerRule.waitUntil(() -> list.clazzes.size() == 1);
        View clazz = row(list.listView, 0);
        list.listView.performItemClick(clazz, list.listView.getPositionForView(clazz), 0);
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("确定转发至\n\n语文(高一(2)班)", question.getText().toString());
        // The count is taken before OK, so the check below shows that the forward stored exactly
        // one message.
        int before = server.server.data.getAsJsonArray("imMessages").size();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Activity host = list.getActivity();
        ServerRule.waitUntil(host::isFinishing);
        assertEquals("已转发", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(before + 1, server.server.data.getAsJsonArray("imMessages").size());
    }

    @Test
    public void aServerErrorForTheClassListShowsTheRetryButton() throws Exception {
        server.signIn("student");
        // Replaces the class-list route with an error reply, so the request reaches the server but
        // fails.
        server.server.route("course/myClasses", request -> ReplacementServer.fail("服务器繁忙"));
        ClazzListFragment list = ServerRule.open(ClazzListFragment.class, new Intent());
        // The loading view going away marks the end of the request. The retry view and the toast
        // must then be shown, with no classes loaded.
        ServerRule.waitUntil(() -> list.loadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.retryView.getVisibility());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.clazzes.size());
    }

    @Test
    public void aFailedLoadShowsTheRetryButtonWhichLoadsAgain() throws Exception {
        server.signIn("student");
        // Sets a base URL that cannot connect, so the request fails before it reaches the server.
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        ClazzListFragment list = ServerRule.open(ClazzListFragment.class, new Intent());
        ServerRule.waitUntil(() -> list.retryView.getVisibility() == View.VISIBLE);
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        // The real server URL is restored before the retry tap. The tap must request again and
        // hide the retry view once the classes arrive.
        ApiUrls.setBaseUrl(server.server.baseUrl());
        list.retryView.performClick();
        ServerRule.waitUntil(() -> list.clazzes.size() == 1);
        assertEquals(View.GONE, list.retryView.getVisibility());

        Clazz clazz = list.clazzes.get(0);
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        // The cast picks the Parcelable overload of putExtra. The member page is opened with the
        // loaded class while the URL is broken again.
        ClazzMemberFragment members = ServerRule.open(ClazzMemberFragment.class, new Intent().putExtra("clazz", (android.os.Parcelable) clazz));
        ServerRule.waitUntil(() -> members.retryView.getVisibility() == View.VISIBLE);
        ApiUrls.setBaseUrl(server.server.baseUrl());
        members.retryView.performClick();
        ServerRule.waitUntil(() -> members.members.size() == 2);
        assertTrue(members.retryView.getVisibility() == View.GONE);
    }
}
