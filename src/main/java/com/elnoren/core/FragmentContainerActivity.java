package com.elnoren.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.util.DialogManager;

import roboguice.activity.RoboFragmentActivity;

/**
 * Hosts the Fragment named in the "fragment" extra, with the other extras as its arguments.
 * Results of requests started from this activity, and back presses, are handed on to it.
 */
public class FragmentContainerActivity extends RoboFragmentActivity implements FragmentStarterHost {
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        String name = args.getString("fragment");
        args.remove("fragment");
        fragment = Fragment.instantiate(this, name, args);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started by a fragment carry its index in the upper 16 bits and were delivered
        // by super; the rest were started from this activity on the fragment's behalf.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Opens the Fragment named by the intent's component in a new FragmentContainerActivity. */
    @Override
    public void startFragment(Intent intent) {
        intent.putExtra("fragment", intent.getComponent().getClassName());
        intent.setClass(this, FragmentContainerActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        DialogManager.getInstance().dismissAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).canGoBack()) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
