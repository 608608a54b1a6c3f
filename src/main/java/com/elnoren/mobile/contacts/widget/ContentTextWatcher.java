/*
 * Keeps a dialog's clear icon in step with its input: after each edit the icon shows when the text
 * is non-empty and is hidden when it is empty.
 */
package com.elnoren.mobile.contacts.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of a GroupNameDialog while its input holds text.
 */
class ContentTextWatcher implements TextWatcher {
    final GroupNameDialog dialog;

    ContentTextWatcher(GroupNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE rather than INVISIBLE, so an empty field also gives back the icon's space in the
        // layout.
        dialog.clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
