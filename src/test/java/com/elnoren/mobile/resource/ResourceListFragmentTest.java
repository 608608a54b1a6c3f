/*
 * Robolectric tests for ResourceListFragment hosted in FragmentContainerActivity, which shows each
 * folder as a FolderResourceFragment stacked in its child fragment manager. top() waits until the
 * topmost of those fragments has laid out the expected number of rows, and titles() reads the
 * names shown in that fragment's RecyclerView. The tests open folders by clicking rows, go back
 * with the back button, and change server and local-store data to check what gets listed.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.resource.store.ResourceStore;
import com.elnoren.server.ReplacementServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourceListFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The folder screen on top of the collection, once its rows are laid out. */
    static FolderResourceFragment top(FragmentContainerActivity activity, int rows) throws Exception {
        // The collection fragment fills the activity's content view, and every opened folder is a
        // child fragment; the last one in the child manager is the one on top.
        ResourceListFragment list = (ResourceListFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        final List<Fragment> shown = new ArrayList<>();
        // The child fragments are copied on each poll so the same snapshot can be returned after
        // the wait. The wait needs a view and exactly the expected row count, so an older screen
        // or a partly bound list does not count.
        ServerRule.waitUntil(() -> {
            shown.clear();
            shown.addAll(list.getChildFragmentManager().getFragments());
            FolderResourceFragment f = (FolderResourceFragment) shown.get(shown.size() - 1);
            return f.getView() != null && recycler(f).getChildCount() == rows;
        });
        return (FolderResourceFragment) shown.get(shown.size() - 1);
    }

    static RecyclerView recycler(FolderResourceFragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.rv_resource);
    }

    /**
     * Only laid-out children are read, so this lists the visible rows, not the whole adapter.
     */
    static List<String> titles(FolderResourceFragment fragment) {
        List<String> titles = new ArrayList<>();
        RecyclerView recycler = recycler(fragment);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return titles;
    }

    static FragmentContainerActivity open() {
        Intent intent = new Intent().putExtra("fragment", ResourceListFragment.class.getName());
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    @Test
    public void theCollectionOpensFolderByFolderAndBackReturns() throws Exception {
        server.signIn("teacher");
        FragmentContainerActivity activity = open();
        // The teacher's collection root has five rows titled with the collection's name, and the
        // second row is a folder.
        FolderResourceFragment root = top(activity, 5);
        assertEquals(Arrays.asList("语文教学大纲", "教学资料", "数学习题集", "物理实验视频", "成绩查询"), titles(root));
        assertEquals("我的收藏", ((TextView) root.getView().findViewById(R.id.tvTitle)).getText().toString());

        // Opening the folder pushes a screen with its one subfolder, and opening that shows its
        // one file.
        recycler(root).getChildAt(1).performClick();
        FolderResourceFragment folder = top(activity, 1);
        assertEquals(Arrays.asList("课件"), titles(folder));
        assertEquals("教学资料", ((TextView) folder.getView().findViewById(R.id.tvTitle)).getText().toString());
        recycler(folder).getChildAt(0).performClick();
        assertEquals(Arrays.asList("化学课件"), titles(top(activity, 1)));

        // Back pops only the top folder, returning to the subfolder list.
        activity.onBackPressed();
        assertEquals(Arrays.asList("课件"), titles(top(activity, 1)));
    }

    @Test
    public void appsAboveTheUsersCopyRightLevelAreLeftOut() throws Exception {
        server.signIn("student");
        assertEquals(Arrays.asList("英语听力"), titles(top(open(), 1)));
    }

    @Test
    public void aFolderWithoutAShareTypeIsListedThoughItsStoredCopyHasOne() throws Exception {
        server.signIn("teacher");
        // The server's copy of folder 11 loses its shareType while the local store still holds a
        // copy with shareType 1, and the folder is still among the five rows.
        ReplacementServer.find(server.server.table("resources"), "key", "11").getAsJsonObject("content").remove("shareType");
        Resource stored = new Resource();
        stored.setOwner("1001");
        stored.setCataid(Resource.CATA_FOLDER);
        stored.setKey("11");
        stored.setContent("{\"cfid\":11,\"folderName\":\"教学资料\",\"shareType\":1}");
        ResourceStore.getInstance(RuntimeEnvironment.getApplication()).insert(stored);
        FolderResourceFragment root = top(open(), 5);
        assertEquals(Arrays.asList("语文教学大纲", "教学资料", "数学习题集", "物理实验视频", "成绩查询"), titles(root));
    }
}
