package com.elnoren.mobile.resource;

/**
 * The home page of the default unit (code 000000): the user's own collection, folder by folder;
 * back returns from an open folder first.
 */
public class DefaultUnitFragment extends ResourceListFragment {

    public static DefaultUnitFragment newInstance() {
        return new DefaultUnitFragment();
    }
}
