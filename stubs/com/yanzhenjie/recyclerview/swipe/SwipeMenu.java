/*
 * Replacement for the SwipeRecyclerView library (an AAR not on Maven Central): the buttons of one
 * side of a row's swipe menu, in the order added.
 */
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
