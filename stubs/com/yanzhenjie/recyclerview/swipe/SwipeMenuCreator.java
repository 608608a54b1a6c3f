/*
 * Replacement for the SwipeRecyclerView library (an AAR not on Maven Central): builds the swipe
 * menus of a row from its view type.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
