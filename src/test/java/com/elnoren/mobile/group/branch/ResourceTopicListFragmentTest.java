/*
 * Robolectric tests for a group's home page: its header, three tabs, join and apply flows,
 * right-hand menu, cover picture and files tab. start opens the page as the app does:
 * GroupNavigator starts an activity from a throwaway caller, and the captured intent is replayed
 * into a FragmentContainerActivity. open also waits for the topic list to finish loading. Tests
 * edit the ServerRule's JSON data directly through stored or the server's arrays, then assert both
 * the screen and the data. Activities the page starts are caught by the host's shadow, and their
 * results are fed back with receiveResult, so multi-screen flows run without the real screens.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupJoinEvent;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.server.ReplacementServer;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourceTopicListFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Opens the group's home page the way the app does. */
    static ResourceTopicListFragment start(String groupId, String validateMsgId) {
        // A throwaway, fully set-up activity; the start made by openGroup is recorded by its
        // shadow rather than shown.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GroupNavigator.openGroup(caller, groupId, null, "小组");
        // The captured intent gets the validateMsgId extra. It is null in most tests; the join
        // test passes "msg-9" and expects it back in the GroupJoinEvent.
        Intent intent = shadowOf(caller).getNextStartedActivity().putExtra("validateMsgId", validateMsgId);
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // The page fragment is hosted in android.R.id.content of the container activity.
        return (ResourceTopicListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens the group's home page and waits for its topics. */
    static ResourceTopicListFragment open(String groupId, String validateMsgId) throws Exception {
        ResourceTopicListFragment fragment = start(groupId, validateMsgId);
        waitForTopics(fragment);
        return fragment;
    }

    static void waitForTopics(ResourceTopicListFragment fragment) throws Exception {
        // The null checks come first because pagerAdapter and the loading view exist only after
        // the page has been built; a GONE loading view is taken as the end of the topic load.
        ServerRule.waitUntil(() -> fragment.pagerAdapter != null && fragment.topicListFragment.loadingView != null
                && fragment.topicListFragment.loadingView.getVisibility() == View.GONE);
    }

    private static ShadowActivity host(ResourceTopicListFragment fragment) {
        return shadowOf(fragment.getActivity());
    }

    private static String text(ResourceTopicListFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private JsonObject stored(String groupId) {
        // Looks the group up by "id" in the server's "groups" array; tests edit the returned
        // object and expect the server to serve the change.
        return ReplacementServer.find(server.server.data.getAsJsonArray("groups"), "id", groupId);
    }

    /** The labels of the popup menu last shown, and its list. */
    private static ListView popupList() {
        // Takes the latest popup window from the application's shadow; the cast assumes every menu
        // used here shows a ListView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView();
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Labels are read straight from the adapter's items, cast to String, in menu order.
            labels.add((String) list.getAdapter().getItem(i));
        }
        return labels;
    }

    private static void choose(ListView list, String label) {
        // A label not in the menu gives -1 from indexOf, and that is passed on as the position.
        int position = labels(list).indexOf(label);
        list.performItemClick(null, position, position);
    }

    @Test
    public void aMemberSeesTheHeaderTheTabsAndTheNewTopicButton() throws Exception {
        server.signIn("student");
        // Group 201 as a member: the header shows the member and topic counts from the group,
        // while 8 topics are in the loaded list.
        ResourceTopicListFragment fragment = open("201", null);
        assertEquals("摄影兴趣小组", text(fragment, R.id.tvTitle));
        assertEquals("成员 2", text(fragment, R.id.tv_member_count));
        assertEquals("话题 12", text(fragment, R.id.tv_topic_count));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.iv_group_cover).getVisibility());
        assertEquals(3, fragment.tabLayout.getTabCount());
        assertEquals("资料", fragment.pagerAdapter.getPageTitle(1));
        assertEquals("聊天室", fragment.pagerAdapter.getPageTitle(2));
        assertEquals(8, fragment.topicListFragment.topics.size());
        // For a member the action button is visible with no text, and the menu button is shown.
        assertEquals(View.VISIBLE, fragment.actionButton.getVisibility());
        assertEquals("", fragment.actionButton.getText().toString());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.btnRight).getVisibility());
    }

    @Test
    public void aFailedLoadOffersRetryWhichLoadsTheGroupAgain() throws Exception {
        server.signIn("student");
        // Group 204 is removed before the page starts so its load fails; start is used rather than
        // open because the topics never load.
        JsonObject group = stored("204");
        server.server.data.getAsJsonArray("groups").remove(group);
        ResourceTopicListFragment fragment = start("204", null);
        View reload = fragment.getView().findViewById(R.id.reload);
        ServerRule.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals("小组不存在", ShadowToast.getTextOfLatestToast());

        // The same object is put back before retry; waitForTopics on the same fragment shows the
        // reload rebuilt the page.
        server.server.data.getAsJsonArray("groups").add(group);
        reload.performClick();
        waitForTopics(fragment);
        assertEquals("跑步小组", text(fragment, R.id.tvTitle));
        assertEquals(View.GONE, reload.getVisibility());
    }

    /**
     * Filled by onJoined while this test instance is registered on the default EventBus.
     */
    private final List<GroupJoinEvent> joinEvents = new ArrayList<>();

    @Subscribe
    public void onJoined(GroupJoinEvent event) {
        joinEvents.add(event);
    }

    @Test
    public void aNonMemberJoinsAfterConfirmingAndMayThenStartTopics() throws Exception {
        server.signIn("guest");
        // Guest, uid "1003", is not a member of 204. It sees "加入" on the action button, which sits
        // right of the back button, and no menu button.
        ResourceTopicListFragment fragment = open("204", "msg-9");
        assertEquals("加入", fragment.actionButton.getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.btnRight).getVisibility());
        View back = fragment.getView().findViewById(R.id.btnLeft);
        assertTrue(fragment.actionButton.getLeft() >= back.getRight());
        // Registration is wrapped in try/finally so the default bus is left clean for other tests
        // even if the wait times out.
        EventBus.getDefault().register(this);
        try {
            fragment.actionButton.performClick();
            // Confirms the join in the dialog the action button opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            // Gaining add rights is the signal that the join is done; after it, the server has the
            // member, the count is 2 and the button turns into the empty-text new-topic button.
            ServerRule.waitUntil(() -> fragment.userAuth.getOperationAuth().getAdd() == 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(ReplacementServer.has(stored("204").getAsJsonArray("members"), "1003"));
        assertEquals(1, fragment.group.getStatus_join());
        assertEquals(2, fragment.group.getMem_count());
        assertEquals("欢迎加入跑步小组小组，快去留下你的足迹吧", ShadowToast.getTextOfLatestToast());
        assertEquals("", fragment.actionButton.getText().toString());
        assertEquals(View.VISIBLE, fragment.actionButton.getVisibility());
        assertTrue(fragment.actionButton.isEnabled());
        assertEquals(1, joinEvents.size());
        // Exactly one join event, carrying the validateMsgId passed in.
        assertEquals("msg-9", joinEvents.get(0).getId());
    }

    @Test
    public void aGroupThatNeedsApprovalTakesAnApplication() throws Exception {
        server.signIn("guest");
        // Group 202 needs approval: the action button opens a popup with a reason field instead of
        // joining at once.
        ResourceTopicListFragment fragment = open("202", null);
        fragment.actionButton.performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) panel.findViewById(R.id.et_apply_reason)).setText("我喜欢读书");
        panel.findViewById(R.id.btn_apply_send).performClick();
        // The success toast is the signal to read the server's "applies", which must hold the
        // guest's uid and reason, with no new member added.
        ServerRule.waitUntil(() -> "申请已发送，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject apply = stored("202").getAsJsonArray("applies").get(0).getAsJsonObject();
        assertEquals("1003", apply.get("uid").getAsString());
        assertEquals("我喜欢读书", apply.get("reason").getAsString());
        assertFalse(ReplacementServer.has(stored("202").getAsJsonArray("members"), "1003"));
    }

    @Test
    public void theMenuOffersWhatTheUserMayDo() throws Exception {
        server.signIn("student");
        // The menu depends on role: a member of 201 sees two items and the owner, teacher, sees
        // four.
        ResourceTopicListFragment member = open("201", null);
        member.getView().findViewById(R.id.btnRight).performClick();
        assertEquals(java.util.Arrays.asList("小组详情", "转发小组"), labels(popupList()));

        server.signIn("teacher");
        ResourceTopicListFragment owner = open("201", null);
        owner.getView().findViewById(R.id.btnRight).performClick();
        assertEquals(java.util.Arrays.asList("小组管理", "发群聊", "小组统计", "转发小组"), labels(popupList()));

        // Choosing 发群聊 should make the server store a topic for group "g201".
        choose(popupList(), "发群聊");
        ServerRule.waitUntil(() -> {
            // The server's data object is held as a lock while the table is read, so the poll does
            // not read it midway through a server write.
            synchronized (server.server.data) {
                return server.server.table("topics").toString().contains("\"groupId\":\"g201\"");
            }
        });
    }

    @Test
    public void eachMenuItemRunsTheActionItsLabelNames() throws Exception {
        server.signIn("teacher");
        // Each item is checked by the activity it starts and the extras it passes; the owner's
        // menu is reopened before each choice.
        ResourceTopicListFragment fragment = open("201", null);
        View menu = fragment.getView().findViewById(R.id.btnRight);

        menu.performClick();
        choose(popupList(), "转发小组");
        Intent forward = host(fragment).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        SourceData source = forward.getParcelableExtra("sourceData");
        // The forward screen gets a SourceData of type 7 naming group 201.
        assertEquals(7, source.getSourceType());
        assertEquals("201", source.getGroup().getId());

        menu.performClick();
        choose(popupList(), "小组统计");
        Intent rank = host(fragment).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), rank.getComponent().getClassName());
        WebViewerParams params = (WebViewerParams) rank.getSerializableExtra("webViewerParams");
        assertTrue(params.getUrl().endsWith("group/rank?groupId=201"));

        menu.performClick();
        choose(popupList(), "小组管理");
        // Management is started for a result, with the group parcelled under "group" in the "args"
        // bundle.
        ShadowActivity.IntentForResult manage = host(fragment).getNextStartedActivityForResult();
        assertEquals(GroupInfoActivity.class.getName(), manage.intent.getComponent().getClassName());
        Group sent = manage.intent.getBundleExtra("args").getParcelable("group");
        assertEquals("201", sent.getId());

        // Renames the group on the server, then returns OK with a "data" bundle holding the group
        // and dataChanged=true; the page must reload and show the new name.
        stored("201").addProperty("name", "摄影小组");
        android.os.Bundle data = new android.os.Bundle();
        data.putParcelable("group", sent);
        data.putBoolean("dataChanged", true);
        host(fragment).receiveResult(manage.intent, Activity.RESULT_OK, new Intent().putExtra("data", data));
        ServerRule.waitUntil(() -> "摄影小组".equals(text(fragment, R.id.tvTitle)));
    }

    @Test
    public void tabsSwitchTheButtonsAndTheFilesTabOffersResourceManagement() throws Exception {
        server.signIn("teacher");
        ResourceTopicListFragment fragment = open("201", null);
        Button right = (Button) fragment.getView().findViewById(R.id.btnRight);

        // On tab 1 the right button becomes 资料管理 and the action button hides.
        fragment.viewPager.setCurrentItem(1);
        assertEquals("资料管理", right.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, fragment.actionButton.getVisibility());
        right.performClick();
        // Resource management opens for a result with request code 64172, naming
        // ResourceListFragment in the "fragment" extra.
        ShadowActivity.IntentForResult files = host(fragment).getNextStartedActivityForResult();
        assertEquals(64172, files.requestCode);
        assertEquals(ResourceListFragment.class.getName(), files.intent.getStringExtra("fragment"));

        // On tab 2 both buttons are hidden; going back to tab 0 restores the empty-text menu
        // button and the action button.
        fragment.viewPager.setCurrentItem(2);
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(View.GONE, fragment.actionButton.getVisibility());

        fragment.viewPager.setCurrentItem(0);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("", right.getText().toString());
        assertEquals(View.VISIBLE, fragment.actionButton.getVisibility());
    }

    @Test
    public void aCreatedTopicShowsInTheRefreshedList() throws Exception {
        server.signIn("student");
        ResourceTopicListFragment fragment = open("201", null);
        // A member's action button starts CreateTopicActivity for a result, with the group under
        // "groupInfo" in "args".
        fragment.actionButton.performClick();
        ShadowActivity.IntentForResult create = host(fragment).getNextStartedActivityForResult();
        assertEquals(CreateTopicActivity.class.getName(), create.intent.getComponent().getClassName());
        Group group = create.intent.getBundleExtra("args").getParcelable("groupInfo");
        assertEquals("201", group.getId());

        JsonObject topic = new JsonObject();
        topic.addProperty("id", 13);
        topic.addProperty("circleId", 201);
        topic.addProperty("folderId", 0);
        topic.addProperty("createrId", 1002);
        topic.addProperty("title", "新话题");
        topic.addProperty("insertTime", System.currentTimeMillis());
        // Topic 13 is added to the server in place of a real creation, then its id is returned as
        // "TopicId"; the refreshed list must show it first.
        server.server.data.getAsJsonArray("topics").add(topic);
        host(fragment).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("TopicId", 13));
        ServerRule.waitUntil(() -> fragment.topicListFragment.topics.get(0).getId() == 13);
    }

    @Test
    public void theOwnerChangesTheCoverByPickingCroppingAndUploadingAPicture() throws Exception {
        server.signIn("teacher");
        ResourceTopicListFragment fragment = open("201", null);
        View cover = fragment.getView().findViewById(R.id.iv_group_cover);
        // The owner's long click is consumed and opens the picture menu.
        assertTrue(cover.performLongClick());
        choose(popupList(), "从相册选择");
        ShadowActivity.IntentForResult pick = host(fragment).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a picked image URI must start a crop for a result, with aspectX 72 and an
        // EXTRA_OUTPUT file.
        host(fragment).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/7")));

        ShadowActivity.IntentForResult crop = host(fragment).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(72, crop.intent.getIntExtra("aspectX", 0));
        android.net.Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        byte[] picture = {1, 2, 3, 4, 5};
        // Five bytes are written to the crop output path in place of a real cropper, then the crop
        // returns OK and the upload starts.
        java.nio.file.Files.write(new java.io.File(output.getPath()).toPath(), picture);
        host(fragment).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        ServerRule.waitUntil(() -> fragment.group.getIntroduceImgList().get(0).contains("cover-201-"));
        String url = fragment.group.getIntroduceImgList().get(0);
        // The stored cover is the URL's path from "files/" on, and the served file must hold the
        // same five bytes.
        assertEquals(url.substring(url.indexOf("files/")), stored("201").getAsJsonArray("introduceImgList").get(0).getAsString());
        java.io.InputStream in = new java.net.URL(url).openStream();
        byte[] served = new byte[5];
        // A single read must return all five bytes.
        assertEquals(5, in.read(served));
        in.close();
        assertTrue(java.util.Arrays.equals(picture, served));
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void onlyTheOwnerMayChangeTheCover() throws Exception {
        server.signIn("student");
        ResourceTopicListFragment fragment = open("201", null);
        // For a non-owner the long click is not consumed, so no picture menu appears.
        assertFalse(fragment.getView().findViewById(R.id.iv_group_cover).performLongClick());
    }

    @Test
    public void aShowPicChangeOfThisGroupRedrawsTheCover() throws Exception {
        server.signIn("student");
        ResourceTopicListFragment fragment = open("201", null);
        View cover = fragment.getView().findViewById(R.id.iv_group_cover);
        // A change for another group id leaves the cover shown; one for 201 with 0 hides it.
        GroupChangeNotifier.getInstance().notifyShowPicChanged("999", 0);
        assertEquals(View.VISIBLE, cover.getVisibility());
        GroupChangeNotifier.getInstance().notifyShowPicChanged("201", 0);
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void aClosedGroupHidesItsContent() throws Exception {
        server.signIn("student");
        // Group 203 shows no search bar, tabs or pager.
        ResourceTopicListFragment fragment = open("203", null);
        assertEquals(View.GONE, fragment.searchBar.getVisibility());
        assertEquals(View.GONE, fragment.tabLayout.getVisibility());
        assertEquals(View.GONE, fragment.viewPager.getVisibility());
    }

    @Test
    public void theHeaderTheCoverTheSearchBarAndBackOpenTheirScreens() throws Exception {
        server.signIn("student");
        ResourceTopicListFragment fragment = open("201", null);
        fragment.getView().findViewById(R.id.iv_group_cover).performClick();
        Intent viewer = host(fragment).getNextStartedActivity();
        assertEquals(TopicImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // Tapping the cover opens the image viewer; the first URL passed ends with the group's
        // cover file.
        assertTrue(viewer.getStringArrayListExtra("urls").get(0).endsWith("files/cover-201.jpg"));
        fragment.getView().findViewById(R.id.group_profile).performClick();
        Intent profile = host(fragment).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), profile.getComponent().getClassName());
        fragment.searchBar.performClick();
        Intent search = host(fragment).getNextStartedActivity();
        assertEquals("201", ((Group) search.getParcelableExtra("group")).getId());
        fragment.getView().findViewById(R.id.btnLeft).performClick();
        // Back finishes the host activity.
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void theFilesTabListsTheRootFolderWithoutAppsAboveItsLevelAndOpensSubFolders() throws Exception {
        server.signIn("student");
        ResourceTopicListFragment fragment = open("201", null);
        ResourceListFragment files = (ResourceListFragment) fragment.pagerAdapter.getItem(1);
        ListView list = (ListView) files.getView().findViewById(R.id.lv_resource);
        // The root of the files tab lists three rows, with the folder marked by a "[文件夹]" prefix.
        ServerRule.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("[文件夹] 课件", rowText(list, 0));
        assertEquals("单词卡", rowText(list, 1));
        assertEquals("活动安排.docx", rowText(list, 2));

        list.performItemClick(null, 0, 0);
        // Tapping the folder starts a new page, which is replayed into its own container activity
        // to check its two rows.
        Intent folder = shadowOf(fragment.getActivity()).getNextStartedActivity();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, folder).setup().get();
        ListView sub = (ListView) page.findViewById(R.id.lv_resource);
        ServerRule.waitUntil(() -> sub.getAdapter().getCount() == 2);
        assertEquals("化学实验", rowText(sub, 0));
    }

    private static String rowText(ListView list, int position) {
        // Unlike the chat-room rows, a resource row is cast directly to TextView, so the row view
        // itself must be the text.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
