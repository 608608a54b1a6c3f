/*
 * Routes a tap on a class row to ClazzListFragment.openClazz, fetching the Clazz through the
 * AdapterView so the position maps correctly even if the list adds header rows.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.common.model.Clazz;

class ClazzItemClickListener implements AdapterView.OnItemClickListener {
    final ClazzListFragment fragment;

    ClazzItemClickListener(ClazzListFragment clazzListFragment) {
        this.fragment = clazzListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.fragment.openClazz((Clazz) adapterView.getItemAtPosition(i));
    }
}
