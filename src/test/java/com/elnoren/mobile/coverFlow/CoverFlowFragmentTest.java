/*
 * Exercises CoverFlowFragment against the rule's test server. The tests cover loading four
 * channels with their covers cached to disk, opening a channel's link on tap, moving to the next
 * channel on a timer, and not fetching a cover that is already cached. A cover the server lacks
 * must not be saved, and a stopped server must give an empty flow and a network toast. Covers are
 * found by the cache path built from the server's cover URL. The auto-scroll test drives the main
 * looper through runFrames instead of idling it.
 */
package com.elnoren.mobile.coverFlow;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.server.ReplacementServer;
import com.fanzhou.cache.CachePaths;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private File cover(String name) {
        return new File(CachePaths.getImagePath(server.server.baseUrl() + "cover?name=" + name));
    }

    /**
     * Runs the main looper frame by frame, 16 ms each, as on a device: the flow's scroll animation
     * posts itself again at once and only ends as the clock moves, so idleFor would never return.
     */
    private static void runFrames(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Time is rounded up to whole frames: runFrames(40) runs frames at 0, 16 and 32, moving
        // the clock 48 ms in all.
        for (long frame = 0; frame < ms; frame += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // Only tasks already due by the advanced clock run, and at most 50 per frame, so a
            // task that reposts itself for the current time cannot keep this loop from reaching
            // the next frame.
            for (int i = 0; i < 50 && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++) {
                looper.runOneTask();
            }
        }
    }

    @Test
    public void theChannelsShowWithTheirCachedCoversAndATapOpensTheChannel() throws Exception {
        CoverFlowFragment fragment = ServerRule.open(CoverFlowFragment.class, new Intent());
        ServerRule.waitUntil(() -> fragment.channels.size() == 4 && cover("news").exists() && cover("tech").exists()
                && cover("culture").exists());
        // The cached cover is 8 pixels wide, the placeholder 120.
        ServerRule.waitUntil(() -> ((ImageView) fragment.coverFlowView.getSelectedView()
                .findViewById(R.id.iv_cover)).getDrawable().getIntrinsicWidth() == 8);

        // Position 5 of the endless flow is the second of the 4 channels.
        fragment.coverFlowView.performItemClick(null, 5, 5);
        // The tap must start a VIEW intent carrying the second channel's link taken from the
        // server data, not an activity inside the app.
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://rss.example.org/channel/2", opened.getDataString());
    }

    @Test
    public void whileShownTheFlowMovesToTheNextChannelEveryFewSeconds() throws Exception {
        CoverFlowFragment fragment = ServerRule.open(CoverFlowFragment.class, new Intent());
        ServerRule.waitUntil(() -> fragment.channels.size() == 4);
        assertEquals(0, fragment.coverFlowView.getSelectedItemPosition());
        // A whole interval plus another second of frames gives the delayed scroll time to fire and
        // its animation time to settle, so the selection has moved by exactly one.
        runFrames(BaseCoverFlowFragment.SCROLL_INTERVAL + 1000);
        assertEquals(1, fragment.coverFlowView.getSelectedItemPosition());
        assertEquals("科技", fragment.channelAdapter.getItem(1).getName());
    }

    @Test
    public void aCachedCoverIsNotLoadedAgainAndAnUnreadableOneIsNotSaved() throws Exception {
        // Pre-seeding the news cover with known bytes marks it as cached; the byte comparison
        // below proves it was neither fetched again nor overwritten.
        cover("news").getParentFile().mkdirs();
        Files.write(cover("news").toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        JsonArray covers = server.server.table("covers");
        // Dropping the tech row leaves the server without that cover, so no cache file may appear
        // for it.
        covers.remove(ReplacementServer.find(covers, "name", "tech"));
        CoverFlowFragment fragment = ServerRule.open(CoverFlowFragment.class, new Intent());
        ServerRule.waitUntil(() -> fragment.channels.size() == 4 && cover("culture").exists());
        // The culture file only shows that loading got that far; idling lets any pending tech
        // write finish before its absence is checked.
        ServerRule.idle();
        assertEquals("cached", new String(Files.readAllBytes(cover("news").toPath()), StandardCharsets.UTF_8));
        assertFalse(cover("tech").exists());
    }

    @Test
    public void withoutTheServerNoChannelShowsAndTheNetworkToastDoes() throws Exception {
        // Stopping the server before the fragment opens makes the channel request fail.
        server.server.stop();
        CoverFlowFragment fragment = ServerRule.open(CoverFlowFragment.class, new Intent());
        ServerRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接不可用，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fragment.coverFlowView.getCount());
        // Scrolling an empty flow must leave the selection at -1, the no-selection position,
        // instead of throwing.
        fragment.scrollToNext();
        assertEquals(-1, fragment.coverFlowView.getSelectedItemPosition());
    }
}
