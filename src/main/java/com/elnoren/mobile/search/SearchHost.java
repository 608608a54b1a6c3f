package com.elnoren.mobile.search;

/**
 * A screen that runs a search for the list it hosts (a SearchListener).
 */
public interface SearchHost {
}
