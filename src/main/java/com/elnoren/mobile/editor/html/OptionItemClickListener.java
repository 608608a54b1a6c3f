package com.elnoren.mobile.editor.html;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * A menu entry calls the page's function named by its option; the last entry (cancel) only closes
 * the menu.
 */
class OptionItemClickListener implements AdapterView.OnItemClickListener {
    private final HtmlEditorFragment fragment;
    private final PopupWindow popup;

    OptionItemClickListener(HtmlEditorFragment fragment, PopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        if (position < fragment.menuItems.size() - 1) {
            fragment.jsBridge.loadJs(fragment.menuItems.get(position).option + "()");
        }
    }
}
