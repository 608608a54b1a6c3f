package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.SearchActivity;

/**
 * The search screen of the follow list: ContactListFragment2 under the keyword box, with the
 * extras as its arguments. Back goes to the list, which hands its pick back.
 */
public class AttentionMemberSearchActivity extends SearchActivity {

    protected String listFragment() {
        return ContactListFragment2.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragment", listFragment());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        Fragment list = getSupportFragmentManager().findFragmentById(R.id.search_content);
        if (list instanceof BaseFragment && ((BaseFragment) list).canGoBack()) {
            ((BaseFragment) list).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
