/*
 * Sends taps on the left title button to the host activity's back handling, so the button acts
 * like the system back key; other view ids are ignored.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.elnoren.mobile.R;

class BackClickListener implements View.OnClickListener {
    final FolderResourceFragment fragment;

    BackClickListener(FolderResourceFragment folderResourceFragment) {
        fragment = folderResourceFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                fragment.getActivity().onBackPressed();
                break;
        }
    }
}
