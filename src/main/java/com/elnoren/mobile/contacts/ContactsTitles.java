package com.elnoren.mobile.contacts;

import com.elnoren.mobile.R;

/**
 * The sort orders of a follow list, by sort mode: 0 the list's own order, 1 by letter, then the
 * rankings by times collected, usage, notes, collections and reading time. TITLES are the rows of
 * the sort chooser, SORT_TITLES the list's title while it is sorted that way.
 */
public class ContactsTitles {
    public static final int[] TITLES = {R.string.sort_default, R.string.sort_letter, R.string.sort_collected,
            R.string.sort_usage, R.string.sort_notes, R.string.sort_collections, R.string.sort_read_time};
    public static final int[] SORT_TITLES = {R.string.sort_default, R.string.sort_letter, R.string.rank_collected,
            R.string.rank_usage, R.string.rank_notes, R.string.rank_collections, R.string.rank_read_time};
}
