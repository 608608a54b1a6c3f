/*
 * Builds the user's own page: a section header above one swipe list whose rows MineAdapter derives
 * from three lists this fragment owns, logItems, mineItems and sharedItems. onActivityCreated
 * binds the account service and calls refresh, which restarts the loaders through restart, each
 * given its URL under "apiUrl". The logs loader reports through MineFragmentLoaderListener, the
 * other two are parsed in the background here; onLoadFinished hands each successful result to
 * showLogs, showMine or showShared, which refill the lists before the adapter rebuilds its rows.
 * The package's dialog and adapter listeners reach back through these package fields and loadLogs.
 */
package com.elnoren.mobile.resource;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.bookshelf.BookShelfFragment;
import com.elnoren.core.NestedFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.downloadcenter.DownloadCenter;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.login.ui.ResetCallback;
import com.elnoren.mobile.resource.store.ResourceLogStore;
import com.elnoren.mobile.resource.ui.FriendCollectionActivity;
import com.elnoren.mobile.resource.ui.MineSectionView;
import com.elnoren.mobile.resource.ui.ResourceEditFragment;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.ListData;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PullToRefreshAndLoadListView;
import com.fanzhou.widget.SwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own page (the "me" tab): its sections, the resources used lately (pinned first), and
 * two tabs: the user's resources (mine, loader 3843) and what others shared with them (paged,
 * loader 3846). Sections behind the account check wait for a sign-in.
 */
