/*
 * Builds the right-side swipe menu of each list row from its view type, using the fragment's
 * buildMenuItem for sizing and the fragment's strings and colors. Each known type gets move and
 * delete actions, with a stick or cancel-stick action in front. Two of the types also get a modify
 * action before delete. Items appear in the order they are added.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;

class FolderSwipeMenuCreator implements SwipeMenuCreator {
    final FolderResourceFragment fragment;

    FolderSwipeMenuCreator(FolderResourceFragment folderResourceFragment) {
        fragment = folderResourceFragment;
    }

    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        // Type 29: stick, move, modify, delete. Any view type other than the four listed gets no
        // menu items.
        if (viewType == 29) {
            // getResources().getColor turns the color resource into an ARGB int for the item
            // background.
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_stick), fragment.getResources().getColor(R.color.common_stick)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_move), fragment.getResources().getColor(R.color.common_move)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_modify), fragment.getResources().getColor(R.color.common_edit)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_delete), fragment.getResources().getColor(R.color.common_delete)));
        } else if (viewType == 30) {
            // Type 30 matches 29, except that the first item cancels the stick.
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_cancel_stick), fragment.getResources().getColor(R.color.common_stick)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_move), fragment.getResources().getColor(R.color.common_move)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_modify), fragment.getResources().getColor(R.color.common_edit)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_delete), fragment.getResources().getColor(R.color.common_delete)));
        } else if (viewType == 416) {
            // Type 416: stick, move, delete, with no modify item.
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_stick), fragment.getResources().getColor(R.color.common_stick)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_move), fragment.getResources().getColor(R.color.common_move)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_delete), fragment.getResources().getColor(R.color.common_delete)));
        } else if (viewType == 448) {
            // Type 448 is 416 with cancel-stick first.
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_cancel_stick), fragment.getResources().getColor(R.color.common_stick)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_move), fragment.getResources().getColor(R.color.common_move)));
            swipeRightMenu.addMenuItem(fragment.buildMenuItem(fragment.getString(R.string.common_delete), fragment.getResources().getColor(R.color.common_delete)));
        }
    }
}
