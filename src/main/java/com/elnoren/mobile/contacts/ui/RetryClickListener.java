/*
 * A click on the retry view hides it and reloads the class list; a new failure in ClazzListLoader
 * makes the retry view visible again.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ClazzListFragment fragment;

    RetryClickListener(ClazzListFragment clazzListFragment) {
        this.fragment = clazzListFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.retryView.setVisibility(View.GONE);
        this.fragment.loadClazzList();
    }
}