public class MineFragment extends NestedFragment implements LoaderManager.LoaderCallbacks<Result>,
        DataLoader.OnCompleteListener, PullToRefreshAndLoadListView.OnLoadMoreListener {
    static final int LOADER_MINE = 3843;
    static final int LOADER_LOGS = 3845;
    static final int LOADER_SHARED = 3846;
    /** Rows a tab shows before "show all". */
    private static final int FIRST_ROWS = 3;
    /**
     * Rows asked for per page of the shared tab; sharedPage counts pages from 0.
     */
    private static final int SHARED_PAGE_SIZE = 20;

    View loadingView;
    MineAdapter adapter;
    SwipeListView listView;
    MineSectionView sectionView;
    /**
     * 0 shows mineItems and 1 sharedItems; the adapter and onLoadMore both read it.
     */
    int currentTab;
    boolean mineShowAll;
    boolean sharedShowAll;
    /**
     * Set by refresh so that the next loadSharedData starts again at page 0 and showShared
     * replaces the old rows.
     */
    boolean sharedReload;
    boolean logsCleaned;
    /**
     * Non-folder resources per cataid, filled by showMine and read by the adapter's same-kind
     * subtitle.
     */
    final Map<String, Integer> countMap = new HashMap<String, Integer>();
    /**
     * These lists are handed to the adapter once and then cleared and refilled in place, so the
     * adapter always sees the current rows.
     */
    final List<ResourceLog> logItems = new ArrayList<ResourceLog>();
    final List<SharedData> sharedItems = new ArrayList<SharedData>();
    final List<Resource> mineItems = new ArrayList<Resource>();
    /**
     * Every non-folder resource of the last mine load; mineItems holds either all of it or its
     * first FIRST_ROWS.
     */
    final List<Resource> mineResources = new ArrayList<Resource>();
    final List<TalentData> talentItems = new ArrayList<TalentData>();
    final List<String> logCataids = new ArrayList<String>();
    /**
     * Pinned entries of the last log load, gathered before logLimit cuts logItems.
     */
    final List<ResourceLog> topLogs = new ArrayList<ResourceLog>();
    int minePage = 1;
    int sharedPage = 0;
    /**
     * How many log rows showLogs keeps; openHistory lifts it to Integer.MAX_VALUE.
     */
    int logLimit = 9;
    int logCount;
    ResourceOpener resourceOpener;
    AccountService.AccountBinder accessChecker;
    /**
     * Toasts the outcome of a finished download with the task's name, unless the fragment is
     * finishing.
     */
    final DownloadCenter.DownloadListener downloadListener = new DownloadCenter.DownloadListener() {
        @Override
        public void onDownloadFinished(DownloadTask task, boolean success) {
            if (!isFinishing()) {
                ToastUtils.showText(mActivity, getString(success ? R.string.mine_downloaded : R.string.mine_download_failed,
                        task.getName()));
            }
        }
    };
    private final LoginCallback loginListener = new MineFragmentLoginListener(this);
    private final ResetCallback resetListener = new MineFragmentResetListener(this);
    /**
     * Registers the login and reset callbacks once the account service is bound; accessChecker
     * stays null until then.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            accessChecker = (AccountService.AccountBinder) service;
            accessChecker.addLoginCallback(loginListener);
            accessChecker.addResetCallback(resetListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        loadingView = view.findViewById(R.id.loading);
        listView = (SwipeListView) view.findViewById(R.id.lv_mine);
        sectionView = new MineSectionView(getActivity(), null);
        sectionView.setOnSectionClickListener(new MineFragmentSectionListener(this));
        listView.addHeaderView(sectionView);
        listView.setLoadNextPageListener(this);
        listView.setOnItemClickListener(new MineFragmentItemClickListener(this));
        adapter = new MineAdapter(getActivity(), logItems, mineItems, sharedItems);
        // The action listener must be set before notifyDataSetChanged, which asks it for the
        // current tab and show-all state.
        adapter.setOnActionListener(new MineFragmentAdapterListener(this));
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        resourceOpener = new ResourceOpener(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With flags 0 binding does not create the service, so the callbacks are registered only
        // if it connects.
        getActivity().bindService(new Intent(getActivity(), AccountService.class), connection, 0);
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks exist only when the service connected, so they are removed only then.
        if (accessChecker != null) {
            accessChecker.removeLoginCallback(loginListener);
            accessChecker.removeResetCallback(resetListener);
        }
        getActivity().unbindService(connection);
    }

    /** Loads the logs (kept for a signed-in user only) and both tabs' first rows again. */
    void refresh() {
        // Logs load only for a signed-in user; otherwise logItems keeps what it had.
        if (LoginManager.getInstance(getActivity()).isLoggedIn()) {
            loadLogs();
        }
        loadMineData(mineShowAll);
        // The shared tab starts over at page 0 on each refresh, while the mine list is always
        // fetched whole.
        sharedReload = true;
        loadSharedData(sharedShowAll);
    }

    void loadLogs() {
        restart(LOADER_LOGS, null);
    }

    /** The user's resources, folders left out; all of them or the first rows. */
    void loadMineData(boolean showAll) {
        mineShowAll = showAll;
        // The whole list is fetched every time; showMine applies showAll when it cuts the list.
        restart(LOADER_MINE, ApiUrls.getResourceListUrl(ApiUrls.getUid(getActivity())));
    }

    /** The next page of what others shared, or the first again after sharedReload. */
    void loadSharedData(boolean showAll) {
        sharedShowAll = showAll;
        // After a refresh the counter returns to 0 so the first page is requested; otherwise
        // sharedPage is already the next page, since showShared advanced it.
        if (sharedReload) {
            sharedReload = false;
            sharedPage = 0;
        }
        restart(LOADER_SHARED, ApiUrls.getSharedResourcesUrl(ApiUrls.getUid(getActivity()), sharedPage, SHARED_PAGE_SIZE));
    }

    private void restart(int id, String url) {
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        // Shown here and hidden in onLoadFinished whatever the outcome. restartLoader drops an
        // older load with the same id, so only the newest request of each kind is delivered.
        loadingView.setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(id, args, this);
    }

    @Override
    public void onLoadMore() {
        // The mine tab reloads its whole list, the shared tab fetches its next page.
        if (currentTab == 0) {
            loadMineData(mineShowAll);
        } else {
            loadSharedData(sharedShowAll);
        }
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        DataLoader loader = new DataLoader(getActivity(), args);
        // Log loads report to MineFragmentLoaderListener; mine and shared loads come back to
        // onCompleteInBackground.
        if (id == LOADER_LOGS) {
            loader.setOnLoadingListener(new MineFragmentLoaderListener(this));
        } else {
            loader.setOnCompleteListener(this);
        }
        return loader;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        // Runs off the main thread. Shared pages go to DataParser as SharedData; a mine result is
        // parsed into Resource objects and the status ResourceParser returns becomes the result's
        // status, which onLoadFinished checks for 1.
        if (id == LOADER_SHARED) {
            DataParser.parseList(getActivity(), result, SharedData.class);
        } else if (result.getRawData() != null) {
            List<Resource> resources = new ArrayList<Resource>();
            result.setStatus(ResourceParser.parseResourceList(result.getRawData(), resources));
            result.setData(resources);
        }
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        loadingView.setVisibility(View.GONE);
        // Only status 1 changes the lists; on any other status the old rows stay, but paging is
        // still ended as failed and the rows are rebuilt.
        if (result.getStatus() == 1) {
            if (loader.getId() == LOADER_LOGS) {
                showLogs((List<ResourceLog>) result.getData());
            } else if (loader.getId() == LOADER_MINE) {
                showMine((List<Resource>) result.getData());
            } else {
                showShared((ListData<SharedData>) result.getData());
            }
        }
        listView.onLoadNextPageComplete(result.getStatus() == 1, null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: 12 entries with logLimit 9 leave every pinned entry of the 12 in topLogs but only
     * the first 9 entries in logItems.
     */
    private void showLogs(List<ResourceLog> logs) {
        topLogs.clear();
        logItems.clear();
        for (ResourceLog log : logs) {
            if (log.getTopSign() == 1) {
                topLogs.add(log);
            }
        }
        logItems.addAll(logs.subList(0, Math.min(logLimit, logs.size())));
    }

    private void showMine(List<Resource> resources) {
        mineResources.clear();
        countMap.clear();
        // Example: one folder, two resources of cataid a and one of cataid b give three
        // mineResources and countMap a=2, b=1; folders are neither listed nor counted.
        for (Resource resource : resources) {
            if (!Resource.CATA_FOLDER.equals(resource.getCataid())) {
                mineResources.add(resource);
                Integer count = countMap.get(resource.getCataid());
                countMap.put(resource.getCataid(), count == null ? 1 : count + 1);
            }
        }
        mineItems.clear();
        // Without show all the tab gets at most FIRST_ROWS rows, 3 here; addAll copies them out of
        // the subList view into mineItems.
        mineItems.addAll(mineShowAll ? mineResources : mineResources.subList(0, Math.min(FIRST_ROWS, mineResources.size())));
        if (currentTab == 0) {
            // The whole list came in one response, so the mine tab never pages further.
            listView.setHasMoreData(false);
        }
    }

    private void showShared(ListData<SharedData> page) {
        // Page 0 replaces the rows and later pages append; afterwards sharedPage names the page to
        // request next.
        if (sharedPage == 0) {
            sharedItems.clear();
        }
        sharedItems.addAll(page.getList());
        sharedPage++;
        if (currentTab == 1) {
            // Further pages are offered only after show all and while fewer rows are held than the
            // server's total: 20 of 45 keeps loading, 45 of 45 stops.
            listView.setHasMoreData(sharedShowAll && sharedItems.size() < page.getAllCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }

    void markLogTop(ResourceLog log) {
        // Pins the entry for this user in the store; the reload then lists it among topLogs.
        ResourceLogStore.getInstance(getActivity()).setTopSign(ApiUrls.getUid(getActivity()), log, 1);
        loadLogs();
    }

    /** The download of an app that has an installer, else null. */
    DownloadTask createDownloadTask(ResourceLog log) {
        // Null when there is no resource, its contents are not an AppInfo, or the app has no
        // download URL.
        Object contents = log.getResource() == null ? null : log.getResource().getContents();
        if (!(contents instanceof AppInfo) || ((AppInfo) contents).getDownloadUrl() == null) {
            return null;
        }
        AppInfo app = (AppInfo) contents;
        // The installer is written as downloads/<appId>.apk under the app's private files
        // directory.
        return new DownloadTask(app.getDownloadUrl(), app.getName(),
                new File(getActivity().getFilesDir(), "downloads/" + app.getAppId() + ".apk"));
    }

    /** A shared folder opens the sharer's collection. */
    void openSharedFolder(SharedData data) {
        Intent intent = new Intent(getActivity(), FriendCollectionActivity.class);
        // The sharer's uid travels as a string extra.
        intent.putExtra("uid", data.getUid() + "");
        intent.putExtra("name", data.getUname());
        startFragment(intent);
    }

    void openTalent(TalentData talent) {
        startActivity(new Intent(getActivity(), LoginInfoActivity.class).putExtra("uid", talent.getUid())
                .putExtra("puid", talent.getPuid()));
    }

    void openLibrary() {
        startFragment(new Intent(getActivity(), ResourceListFragment.class));
    }

    /** The books the user downloaded. */
    void openDownloads() {
        startFragment(new Intent(getActivity(), BookShelfFragment.class));
    }

    /** Every logged resource, not only the latest. */
    void openHistory() {
        // The limit stays lifted for every later log load of this fragment.
        logLimit = Integer.MAX_VALUE;
        loadLogs();
    }

    /** The user's own profile and account. */
    void openSettings() {
        startActivity(new Intent(getActivity(), LoginInfoActivity.class).putExtra("uid", ApiUrls.getUid(getActivity()))
                .putExtra("puid", ApiUrls.getPuid(getActivity())));
    }

    /** All of the user's resources. */
    void openMore() {
        // Also sets mineShowAll, so showMine keeps every resource from then on.
        loadMineData(true);
    }

    void openEditor() {
        startFragment(new Intent(getActivity(), ResourceEditFragment.class).putExtra("folderId", -1L)
                .putExtra("editMode", 0));
    }
}
