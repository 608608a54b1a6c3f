package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.resource.flower.FlowerManager;

/**
 * Reads the flower statistics cached on the device off the main thread.
 */
class BackgroundLoadThread extends Thread {
    final HomeFragment homeFragment;

    BackgroundLoadThread(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        FlowerManager.getInstance().loadCachedFlowerInfo(homeFragment.getActivity());
    }
}
