/*
 * Starts joining a group: a group whose isCheck is 1 gets the application panel, and any other
 * group gets a confirm dialog whose join button sends the join request through a LoaderManager
 * loader. setJoinCallback must be called before the user confirms, because join reports to that
 * listener. The application path reports only to the OnApplyListener passed to show, and it uses
 * the same loader id.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

/**
 * Joining a group. A group that needs approval gets an application (GroupApplyView); any other
 * is joined after the user confirms, reporting the request to the OnJoinListener.
 */
public class GroupJoinDialog {

    /**
     * For one request the calls come in order: onJoinStart, then onJoinResult with the raw answer,
     * then one of onJoinSuccess or onJoinFailed, then onJoinEnd.
     */
    public interface OnJoinListener {
        void onJoinStart();

        void onJoinEnd();

        void onJoinSuccess();

        void onJoinFailed(String msg);

        void onJoinResult(TData<String> data);
    }

    private final Activity activity;
    private final Group group;
    private final LoaderManager loaderManager;
    private final int loaderId;
    private OnJoinListener joinListener;

    private GroupJoinDialog(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.activity = activity;
        this.group = group;
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
    }

    /**
     * This is the only way to build one; any loader already under loaderId in the given
     * LoaderManager is destroyed when a join is sent.
     */
    public static GroupJoinDialog create(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        return new GroupJoinDialog(activity, group, loaderManager, loaderId);
    }

    public void setJoinCallback(OnJoinListener listener) {
        joinListener = listener;
    }

    public void show(View parent, GroupApplyView.OnApplyListener applyListener) {
        // An isCheck of 1 marks a group that needs approval, so the panel takes over and the
        // confirm dialog is never shown.
        if (group.getIsCheck() == 1) {
            new GroupApplyView(activity, group, loaderManager, loaderId).show(parent, applyListener);
            return;
        }
        new ConfirmDialog(activity)
                .setMessage("确定加入“" + group.getName() + "”小组吗？")
                .setPositiveButton("加入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        join();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void join() {
        joinListener.onJoinStart();
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getJoinGroupUrl(ApiUrls.getUid(activity), group.getId()));
        // The old loader is destroyed so that a second join starts a new request rather than
        // returning the last answer.
        loaderManager.destroyLoader(loaderId);
        loaderManager.initLoader(loaderId, args, new LoaderManager.LoaderCallbacks<TData<String>>() {
            @Override
            public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
                return new DepDataLoader<>(activity, args, String.class, false);
            }

            @Override
            public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
                // The loader is destroyed once its answer is delivered, so the finished loader is
                // not kept under this id.
                loaderManager.destroyLoader(loaderId);
                joinListener.onJoinResult(data);
                if (data.getResult() == 1) {
                    joinListener.onJoinSuccess();
                } else {
                    joinListener.onJoinFailed(data.getErrorMsg());
                }
                joinListener.onJoinEnd();
            }

            @Override
            public void onLoaderReset(Loader<TData<String>> loader) {
            }
        });
    }
}
