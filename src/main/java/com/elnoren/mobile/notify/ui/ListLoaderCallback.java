/*
 * Links the fragment's paging to a LoaderManager. Each loader is built from the Bundle given when
 * it is started. Each finished load goes to the fragment, which reports whether the page counter
 * may advance.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;

/**
 * Receives a page of notices (loader LOADER_PAGE); once it has loaded, the next request asks for the
 * following page.
 */
class ListLoaderCallback implements LoaderManager.LoaderCallbacks<TDataList<NoticeInfo>> {
    final NoticeListFragment fragment;

    ListLoaderCallback(NoticeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<TDataList<NoticeInfo>> onCreateLoader(int id, Bundle args) {
        // The args Bundle carries the request for DataListLoader; NoticeInfo.class tells it what
        // to parse each item into.
        return new DataListLoader<NoticeInfo>(fragment.mActivity, args, NoticeInfo.class, false);
    }

    @Override
    public void onLoadFinished(Loader<TDataList<NoticeInfo>> loader, TDataList<NoticeInfo> result) {
        // The page advances only when onPageLoaded returns true, so a failed or rejected load asks
        // for the same page again.
        if (fragment.onPageLoaded(result)) {
            fragment.page++;
        }
    }

    @Override
    public void onLoaderReset(Loader<TDataList<NoticeInfo>> loader) {
    }
}
