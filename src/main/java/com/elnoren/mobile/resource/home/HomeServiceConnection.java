/*
 * Receives the AccountService binder for HomeFragment and stores it in the fragment. It then
 * registers the fragment's login and unit-change listeners, and passes the binder to the resource
 * helper when one exists. The listeners are removed in HomeFragment.onDestroyView.
 */
package com.elnoren.mobile.resource.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

class HomeServiceConnection implements ServiceConnection {

    final HomeFragment homeFragment;

    HomeServiceConnection(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // From here on, the fragment's null checks on accountService pass.
        homeFragment.accountService = (AccountService.AccountBinder) service;
        homeFragment.accountService.addLoginCallback(homeFragment.loginListener);
        homeFragment.accountService.addUnitInfoChangedListener(homeFragment.refreshListener);
        if (homeFragment.resourceHelper != null) {
            homeFragment.resourceHelper.setAccountBinder(homeFragment.accountService);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
