/*
 * Hosts a search screen: a keyword box above one content fragment, whose class name comes in the
 * "fragment" extra and whose arguments are the remaining extras. onCreate builds the fragment
 * once. A SearchListener is shown at once and is then handed each trimmed keyword from
 * afterTextChanged. Any other fragment is not shown at first; each non-empty keyword replaces it
 * with a fresh instance carrying "kw". The field fragment tracks whichever instance is on screen,
 * and activity results and the back press are passed to it.
 */
package com.elnoren.mobile.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.SearchHost;
import com.elnoren.mobile.search.SearchListener;
import com.elnoren.mobile.search.host.SearchContainerHost;

import roboguice.activity.RoboFragmentActivity;

/**
 * The search screen: a keyword box above the list named in the "fragment" extra (the other extras
 * are its arguments). A SearchListener list is shown at once and told each keyword; any other list
 * is shown anew for each keyword, with it as its "kw" argument. Results of requests started from
 * here are handed to the list.
 */
public class SearchActivity extends RoboFragmentActivity implements SearchHost, SearchContainerHost, TextWatcher {
    private Button rightButton;
    private Bundle args;
    private String fragmentName;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        rightButton = (Button) findViewById(R.id.btn_search_right);
        // A copy, so removing "fragment" below leaves the intent's own extras unchanged; with no
        // extras it starts empty.
        args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        fragmentName = args.getString("fragment");
        args.remove("fragment");
        // Each instance gets its own copy of args, so one fragment changing its arguments does not
        // reach later instances.
        Fragment first = Fragment.instantiate(this, fragmentName, new Bundle(args));
        // A first instance that is not a SearchListener is never shown; the content area stays
        // empty until a keyword is typed.
        if (first instanceof SearchListener) {
            ((SearchListener) first).setSearchHost(this);
            show(first);
        }
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(this);
    }

    private void show(Fragment next) {
        fragment = next;
        // commitNow applies the replacement before returning, so the field and the fragment on
        // screen agree as soon as show ends.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_content, next).commitNow();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so a box holding only spaces counts as empty: a SearchListener still receives
        // "", while any other list keeps the instance last shown.
        String keyword = s.toString().trim();
        if (fragment instanceof SearchListener) {
            ((SearchListener) fragment).search(keyword);
        } else if (!keyword.isEmpty()) {
            Bundle fragmentArgs = new Bundle(args);
            fragmentArgs.putString("kw", keyword);
            // Example: typing "a" and then "b" builds two instances in turn, with kw "a" and then
            // kw "ab".
            show(Fragment.instantiate(this, fragmentName, fragmentArgs));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public Button getRightButton() {
        return rightButton;
    }

    @Override
    public void onSearchResultConfirmed(String keyword) {
        // The right button's window token is used because it shares the window with the search
        // box.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rightButton.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library marks a request started by a fragment by putting that fragment's
        // index in the upper 16 bits and routes it in super. Only codes with zero there were
        // started by this activity, and those are handed to the current fragment here. Example:
        // 0x10005 is left to super, while 5 is passed on.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is told before super finishes the screen.
        if (fragment instanceof SearchListener) {
            ((SearchListener) fragment).onSearchClosed();
        }
        super.onBackPressed();
    }
}
