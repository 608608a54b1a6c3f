/*
 * Tests FragmentWithHomeBottomActivity, which keeps a bottom tab bar under a content frame. Tabs
 * are fragments found by tag and shown or hidden, and fragments opened through onFragmentStart go
 * into the content frame above them. The test object subscribes on the default EventBus only
 * around the click it wants to observe, to record what tapping the shown tab again posts.
 */
package com.elnoren.mobile.common;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragmentTest;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.chat.event.MessageIconDoubleClickEvent;
import com.elnoren.mobile.main.Model.TabEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentWithHomeBottomActivityTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Holds the events seen by the two subscriber methods, in arrival order. The expected string
     * is built from this list's toString().
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onTab(TabEvent event) {
        // Records the tab number carried by the event.
        posted.add("tab " + event.getTab());
    }

    @Subscribe
    public void onMessageIcon(MessageIconDoubleClickEvent event) {
        posted.add("next unread");
    }

    @Test
    public void anotherTabClosesWhatWasOpenedAndTheShownTabTappedAgainPostsItsEvents() {
        ActivityController<FragmentWithHomeBottomActivity> controller = Robolectric.buildActivity(
                FragmentWithHomeBottomActivity.class, new Intent().putExtra("tabTag", "tabMine")).setup();
        FragmentWithHomeBottomActivity activity = controller.get();
        BaseFragmentTest.Probe child = new BaseFragmentTest.Probe();
        // executePendingTransactions forces the child's transaction through now, so the next
        // assertions see the child added.
        activity.onFragmentStart(child);
        activity.getSupportFragmentManager().executePendingTransactions();
        View messagesTab = ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(1);

        // Switching tabs removes the opened child, hides the previous tab's fragment and shows the
        // messages tab's fragment.
        messagesTab.performClick();
        assertFalse(child.isAdded());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tabMine").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tabMessage").isVisible());
        assertTrue(messagesTab.isSelected());

        // Registering only now keeps the first click's events out of the record. Tapping the
        // already-shown tab again should post a TabEvent for tab 4 and then a
        // MessageIconDoubleClickEvent.
        EventBus.getDefault().register(this);
        try {
            messagesTab.performClick();
        } finally {
            // Unregistering in finally keeps a failed click from leaving this test object on the
            // process-wide default bus.
            EventBus.getDefault().unregister(this);
            // the messages tab stops listening before the next test
            controller.pause().stop().destroy();
        }
        assertEquals("[tab 4, next unread]", posted.toString());
    }

    @Test
    public void theLauncherShowsItsBarAndTheNamedFragmentAboveIt() {
        // Launched with a fragment class name and an id extra. The fragment shown in the content
        // frame receives the id in its arguments and no tabTag.
        FragmentWithHomeBottomActivity activity = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class,
                new Intent().putExtra("fragment", BaseFragmentTest.Probe.class.getName()).putExtra("id", "42"))
                .setup().get();
        assertTrue(activity.findViewById(R.id.bottom_bar).isShown());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("42", shown.getArguments().getString("id"));
        assertFalse(shown.getArguments().containsKey("tabTag"));
    }

    @Test
    public void aChildOpensOnTheBackStackAndBackReturnsFromIt() {
        FragmentWithHomeBottomActivity activity = Robolectric.setupActivity(FragmentWithHomeBottomActivity.class);
        BaseFragmentTest.Probe child = new BaseFragmentTest.Probe();
        // The child takes the content frame, while the bottom bar stays in the layout.
        activity.onFragmentStart(child);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(child, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        View bar = activity.findViewById(R.id.bottom_bar);
        assertNotNull(bar);

        // Back removes the child instead of finishing the activity.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(child.isAdded());
        assertFalse(activity.isFinishing());
    }
}
