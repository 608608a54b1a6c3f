/*
 * Handles the flower manager's results for the home fragment by writing into that fragment's
 * shared fields and toolbar view. A result with data goes through show, which the user-flower
 * callback also calls. An empty result hides the view and retries through the fragment's own load.
 */
package com.elnoren.mobile.resource.home;

import android.view.View;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlowerData;

/**
 * The signed-in user's flower statistics arrived: the toolbar shows them. When there are none, the
 * view hides and the load is tried again, twice at most.
 */
class FlowerInfoCallback implements FlowerManager.OnFlowerListener {
    private static final int MAX_RETRY = 2;
    final HomeFragment homeFragment;

    FlowerInfoCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onFlowerChanged(int action) {
        show(homeFragment, FlowerManager.getInstance().getFlowerInfo());
    }

    @Override
    public void onFlowerNone() {
        if (homeFragment.isFinishing()) {
            return;
        }
        homeFragment.flowerView.setVisibility(View.GONE);
        // retryCount lives on the fragment and is not reset here, so starting from 0 the load
        // repeats at counts 0 and 1 and stops at 2.
        if (homeFragment.retryCount < MAX_RETRY) {
            homeFragment.retryCount++;
            homeFragment.loadFlowerInfo();
        }
    }

    static void show(HomeFragment homeFragment, UserFlowerData data) {
        // The fields are set before the finishing check, so the statistics stay current even when
        // the view is no longer touched; bindData returning zero hides the view.
        homeFragment.loadCount++;
        homeFragment.userFlowerData = data;
        homeFragment.flowerStatistics.setData(data);
        if (homeFragment.isFinishing()) {
            return;
        }
        int shown = homeFragment.flowerView.bindData(data, LoginManager.getInstance(homeFragment.getActivity()).getUser());
        homeFragment.flowerView.setVisibility(shown == 0 ? View.GONE : View.VISIBLE);
    }
}
