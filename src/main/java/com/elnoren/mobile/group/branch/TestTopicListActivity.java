/*
 * Loads one group from the intent extras "groupId" and "bbsId", then builds the pages that show
 * it. onCreate wires the back and retry views and calls loadGroup, which shows the progress view
 * and starts LOADER_GROUP with the group info URL. onLoadFinished either shows the retry view with
 * the server's message, or keeps the group, sets the title, builds the topic and resource
 * fragments, and posts FragmentAttachRunnable to the handler so that it runs after the loader
 * callback has returned.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.ResourceFolderManager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ToastUtils;

/**
 * A group's content on a page of its own (extras "groupId", "bbsId"): loads the group, then shows
 * its topics, or its files when it has recommended resources (hasRecs).
 */
public class TestTopicListActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Result> {
    /**
     * Id of the only loader here; loadGroup and onLoadFinished both destroy it by this id.
     */
    private static final int LOADER_GROUP = 39152;

    Group group;
    Fragment topicListFragment;
    Fragment recommendFragment;
    private View loadingView;
    private View retryView;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        findViewById(R.id.btnLeft).setOnClickListener(new TopicListBackClickListener(this));
        loadingView = findViewById(R.id.pbWait);
        retryView = findViewById(R.id.reload);
        retryView.setOnClickListener(new TopicListRetryClickListener(this));
        loadGroup();
    }

    final void loadGroup() {
        retryView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.getGroupInfoUrl(getIntent().getStringExtra("groupId"),
                getIntent().getStringExtra("bbsId"), ApiUrls.getUid(this), 256));
        // initLoader alone would hand back an existing loader with its old result, so destroying
        // it first makes each call, a retry included, fetch again.
        getSupportLoaderManager().destroyLoader(LOADER_GROUP);
        getSupportLoaderManager().initLoader(LOADER_GROUP, args, this);
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        DataLoader loader = new DataLoader(this, args);
        loader.setOnCompleteListener(new GroupLoadCompleteListener(this));
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        // Destroyed before the result is used, so the loader does not deliver this result again
        // and the next loadGroup starts a fresh one.
        getSupportLoaderManager().destroyLoader(LOADER_GROUP);
        loadingView.setVisibility(View.GONE);
        // Any status other than 1 counts as failure, and group and both fragments stay as they
        // were.
        if (result.getStatus() != 1) {
            retryView.setVisibility(View.VISIBLE);
            ToastUtils.showText(this, result.getMessage());
            return;
        }
        group = (Group) result.getData();
        ((TextView) findViewById(R.id.tvTitle)).setText(group.getName());
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        topicListFragment = TopicListFragment.newInstance(args);
        // A copy, so the resource list gets "group" plus the root "folder" while the topic list's
        // bundle keeps only "group".
        Bundle folderArgs = new Bundle(args);
        folderArgs.putParcelable("folder", ResourceFolderManager.createRootFolder());
        recommendFragment = ResourceListFragment.newInstance(folderArgs);
        handler.post(new FragmentAttachRunnable(this));
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }
}
