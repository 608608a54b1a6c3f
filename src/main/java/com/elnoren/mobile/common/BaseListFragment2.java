package com.elnoren.mobile.common;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list screen: a title bar, a search entry, the list with its empty tip, and a loading
 * view. Pages of PAGE_SIZE come from buildListUrl as TDataList JSON, on loader 88; the next page
 * loads when the list is scrolled to its end, until the list holds the server's count or a page
 * adds nothing. The server pages by offset, so after rows are removed the next page is the one
 * holding the list's next row, and the rows of it already held are skipped.
 */
public abstract class BaseListFragment2<T> extends BaseFragment {
    protected static final int PAGE_SIZE = 20;
    protected static final int LOADER_PAGE = 88;

    public TitleBarView titleBar;
    public View searchButton;
    public SwipeListView listView;
    public EmptyView emptyView;
    public View contentView;
    public View loadingView;
    public BaseAdapter adapter;
    public LoaderManager loaderManager;
    public final List<T> dataList = new ArrayList<T>();
    protected int totalCount;
    /** Rows of the page being loaded that the list already holds. */
    private int heldOfPage;
    protected boolean loading;

    protected abstract String buildListUrl(int page, int size);

    protected abstract Class<T> getItemClass();

    protected abstract BaseAdapter createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list2, container, false);
        titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
        searchButton = view.findViewById(R.id.search_bar);
        listView = (SwipeListView) view.findViewById(R.id.list_view);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        contentView = view.findViewById(R.id.content_view);
        loadingView = view.findViewById(R.id.loading_view);
        titleBar.leftButton.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loaderManager = getLoaderManager();
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && !loading && dataList.size() < totalCount) {
                    loading = true;
                    loadNextPage();
                }
            }
        });
    }

    /** Loads the first page. */
    public void loadData() {
        resetAndRefresh();
    }

    protected void resetAndRefresh() {
        dataList.clear();
        totalCount = 0;
        adapter.notifyDataSetChanged();
        loadNextPage();
    }

    protected void loadNextPage() {
        loaderManager.destroyLoader(LOADER_PAGE);
        if (dataList.isEmpty()) {
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        Bundle args = new Bundle();
        heldOfPage = dataList.size() % PAGE_SIZE;
        args.putString("url", buildListUrl(dataList.size() / PAGE_SIZE + 1, PAGE_SIZE));
        loaderManager.initLoader(LOADER_PAGE, args, new LoaderManager.LoaderCallbacks<TDataList<T>>() {
            @Override
            public Loader<TDataList<T>> onCreateLoader(int id, Bundle args) {
                return new DataListLoader<T>(mActivity, args, getItemClass(), false);
            }

            @Override
            public void onLoadFinished(Loader<TDataList<T>> loader, TDataList<T> result) {
                onPageLoaded(result);
            }

            @Override
            public void onLoaderReset(Loader<TDataList<T>> loader) {
            }
        });
    }

    /**
     * Adds a loaded page to the list, or shows the server's error; then shows the list, or the
     * empty tip when it has nothing. Answers whether the page loaded.
     */
    public boolean onPageLoaded(TDataList<T> result) {
        loading = false;
        loaderManager.destroyLoader(LOADER_PAGE);
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        boolean ok = result != null && result.getResult() == 1 && result.getData() != null;
        if (ok) {
            List<T> page = result.getData().getList();
            boolean added = page != null && page.size() > heldOfPage;
            if (added) {
                dataList.addAll(page.subList(heldOfPage, page.size()));
            }
            totalCount = added ? result.getData().getAllCount() : dataList.size();
            adapter.notifyDataSetChanged();
            onDataLoaded();
        } else if (result != null) {
            ToastUtils.showText(mActivity, result.getErrorMsg());
        }
        emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        return ok;
    }

    /** Called after each page is added (totalCount set), before the empty tip is shown or hidden. */
    protected void onDataLoaded() {
    }

    public void setData(List<T> data) {
        dataList.clear();
        dataList.addAll(data);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
