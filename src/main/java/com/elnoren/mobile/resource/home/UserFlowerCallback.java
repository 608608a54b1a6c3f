package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlowerData;

/**
 * The signed-in user's flower statistics, asked for as any user's: the toolbar shows them.
 */
class UserFlowerCallback implements FlowerManager.LoadUserFlowerListener {
    final HomeFragment homeFragment;

    UserFlowerCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onLoadUserFlower(UserFlowerData data) {
        FlowerInfoCallback.show(homeFragment, data);
    }
}
