package com.elnoren.mobile.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.elnoren.core.NestedFragment;
import com.elnoren.mobile.search.SearchHost;
import com.elnoren.mobile.search.SearchListener;
import com.elnoren.mobile.search.host.SearchContainerHost;

/**
 * A list that picks (argument "choiceModel") and searches: in a search screen (a SearchHost), or
 * given a keyword (argument "kw"), it is in search mode, told each keyword by onSearch, and the
 * host's button confirms its pick (onConfirmClick) and counts it.
 */
public class BaseSearchFragment extends NestedFragment implements SearchListener {
    protected boolean isChooseMode;
    protected boolean isSearchMode;
    protected String keyword;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            isChooseMode = args.getBoolean("choiceModel", false);
            isSearchMode |= args.containsKey("kw");
            keyword = args.getString("kw");
        }
    }

    /** Shows the pick's size on the search screen's button. */
    public void updateSelectedCount(int count) {
        if (getActivity() instanceof SearchContainerHost) {
            Button button = ((SearchContainerHost) getActivity()).getRightButton();
            button.setText(count == 0 ? "确定" : "确定(" + count + ")");
            button.setEnabled(count > 0);
        }
    }

    public void onSearch(String text) {
        keyword = text;
    }

    /** The search screen's button was pressed. */
    public void onConfirmClick() {
        if (getActivity() instanceof SearchContainerHost) {
            ((SearchContainerHost) getActivity()).onSearchResultConfirmed(keyword);
        }
    }

    @Override
    public void search(String keyword) {
        onSearch(keyword);
    }

    @Override
    public void setSearchHost(SearchHost host) {
        isSearchMode = true;
    }

    @Override
    public void onSearchClosed() {
    }
}
