/*
 * Robolectric tests of the home tab, a HomeFragment tagged "tabHome" inside
 * FragmentWithHomeBottomActivity, run against the accounts and data of a ServerRule. Every test
 * starts with open, which signs in, sets up the activity, fills launcher and activity and waits
 * for the fragment's first load. The other helpers read the fragment's web view, title and child
 * fragments, or tap a view after a pause. The tests drive the screen by clicks, popups and back
 * presses, then check titles, loaded URLs, started intents and which fragment each container
 * holds.
 */
package com.elnoren.mobile.resource.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.main.Model.HomeRefreshEvent;
import com.elnoren.mobile.main.branch.BranchFragment;
import com.elnoren.mobile.resource.DefaultUnitFragment;
import com.elnoren.mobile.resource.ResourceListFragment;
import com.elnoren.mobile.rss.store.RssUnreadStore;
import com.elnoren.mobile.vr.VrFragment;
import com.elnoren.mobile.webapp.ui.WebContainer;
import com.elnoren.server.ReplacementServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * JUnit makes a new instance of this class for each test, so each test gets its own
     * ServerRule; the one test that edits server.server.data does so before open.
     */
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Both stay null until open runs.
     */
    private ActivityController<FragmentWithHomeBottomActivity> launcher;
    private FragmentWithHomeBottomActivity activity;

    /** The launcher's home tab, once the account service is bound and the toolbar shows flowers. */
    private HomeFragment open(String account) throws Exception {
        server.signIn(account);
        launcher = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class).setup();
        activity = launcher.get();
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("tabHome");
        // The test goes on once accountService is set and loadCount shows at least one finished
        // load; title, URL and flowers are read only after that.
        ServerRule.waitUntil(() -> fragment.accountService != null && fragment.loadCount > 0);
        return fragment;
    }

    /** A tap after a pause, so that it does not count as a double tap. */
    private void tap(int id) {
        // Moves the main looper's clock on by one second and runs what falls due, which is more
        // than the 500 ms default gap of CommonUtils.isFastClick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static WebView web(HomeFragment fragment) {
        // A webAppFragment root view of another type fails the test with a ClassCastException.
        return ((WebContainer) fragment.webAppFragment.getView()).getWebView();
    }

    private static String title(HomeFragment fragment) {
        return fragment.titleView.getText().toString();
    }

    private Fragment page(HomeFragment fragment) {
        // Which fragment class this is depends on the chosen unit: DefaultUnitFragment or
        // VrFragment below.
        return fragment.getChildFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void theHomeTabShowsTheDefaultPageTheFlowersAndGoesBackToTop() throws Exception {
        HomeFragment fragment = open("teacher");
        // With no unit picked, the web view loads the plain home URL, without the unitId query
        // that appears once a unit is picked.
        assertEquals("首页", title(fragment));
        WebView web = web(fragment);
        assertEquals(ApiUrls.getHomeUrl(), shadowOf(web).getLastLoadedUrl());
        assertEquals("★ 2", ((TextView) activity.findViewById(R.id.flower_view)).getText().toString());

        web.scrollTo(0, fragment.screenHeight * 4);
        activity.findViewById(R.id.back_top).performClick();
        assertEquals(0, web.getScrollY());
        web.scrollTo(0, 500);
        // The bottom bar's own home button, found by its "tabHome" tag, also scrolls the page back
        // to the top.
        activity.findViewById(R.id.bottom_bar).findViewWithTag("tabHome").performClick();
        assertEquals(0, web.getScrollY());
    }

    @Test
    public void aUnitPickedFromTheTitleMenuBecomesTheHomePage() throws Exception {
        HomeFragment fragment = open("teacher");
        fragment.titleView.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView units = (ListView) menu.getContentView();
        // The popup list fills once the teacher's three units arrive; item 2 is clicked with
        // position and id both 2.
        ServerRule.waitUntil(() -> units.getAdapter().getCount() == 3);
        units.performItemClick(null, 2, 2);
        assertEquals("公益机构", title(fragment));
        // The picked unit's id and color go into the reloaded URL, and the toolbar takes that
        // color at full alpha: 0x3366CC becomes 0xFF3366CC.
        assertEquals(ApiUrls.getHomeUrl() + "?unitId=2&customizecolor=0x3366CC",
                shadowOf(web(fragment)).getLastLoadedUrl());
        assertEquals(0xFF3366CC, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());

        fragment.titleView.performClick();
        ListView again = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ServerRule.waitUntil(() -> again.getAdapter().getCount() == 3);
        again.performItemClick(null, 0, 0);
        // The switch replaces the child fragment, so pending transactions run before page() is
        // read.
        fragment.getChildFragmentManager().executePendingTransactions();
        assertEquals("个人空间", title(fragment));
        assertTrue(page(fragment) instanceof DefaultUnitFragment);
        // The root folder screen with five rows; a click on row 1 opens a second screen on top,
        // whose folderId 11 the new-resource button then passes.
        ServerRule.waitUntil(() -> folders(fragment).size() == 1 && recycler(folders(fragment).get(0)).getChildCount() == 5);
        recycler(folders(fragment).get(0)).getChildAt(1).performClick();
        ServerRule.waitUntil(() -> folders(fragment).size() == 2);
        tap(R.id.btn_right);
        assertEquals("11", String.valueOf(shadowOf(activity).getNextStartedActivity().getExtras().get("folderId")));
        // 资料库 (from 我) shows the root; back on the home tab, 新建 keeps the folder it shows.
        launcher.pause();
        // Pausing the launcher, starting and pausing the library, resuming the launcher and then
        // destroying the library follows Android's order for going to another activity and back.
        ActivityController<FragmentContainerActivity> library = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent().putExtra("fragment", ResourceListFragment.class.getName())).setup();
        library.pause();
        launcher.resume();
        library.stop().destroy();
        tap(R.id.btn_right);
        assertEquals("11", String.valueOf(shadowOf(activity).getNextStartedActivity().getExtras().get("folderId")));
        // Back pops only the folder screen, so the activity keeps running and the next intent has
        // no folderId.
        activity.onBackPressed();
        ServerRule.waitUntil(() -> folders(fragment).size() == 1);
        assertFalse(activity.isFinishing());
        tap(R.id.btn_right);
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("folderId"));
        recycler(folders(fragment).get(0)).getChildAt(1).performClick();
        ServerRule.waitUntil(() -> folders(fragment).size() == 2);

        RuntimeEnvironment.getApplication().getSharedPreferences("inviteUnit", Context.MODE_PRIVATE).edit()
                .putString("json", "{\"displayname\":\"虚拟校园\",\"dwcode\":\"000009\",\"weburl\":\"http://vr.example/tour"
                        + "#config=%7B%22model%22%3A%22vr%22%7D\"}").commit();
        // The invited unit is committed to preferences before this event is posted; afterwards its
        // displayname is the title and the page is a VrFragment.
        EventBus.getDefault().post(new HomeRefreshEvent());
        fragment.getChildFragmentManager().executePendingTransactions();
        assertEquals("虚拟校园", title(fragment));
        assertTrue(page(fragment) instanceof VrFragment);
        tap(R.id.btn_right);
        // A folder was open on the default unit's page, yet the new-resource button now passes no
        // folderId, and the back press that follows finishes the activity.
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("folderId"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The folder screens open in the default unit's page, the last on top. */
    private List<Fragment> folders(HomeFragment fragment) {
        // Each open folder screen is a child fragment of the unit page, so the list size counts
        // them.
        return page(fragment).getChildFragmentManager().getFragments();
    }

    private static RecyclerView recycler(Fragment folder) {
        return (RecyclerView) folder.getView().findViewById(R.id.rv_resource);
    }

    @Test
    public void theToolbarButtonsOpenTheBranchPageAndTheGroupSearch() throws Exception {
        HomeFragment fragment = open("teacher");
        tap(R.id.iv_avatar);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BranchFragment);
        // Two unread RSS items are stored before back, and leaving the branch page must reset the
        // count to 0.
        RssUnreadStore.setUnreadCount(activity, 2L);
        activity.onBackPressed();
        assertEquals(0L, RssUnreadStore.getUnreadCount(activity));

        tap(R.id.btn_left);
        // Item 1 of the left button's popup asks for a keyword in an alert dialog whose view is
        // the text field.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText("小组");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirm click posted before the search page is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GroupSearchFragment search = (GroupSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ServerRule.waitUntil(() -> search.groups.size() == 2);
        RssUnreadStore.setUnreadCount(activity, 2L);
        activity.onBackPressed();
        assertEquals(0L, RssUnreadStore.getUnreadCount(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aUserWhoMustEnterAnInvitationCodeIsSentToIt() throws Exception {
        ReplacementServer.find(server.server.data.getAsJsonArray("users"), "id", "1003").addProperty("needInputCode", 1);
        open("guest");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Other activities may start first, so intents are read until the invitation screen; if
        // none comes, intent ends null and the asserts throw.
        while (intent != null && !InvitationCodeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("home_update", intent.getStringExtra("fromWhere"));
        assertEquals(1, intent.getIntExtra("mustBindHome", 0));
    }
}
