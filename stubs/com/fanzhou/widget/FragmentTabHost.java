/*
 * Replacement for the maker's shared library (com.fanzhou): the tab host of the main screens; here
 * only what a tab's fragment implements to hear it is shown again or left.
 */
package com.fanzhou.widget;

public class FragmentTabHost {

    public interface OnTabClickListener {
        void onTabReselected();

        void onTabUnselected();
    }
}
