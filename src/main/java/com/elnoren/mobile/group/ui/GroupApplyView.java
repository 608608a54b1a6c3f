/*
 * Shows a bottom popup where the user types a reason for joining a group, sends that reason
 * through a LoaderManager loader and reports the outcome on the OnApplyListener. show must run
 * before any click, because it builds the popup and keeps the listener that apply later calls. The
 * loader id comes from the caller and must not clash with other loaders of the same LoaderManager.
 * The loader under that id is destroyed before each send and again after it finishes, so each send
 * starts a fresh request.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

/**
 * Applying to join a group that needs approval: a panel at the foot of the page where the user
 * writes why and sends it; the request is reported to the OnApplyListener.
 */
public class GroupApplyView implements View.OnClickListener {

    /**
     * For one send the calls come in order: onApplyStart, then onApplyResult with the raw answer,
     * then one of onApplySuccess or onApplyFailed, then onApplyEnd.
     */
    public interface OnApplyListener {
        void onApplyStart();

        void onApplySuccess(Group group, String desc);

        void onApplyFailed(String msg);

        void onApplyEnd();

        void onApplyResult(TData<String> data);
    }

    private final Activity activity;
    private final Group group;
    private final LoaderManager loaderManager;
    private final int loaderId;
    private OnApplyListener listener;
    private PopupWindow popupWindow;
    private EditText reasonView;

    public GroupApplyView(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.activity = activity;
        this.group = group;
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
    }

    /**
     * Each call inflates a new panel and replaces the kept popup, reason field and listener; the
     * popup is focusable, so the reason field can take keyboard input.
     */
    public void show(View parent, OnApplyListener listener) {
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_group_apply, null);
        reasonView = (EditText) view.findViewById(R.id.et_apply_reason);
        view.findViewById(R.id.btn_apply_send).setOnClickListener(this);
        view.findViewById(R.id.btn_apply_cancel).setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the panel, and only the send button goes on to apply.
        popupWindow.dismiss();
        if (v.getId() == R.id.btn_apply_send) {
            apply(reasonView.getText().toString());
        }
    }

    private void apply(String reason) {
        listener.onApplyStart();
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getApplyGroupUrl(ApiUrls.getUid(activity), group.getId(), reason));
        // Destroying first drops any loader left under this id, so initLoader builds a new one
        // with these args instead of handing back an earlier result.
        loaderManager.destroyLoader(loaderId);
        loaderManager.initLoader(loaderId, args, new LoaderManager.LoaderCallbacks<TData<String>>() {
            @Override
            public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
                return new DepDataLoader<>(activity, args, String.class, false);
            }

            @Override
            public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
                loaderManager.destroyLoader(loaderId);
                listener.onApplyResult(data);
                if (data.getResult() == 1) {
                    listener.onApplySuccess(group, data.getMsg());
                } else {
                    listener.onApplyFailed(data.getErrorMsg());
                }
                listener.onApplyEnd();
            }

            @Override
            public void onLoaderReset(Loader<TData<String>> loader) {
            }
        });
    }
}
