/*
 * Receives the text of the tapped home-menu item and matches it against the first two entries of a
 * string array. The first starts the capture screen. The second asks for a keyword and opens group
 * search in a child fragment.
 */
package com.elnoren.mobile.resource.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.fanzhou.widget.InputDialog;
import com.fanzhou.widget.ListPopupMenu;

/**
 * The home menu's items: scan a code, or search groups by a keyword the user types.
 */
class UnitPopupItemClickListener implements InputDialog.OnInputListener {
    final HomeFragment fragment;
    final ListPopupMenu popupMenu;

    UnitPopupItemClickListener(HomeFragment fragment, ListPopupMenu popupMenu) {
        this.fragment = fragment;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onInput(String item) {
        popupMenu.dismiss();
        final String[] items = fragment.getResources().getStringArray(R.array.home_popupwindow_unit);
        // Matching is by text, so any entry past the second does nothing beyond closing the menu.
        if (items[0].equals(item)) {
            fragment.startCaptureActivity();
        } else if (items[1].equals(item)) {
            final EditText keywordView = new EditText(fragment.getActivity());
            new AlertDialog.Builder(fragment.getActivity()).setTitle(items[1]).setView(keywordView)
                    .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle args = new Bundle();
                            // The keyword is read and trimmed only when Search is tapped, so an
                            // empty entry still opens the search with an empty keyword.
                            args.putString("keyword", keywordView.getText().toString().trim());
                            fragment.startFragmentInChild(GroupSearchFragment.newInstance(args));
                        }
                    }).show();
        }
    }
}
