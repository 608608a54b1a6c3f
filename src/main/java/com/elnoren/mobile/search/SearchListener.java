package com.elnoren.mobile.search;

/**
 * A list that a SearchHost searches: it is told its host before it is shown, each keyword typed,
 * and when the search closes.
 */
public interface SearchListener {
    void search(String keyword);

    void setSearchHost(SearchHost host);

    void onSearchClosed();
}
