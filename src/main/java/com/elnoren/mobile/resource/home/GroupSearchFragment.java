/*
 * Searches groups by keyword, shows them page by page in a list, and lets the user apply to, join
 * or open a group. loadData works out the next page number from how many groups are already loaded
 * and starts a DataLoader. The raw response is parsed in onCompleteInBackground, and
 * ResultLoaderCallbacks then passes the finished Result to dispatchResult, which branches on the
 * loader id. Search results are appended to the groups list that backs the adapter, while join
 * results update the joined group. The package-level helper listeners read the fields adapter,
 * groups, loadMoreView and totalCount.
 */
package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.core.NestedFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.branch.GroupNavigator;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.ui.GroupApplyView;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.ListData;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.LoadMoreFooter;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchFragment extends NestedFragment implements AdapterView.OnItemClickListener, DataLoader.OnCompleteListener {


    /**
     * Separate loader ids let one completion path tell search responses apart from direct-join
     * responses.
     */
    private static final int LOADER_SEARCH = 34912;
    private static final int LOADER_GROUP = 34913;
    /**
     * Passed to GroupApplyView as its request code.
     */
    private static final int REQUEST_JOIN = 34914;
    private static final int SEARCH_TYPE = 2;

    /**
     * Used both as the page size in the URL and as the divisor when working out the next page
     * number.
     */
    private static final int PAGE_SIZE = 20;

    private SwipeListView listView;
    GroupSearchAdapter adapter;
    /**
     * The adapter is built around this same list, so appending or clearing it and then calling
     * notifyDataSetChanged changes what is shown.
     */
    List<Group> groups = new ArrayList<Group>();
    private GroupSearchAdapter.OnGroupActionListener adapterListener = new GroupSearchActionHandler(this);

    private String keyword = null;
    private View containerView;
    private View reloadView;
    private View loadingView;
    private View fooLoadingView;
    LoadMoreFooter loadMoreView;
    /**
     * Set from the last successful search response and compared with groups.size() to decide when
     * to show the no-more footer.
     */
    int totalCount;
    private TextView noDataTip;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The bundle argument is read only when search() has not already set a keyword, so an
        // earlier call is not overwritten.
        if (this.keyword == null) {
            this.keyword = getArguments().getString("keyword");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_online_group_list, container, false);

        initViews(rootView);

        // Runs after initViews because loadData uses loadingView.
        loadData();
        return rootView;
    }

    private void initViews(View rootView) {
        containerView = rootView.findViewById(R.id.container);
        listView = (SwipeListView) rootView.findViewById(R.id.lv_group);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
        listView.setOnItemClickListener(this);

        loadMoreView = new LoadMoreFooter(mActivity);
        loadMoreView
                .setOnLoadMoreListener(new GroupSearchLoadMoreListener(this));
        loadMoreView.setLoadEnable(false);
        listView.addFooterView(loadMoreView);
        listView.setOnScrollListener(new GroupSearchScrollListener(this));
        adapter = new GroupSearchAdapter(mActivity, groups);
        listView.setAdapter(adapter);
        adapter.setOnGroupActionListener(adapterListener);

        loadingView = rootView.findViewById(R.id.loading);
        fooLoadingView = rootView.findViewById(R.id.foo_loading);
        reloadView = rootView.findViewById(R.id.reload);

        noDataTip = (TextView) rootView.findViewById(R.id.tv_no_data_tip);
    }


    public static GroupSearchFragment newInstance(Bundle args) {
        GroupSearchFragment fragment = new GroupSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void search(String keyword) {
        this.keyword = keyword.trim();
        // Clearing the list makes the next loadData request page 1 and drops results from the
        // previous keyword.
        groups.clear();
        // Before the fragment is added, the load is left to onCreateView, which calls loadData
        // itself.
        if (isAdded()) {
            loadData();
        }
    }

    final void loadData() {
        //加载群组列表
        getLoaderManager().destroyLoader(LOADER_SEARCH);
        UserInfo userInfo = LoginManager.getInstance(mActivity).getUser();
        // Integer division gives the next page: 40 loaded groups give 40/20+1 = 3, and 45 also
        // give 2+1 = 3.
        String url = ApiUrls.getSearchGroupUrl(userInfo.getId(), userInfo.getUnitId(), keyword, SEARCH_TYPE, groups.size() / PAGE_SIZE + 1, PAGE_SIZE);
        Bundle b = new Bundle();
        b.putString("apiUrl", url);
        // A search has no target group, so the callbacks carry null.
        getLoaderManager().initLoader(LOADER_SEARCH, b, new ResultLoaderCallbacks(null));
        loadingView.setVisibility(View.VISIBLE);
    }


    private void openGroup(Group group) {
        // Groups with isCheck 1 go through the application dialog; all other groups are joined
        // directly through the join URL, and the callbacks carry the group so its result can be
        // applied.
        if (group.getIsCheck() == 1) {
            applyToJoin(group);
        } else {
            getLoaderManager().destroyLoader(LOADER_GROUP);
            Bundle b = new Bundle();
            b.putString("apiUrl", ApiUrls.getJoinGroupUrl(ApiUrls.getUid(getActivity()), group.getId()));
            getLoaderManager().initLoader(LOADER_GROUP, b, new ResultLoaderCallbacks(group));
            loadingView.setVisibility(View.VISIBLE);
        }
    }


    private void applyToJoin(Group group) {
        new GroupApplyView(mActivity, group, getLoaderManager(), REQUEST_JOIN).show(containerView, new GroupJoinListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Group group = (Group) parent.getItemAtPosition(position);
        // The dialog opens only for groups not yet joined that need checking; every other group
        // opens its detail page.
        if (group.getStatus_join() != 1 && group.getIsCheck() == 1) {
            applyToJoin(group);
        } else {
            openGroupDetail(group);
        }
    }

    private void openGroupDetail(Group group) {
        GroupNavigator.openGroup(getActivity(), group);
    }


    private final class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        private Group group;

        public ResultLoaderCallbacks(Group group) {
            this.group = group;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The args bundle carries the apiUrl, and the fragment is the completion listener, so
            // parsing runs in onCompleteInBackground before onLoadFinished.
            DataLoader loader = new DataLoader(mActivity, args);
            loader.setOnCompleteListener(GroupSearchFragment.this);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            onLoadResult((Loader<Result>) loader, (Result) result);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void onLoadResult(Loader<Result> loader, Result result) {
            loadingView.setVisibility(View.GONE);
            // The loader is destroyed once its result is delivered, so the next initLoader with
            // the same id sends a new request.
            getLoaderManager().destroyLoader(loader.getId());
            dispatchResult(loader.getId(), result, group);
        }
    }

    private void dispatchResult(int loaderId, Result result, Group group) {
        switch (loaderId) {
            case LOADER_SEARCH:
                handleSearchResult(result);
                break;
            case LOADER_GROUP:
                handleJoinResult(result, group);
                break;
        }
    }

    private void handleJoinResult(Result result, Group group) {
        // Status 1 counts as success. On success the GroupManager group list is refreshed and the
        // search list is scanned for an entry with the same id. On the first match the flags are
        // set on the group carried by the callbacks.
        if (result.getStatus() == 1) {
            GroupManager.getInstance(mActivity).loadGroups(mActivity, GroupManager.LoadMode.REFRESH);
            for (Group temp : groups) {
                if (!StringUtils.isEqual(temp.getId(), group.getId())) {
                    continue;
                }
                group.setIsFolder(-65425);
                group.setStatus_join(1);
                if (group.getGroupAuth() == null) {
                    // Creates a GroupAuth when none exists, so setQuit has an object to act on.
                    group.setGroupAuth(new GroupAuth());
                }
                group.getGroupAuth().setQuit(1);
                break;
            }
            adapter.notifyDataSetChanged();
        }
        // The server's message is shown whether the join succeeded or failed.
        ToastUtils.showText(mActivity, result.getMessage());
    }


    private void handleSearchResult(Result result) {
        // The footer's loading state ends whatever the result.
        loadMoreView.loadFinished();
        if (result.getStatus() == 1) {
            ListData listData = (ListData) result.getData();
            totalCount = listData.getAllCount();
            List<Group> resultGroups = new ArrayList<Group>();
            resultGroups.addAll(listData.getList());
            groups.addAll(listData.getList());
            // With totalCount 45, the third page brings the list to 45 and the no-more footer is
            // shown.
            if (groups.size() >= totalCount) {
                loadMoreView.showNoMore();
            }
            adapter.notifyDataSetChanged();
            if (groups.isEmpty()) {
                noDataTip.setText("没有找到检索内容，换个关键词试试吧");
                noDataTip.setVisibility(View.VISIBLE);
            } else {
                noDataTip.setVisibility(View.GONE);
            }
        } else {
            // On failure with nothing loaded, the empty tip is shown and load-more is turned off.
            // Groups that are already loaded stay visible.
            if (groups.isEmpty()) {
                noDataTip.setText("没有找到检索内容，换个关键词试试吧");
                noDataTip.setVisibility(View.VISIBLE);
                loadMoreView.setLoadEnable(false);
            } else {
                noDataTip.setVisibility(View.GONE);
                if (groups.size() >= totalCount) {
                    loadMoreView.showNoMore();
                }
            }
        }
    }


    @Override
    public void onCompleteInBackground(int id, Result result) {

        // Runs on the loader's background thread, and an empty raw response is left unparsed. Each
        // parser fills the Result in place before it reaches handleSearchResult or
        // handleJoinResult.
        if (!StringUtils.isEmpty(result.getRawData())) {
            switch (id) {
                case LOADER_SEARCH:
                    parseGroupList(result);
                    break;
                case LOADER_GROUP:
                    parseStatus(id, result);
                    break;
            }
        }
    }


    private void parseStatus(int id, Result result) {
        // Fills the Result's status and message, which handleJoinResult reads.
        DataParser.parseResultStatus(mActivity, result);
    }

    private void parseGroupList(Result result) {
        // Parses the response into ListData of Group, which handleSearchResult casts
        // result.getData() to.
        DataParser.parseList(mActivity, result, Group.class);
    }

}
