/*
 * Shows the fragment's loading view while a collect action runs, then hides it, refreshes the
 * adapter and toasts the result text, reaching the fragment through the owning adapter listener.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.fanzhou.util.ToastUtils;

class CollectResultCallback implements ResourceActionHelper.Callback {
    final MineFragmentAdapterListener owner;

    CollectResultCallback(MineFragmentAdapterListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(int action, String result) {
        owner.fragment.loadingView.setVisibility(View.GONE);
        owner.fragment.adapter.notifyDataSetChanged();
        ToastUtils.showText(owner.fragment.getActivity(), result);
    }
}
