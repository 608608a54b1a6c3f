/*
 * Replacement for the maker's shared library (com.fanzhou): a popup list of labels shown at a
 * view; a tapped label goes to the OnInputListener.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public class ListPopupMenu extends InputDialog {
    private ListView listView;
    private OnInputListener listener;

    public void init(Context context, final List<String> items) {
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onInput(items.get(position));
                }
            }
        });
        int width = (int) (160 * context.getResources().getDisplayMetrics().density);
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnItemClickListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, int gravity) {
        popupWindow.showAsDropDown(anchor, 0, 0, gravity);
    }
}
