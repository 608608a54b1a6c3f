/*
 * Tests the profile screen opened by uid or puid: the header, tab set, remark and follow labels,
 * and the buttons along the bottom, against the in-memory server. open() returns once the child
 * dynamics fragment exists and the loading view is hidden. Following, unfollowing and remarks go
 * through screens started for result, whose replies are delivered back through ServerRule or
 * shadowOf. Each change is checked in the button text and in the server's user records or local
 * contact stores. Refusals from the server leave the labels unchanged, and an unknown or missing
 * id is handled on its own.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.VoiceCallActivity;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ui.UserAvatarViewerActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.login.ui.UserRemarkActivity;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The profile of the person (extra uid or puid) in its host, once loaded. */
    private PersonInfoFragment open(String key, String id) throws Exception {
        // The key argument picks which extra, uid or puid, carries the id.
        FragmentActivity activity = Robolectric.buildActivity(LoginInfoActivity.class,
                new Intent().putExtra(key, id)).setup().get();
        PersonInfoFragment fragment = (PersonInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // The child dynamics fragment is created during the load, so its presence together with
        // the hidden loading view means the profile data has arrived.
        ServerRule.waitUntil(() -> fragment.basicInfoFragment != null && fragment.loadingView.getVisibility() == View.GONE);
        return fragment;
    }

    private static View view(PersonInfoFragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(PersonInfoFragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private JsonObject user(String id) {
        return ReplacementServer.find(server.server.table("users"), "id", id);
    }

    private static Intent nextStarted(PersonInfoFragment fragment) {
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    @Test
    public void aFriendsProfileShowsTheirNameTabsFlowersAndIsKept() throws Exception {
        server.signIn("student");
        PersonInfoFragment fragment = open("uid", "1001");
        // The counts and the voice button come later than the header, so both are waited for.
        ServerRule.waitUntil(() -> view(fragment, R.id.statisDataView).getVisibility() == View.VISIBLE
                && view(fragment, R.id.btnVoice).getVisibility() == View.VISIBLE);
        assertEquals("王老师", text(fragment, R.id.tvPersonName));
        assertEquals("互相关注", text(fragment, R.id.btnCommon));
        assertEquals(View.GONE, view(fragment, R.id.tvFocusedTag).getVisibility());
        assertEquals("2", text(fragment, R.id.statisDataView));
        assertEquals("设置备注和分组", text(fragment, R.id.tvRemarkLabel));
        assertEquals(View.GONE, view(fragment, R.id.btnBan).getVisibility());
        TabLayout tabs = (TabLayout) view(fragment, R.id.info_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("鲜花", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        // The flower tab gets the counts once they are loaded.
        assertTrue(((TextView) fragment.flowerInfoFragment.getView()).getText().toString().startsWith("鲜花：2\n浏览：120"));
        // After the profile loads, the name is also written to ContactDao, where it can be read
        // back by uid.
        assertEquals("王老师", ContactDao.getInstance(fragment.getActivity()).getDisplayName("1001", ""));
    }

    @Test
    public void someoneNotFollowedShowsTheFollowButtonAndTheirGroupLabel() throws Exception {
        server.signIn("teacher");
        PersonInfoFragment fragment = open("puid", "5003");
        ServerRule.waitUntil(() -> view(fragment, R.id.btnCommon).getVisibility() == View.VISIBLE);
        // A person the teacher does not follow gets the follow label, and the remark area shows
        // that person's group instead of the default remark prompt.
        assertEquals("+ 关注", text(fragment, R.id.btnCommon));
        assertEquals("分组：同事", text(fragment, R.id.tvRemarkLabel));
        assertEquals(View.GONE, view(fragment, R.id.btnVoice).getVisibility());
    }

    private boolean follows(String uid, String other) {
        // Reads the server's friends list of uid, with no cache in between.
        return ReplacementServer.has(user(uid).getAsJsonArray("friends"), other);
    }

    @Test
    public void followingGoesThroughTheValidateScreenAndItsAnswerTurnsTheButton() throws Exception {
        server.signIn("teacher");
        PersonInfoFragment fragment = open("uid", "1003");
        ServerRule.waitUntil(() -> view(fragment, R.id.btnCommon).getVisibility() == View.VISIBLE);
        // Following does not call the server directly: it opens ValidateFriendActivity for result.
        // runForResult completes that screen and returns its result, after which the server has
        // the friend and the label reads followed.
        view(fragment, R.id.btnCommon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(ValidateFriendActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("1003", started.intent.getStringExtra("uid"));
        ServerRule.runForResult(fragment.getActivity(), started);
        assertTrue(follows("1001", "1003"));
        assertEquals("已关注", text(fragment, R.id.btnCommon));


        // The same button stops following.
        view(fragment, R.id.btnCommon).performClick();
        ServerRule.runForResult(fragment.getActivity(), shadowOf(fragment.getActivity()).getNextStartedActivityForResult());
        assertFalse(follows("1001", "1003"));
        assertEquals("+ 关注", text(fragment, R.id.btnCommon));

        // A follow the server refuses is told and leaves the button as it was.
        user("1001").getAsJsonArray("friends").add("1003");
        // The server already lists 1003 while the label still shows follow, so this request is
        // refused with an already-following toast.
        view(fragment, R.id.btnCommon).performClick();
        ServerRule.runForResult(fragment.getActivity(), shadowOf(fragment.getActivity()).getNextStartedActivityForResult());
        assertEquals("你已关注Ta", ShadowToast.getTextOfLatestToast());
        assertEquals("+ 关注", text(fragment, R.id.btnCommon));
    }

    @Test
    public void aManagerBansAndUnbans() throws Exception {
        server.signIn("teacher");
        PersonInfoFragment fragment = open("uid", "1002");
        // Turning a ban on goes through a confirmation dialog. After the server sets banned to 1,
        // the label and the toast both show the banned state.
        assertEquals("禁言", text(fragment, R.id.btnBan));
        view(fragment, R.id.btnBan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> "已禁言".equals(text(fragment, R.id.btnBan)));
        assertEquals("已禁言", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user("1002").get("banned").getAsInt());

        // Lifting the ban sends at once with no dialog and resets banned to 0.
        view(fragment, R.id.btnBan).performClick();
        ServerRule.waitUntil(() -> "禁言".equals(text(fragment, R.id.btnBan)));
        assertEquals(0, user("1002").get("banned").getAsInt());

        // A refusal leaves the button as it was.
        user("1001").addProperty("role", 0);
        // Setting role 0 on the signed-in teacher's record makes the server refuse, with a
        // no-permission toast.
        view(fragment, R.id.btnBan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ServerRule.waitUntil(() -> "没有禁言的权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("禁言", text(fragment, R.id.btnBan));
    }

    @Test
    public void theButtonsOpenTheAvatarShareChatAndCall() throws Exception {
        server.signIn("teacher");
        // The avatar URL carries a query string, and the viewer is given the same URL with the
        // query removed.
        user("1002").addProperty("avatarUrl", server.server.baseUrl() + "photo.example/1002.png?w=80");
        PersonInfoFragment fragment = open("uid", "1002");
        view(fragment, R.id.ivAvatar).performClick();
        Intent avatar = nextStarted(fragment);
        assertEquals(UserAvatarViewerActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals(server.server.baseUrl() + "photo.example/1002.png", avatar.getBundleExtra("args").getString("imageUrl"));

        // Share opens ForwardActivity with a SourceData of source type 20.
        view(fragment, R.id.btnRight).performClick();
        Intent share = nextStarted(fragment);
        assertEquals(ForwardActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(20, ((SourceData) share.getParcelableExtra("sourceData")).getSourceType());

        // Chat and voice call both pass the person's uid as their user name. The chat also passes
        // the display name shown in its title.
        view(fragment, R.id.btnStartIM).performClick();
        Intent chat = nextStarted(fragment);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("imUsername"));
        assertEquals("李同学", chat.getStringExtra("showUsername"));

        view(fragment, R.id.btnVoice).performClick();
        Intent call = nextStarted(fragment);
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("1002", call.getStringExtra("username"));
    }

    @Test
    public void withoutAChatAccountTheChatButtonSendsTheUsersCard() throws Exception {
        server.signIn("teacher");
        // A user with an empty id and only a puid has no chat account. Voice calling is refused
        // with a toast, and chat sends the user's card instead.
        JsonObject outsider = new JsonObject();
        outsider.addProperty("id", "");
        outsider.addProperty("puid", "5009");
        outsider.addProperty("realName", "孙校友");
        outsider.addProperty("email", "sun@example.com");
        outsider.addProperty("avatarUrl", "");
        server.server.table("users").add(outsider);
        PersonInfoFragment fragment = open("puid", "5009");
        view(fragment, R.id.btnVoice).performClick();
        assertEquals("对方还没有开通聊天，不能语音通话", ShadowToast.getTextOfLatestToast());

        view(fragment, R.id.btnStartIM).performClick();
        // The card lands in the server's cards table, sent from 1001 and carrying the outsider's
        // email.
        ServerRule.waitUntil(() -> server.server.table("cards").size() == 1);
        JsonObject card = server.server.table("cards").get(0).getAsJsonObject();
        assertEquals("1001", card.get("from").getAsString());
        assertEquals("sun@example.com", card.get("email").getAsString());

        // With the email removed from the record, the first screen is finished and a new one
        // opened, so it loads the changed record. Sending the card then fails with a toast.
        outsider.remove("email");
        fragment.getActivity().finish();
        PersonInfoFragment again = open("puid", "5009");
        view(again, R.id.btnStartIM).performClick();
        ServerRule.waitUntil(() -> "消息发送失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRemarkScreensAnswerIsShownAndKept() throws Exception {
        server.signIn("teacher");
        PersonInfoFragment fragment = open("uid", "1002");
        ServerRule.waitUntil(() -> "设置备注和分组".equals(text(fragment, R.id.tvRemarkLabel)));
        // The remark row opens UserRemarkActivity for result and passes isMyAttent=true for
        // someone the teacher follows.
        view(fragment, R.id.rlRemark).performClick();
        ShadowActivity.IntentForResult started = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(UserRemarkActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBundleExtra("args").getBoolean("isMyAttent"));

        Bundle args = new Bundle();
        args.putString("remark", "小李");
        // An OK result carrying a remark in args updates the label and stores the remark in
        // ContactManager under 5002.
        shadowOf(fragment.getActivity()).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("args", args));
        assertEquals("小李", text(fragment, R.id.tvRemarkLabel));
        assertEquals("小李", ContactManager.getInstance(RuntimeEnvironment.getApplication()).getFriendRemark("5002"));
    }

    @Test
    public void ownProfileHasNoButtons() throws Exception {
        server.signIn("teacher");
        // An empty avatar URL makes the avatar click show a no-avatar toast instead of opening the
        // viewer.
        user("1001").addProperty("avatarUrl", "");
        PersonInfoFragment own = open("uid", "1001");
        assertEquals(View.GONE, view(own, R.id.llBottomBtn).getVisibility());
        assertEquals(View.GONE, view(own, R.id.rlRemark).getVisibility());
        view(own, R.id.ivAvatar).performClick();
        assertEquals("你还没有上传头像", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownPersonIsToldAndNoIdsCloseTheScreen() throws Exception {
        server.signIn("teacher");
        // An unknown uid gets a not-found toast. The share button and the loading view end hidden.
        FragmentActivity activity = Robolectric.buildActivity(LoginInfoActivity.class,
                new Intent().putExtra("uid", "9999")).setup().get();
        ServerRule.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.btnRight).getVisibility());
        PersonInfoFragment fragment = (PersonInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals(View.GONE, fragment.loadingView.getVisibility());

        // With neither uid nor puid given, the activity finishes as soon as it is set up.
        FragmentActivity empty = Robolectric.buildActivity(LoginInfoActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }
}
