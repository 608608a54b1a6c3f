/*
 * Lists the groups the user has shielded, paging them from the server through the base list
 * fragment, and opens a group when it is tapped. When the adapter asks to unshield a group, the
 * old loader is destroyed and a new one is started with the request URL in its arguments. On
 * completion the loader is destroyed again, and the group is either removed from the list or an
 * error toast is shown.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.BaseListFragment2;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupNavigator;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

public class ShieldGroupFragment extends BaseListFragment2<Group> implements
        AdapterView.OnItemClickListener, ShieldGroupAdapter.OnUnshieldListener {


    /**
     * One id shared by every unshield request; destroying it before initLoader makes a new request
     * run instead of reusing a finished loader's result.
     */
    private static final int GROUP_LOADER_ID = 6;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tip text is set, but the empty view is hidden straight away and again after each
        // load, so it stays hidden.
        emptyView.setTipText("暂无被屏蔽小组");
        hideEmptySubView();
        listView.setOnItemClickListener(this);
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏空提示语
     */
    private void hideEmptySubView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected String buildListUrl(int cpi, int ps) {
        return ApiUrls.getShieldedGroupsUrl(mActivity, cpi, ps, 100);
    }

    @Override
    protected Class<Group> getItemClass() {
        return Group.class;
    }

    @Override
    protected BaseAdapter createAdapter() {
        ShieldGroupAdapter adapter = new ShieldGroupAdapter(dataList, mActivity);
        adapter.setOnUnshieldListener(this);
        return adapter;
    }

    @Override
    protected void onDataLoaded() {
        hideEmptySubView();
    }

    @Override
    public void onUnshield(Group group) {
        if (group != null) {
            unshieldGroup(group);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position <= dataList.size()) {
            Group group = (Group) listView.getItemAtPosition(position);
            GroupNavigator.openGroup(mActivity, group.getId(), group.getBbsid(), group.getName());
        }
    }

    private void unshieldGroup(Group group) {
        try {
            loaderManager.destroyLoader(GROUP_LOADER_ID);
            loadingView.setVisibility(View.VISIBLE);
            // A non-numeric group id makes parseInt throw; the catch only prints the stack trace,
            // so no request is sent.
            String url = ApiUrls.getShieldGroupUrl(Integer.parseInt(group.getId()),
                    ApiUrls.getUid(mActivity), 1);
            Bundle args = new Bundle();
            args.putString("url", url);
            // The callback captures the group so the result handler knows which list item to
            // remove.
            loaderManager.initLoader(GROUP_LOADER_ID, args, new GroupRemoveCallback(group));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader callbacks for one unshield request; the group field names the list item to drop on
     * success.
     */
    class GroupRemoveCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        Group group;

        GroupRemoveCallback(Group g) {
            group = g;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            Loader<TData<String>> loader = null;
            // Returns null for any other id; this fragment passes only GROUP_LOADER_ID.
            if (id == GROUP_LOADER_ID) {
                loader = new DepDataLoader<String>(mActivity, args, String.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            // Destroying the loader on completion stops its result from being delivered again and
            // frees the id for the next unshield.
            loaderManager.destroyLoader(GROUP_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            // A result of 1 means success. The group is removed from dataList by equals(), and the
            // adapter, built on that same list in createAdapter, is refreshed.
            if (data.getResult() == 1) {
                dataList.remove(group);
                adapter.notifyDataSetChanged();
            } else {
                String errorStr = data.getErrorMsg();
                // A blank server message falls back to a fixed apology text.
                errorStr = StringUtils.isBlank(errorStr) ? "抱歉，关闭动态中该内容失败~~(>_<)~~，请稍后再试" : errorStr;
                ToastUtils.showText(mActivity, errorStr);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }
}
