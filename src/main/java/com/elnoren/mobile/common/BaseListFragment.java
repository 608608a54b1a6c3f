package com.elnoren.mobile.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.fanzhou.widget.SwipeListView2;

/**
 * A list screen: a title bar whose right button confirms (with the count selected), a search box
 * shown on demand, the list, a loading view, an empty view and a retry button (hidden until used). searchKeyword is the keyword searched (the "kw"
 * argument at first), null when not searching; each one typed reaches onSearch.
 */
public class BaseListFragment extends BaseFragment implements TextWatcher {
    public TitleBarView titleBar;
    public SwipeListView2 listView;
    public EditText searchBar;
    public View loadingView;
    public View emptyView;
    public View retryView;
    public String searchKeyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBar.leftButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        searchBar = (EditText) view.findViewById(R.id.search_bar);
        searchBar.addTextChangedListener(this);
        listView = (SwipeListView2) view.findViewById(R.id.list_view);
        loadingView = view.findViewById(R.id.loading_view);
        emptyView = view.findViewById(R.id.empty_view);
        retryView = view.findViewById(R.id.retry_view);
        searchKeyword = getArguments() == null ? null : getArguments().getString("kw");
        return view;
    }

    public void showSearchBar() {
        searchBar.setVisibility(View.VISIBLE);
    }

    public void setSelectedCount(int count) {
        titleBar.rightButton.setText(count > 0 ? "确定(" + count + ")" : "确定");
    }

    public void onSearch(String keyword) {
        searchKeyword = TextUtils.isEmpty(keyword) ? null : keyword;
    }

    public void onConfirm() {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onSearch(s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
