package com.elnoren.mobile.resource.home;

/**
 * The course platform's load of the user's flower statistics: shown as the home's own.
 */
class FanyaFlowerCallback extends FlowerInfoCallback {

    FanyaFlowerCallback(HomeFragment homeFragment) {
        super(homeFragment);
    }
}
