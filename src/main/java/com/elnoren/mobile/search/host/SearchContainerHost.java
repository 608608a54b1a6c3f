package com.elnoren.mobile.search.host;

import android.widget.Button;

/**
 * A search screen that hosts a picking list: the list confirms with the host's button, and tells
 * the host the keyword its pick was found with.
 */
public interface SearchContainerHost {
    Button getRightButton();

    void onSearchResultConfirmed(String keyword);
}
