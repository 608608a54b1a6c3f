/*
 * Dispatches a choice from ContactListFragment2's group menu popup. Item 0 closes the popup and
 * opens group editing, item 1 opens SortSettingFragment, and any other index shows the sort popup
 * anchored on the title view.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.elnoren.mobile.contacts.widget.GroupMenuPopup;

class SortMenuListener implements GroupMenuPopup.OnSelectListener {
    final PopupWindow window;
    final ContactListFragment2 fragment;

    SortMenuListener(ContactListFragment2 contactListFragment2, PopupWindow popupWindow) {
        this.fragment = contactListFragment2;
        this.window = popupWindow;
    }

    @Override
    public void onSelect(int i) {
        if (i == 0) {
            this.window.dismiss();
            this.fragment.openModifyGroup();
        } else if (i == 1) {
            Intent intent = new Intent(this.fragment.mActivity, SortSettingFragment.class);
            Bundle arguments = this.fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            // When the fragment has arguments, that same Bundle is extended, so Sort_Key 9 is also
            // written into the fragment's own arguments.
            arguments.putInt("Sort_Key", 9);
            intent.putExtras(arguments);
            this.fragment.startFragment(intent);
        } else {
            this.fragment.showSortPopup(this.fragment.titleView);
        }
    }
}
