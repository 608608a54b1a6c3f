/*
 * Hosts the resource screens: on view creation it adds a FolderResourceFragment with no arguments,
 * which therefore shows the root folder and starts the first load.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.app.AppBaseListFragment;

public class ResourceListFragment extends AppBaseListFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        addFragment(FolderResourceFragment.newInstance(null), false);
        return contentView;
    }
}
