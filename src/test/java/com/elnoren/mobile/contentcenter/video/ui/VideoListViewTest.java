/*
 * Checks, under Robolectric with a local test server, how a VideoListView given two videos loads
 * their covers. The cover the server serves is written to the image cache path for its URL and
 * replaces the placeholder. The cover the server does not serve leaves no cache file and keeps the
 * placeholder. The cover helper reaches a row's image view by child index, so it relies on the
 * list holding one child per video, in the order given.
 */
package com.elnoren.mobile.contentcenter.video.ui;

import android.app.Activity;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.contentcenter.video.VideoInfo;
import com.fanzhou.cache.CachePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VideoListViewTest {
    @Rule
    public ServerRule server = new ServerRule();

    private ImageView cover(VideoListView list, int position) {
        return (ImageView) list.getChildAt(position).findViewById(R.id.iv_cover);
    }

    @Test
    public void aLoadedCoverIsSavedToItsCacheFileAndShownAndAMissingOneIsNot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListView list = new VideoListView(activity);
        activity.setContentView(list);
        String shown = server.server.baseUrl() + "cover?name=news";
        String missing = server.server.baseUrl() + "cover?name=sports";
        list.setVideos(Arrays.asList(new VideoInfo("第一讲", shown), new VideoInfo("第二讲", missing)));

        // The cache file and the shown drawable are checked separately, so a cover that is saved
        // but never shown fails, and so does one that is shown but never saved.
        ServerRule.waitUntil(() -> new File(CachePaths.getImagePath(shown)).exists());
        // The saved cover is 8 pixels wide, the placeholder 120.
        ServerRule.waitUntil(() -> cover(list, 0).getDrawable().getIntrinsicWidth() == 8);
        // Letting pending work finish means the missing cover's request has really been answered
        // before its absence is asserted; without it the check could pass only because the request
        // had not run yet.
        ServerRule.idle();
        assertFalse(new File(CachePaths.getImagePath(missing)).exists());
        assertEquals(120, cover(list, 1).getDrawable().getIntrinsicWidth());
        assertEquals(2, list.getChildCount());
    }
}
