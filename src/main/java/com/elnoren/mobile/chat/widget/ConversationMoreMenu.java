/*
 * Each createPopupWindow call builds a new focusable popup holding a vertical column of white text
 * items, one per ITEMS entry; the caller shows it. A tap closes the popup, then hands the item's
 * position to the listener, so ITEMS must stay in the order of the ITEM_ constants.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The message list's "+" menu. A tapped item closes the menu and reaches the listener with its
 * index (the ITEM_ constants).
 */
public class ConversationMoreMenu {
    public static final int ITEM_ADD_FRIEND = 0;
    public static final int ITEM_CREATE_GROUP = 1;
    public static final int ITEM_SELECT_PEOPLE = 2;
    public static final int ITEM_SEND_MESSAGE = 3;
    public static final int ITEM_EMAIL = 4;
    public static final int ITEM_TOP_SORT = 5;
    /**
     * Position i is delivered as item i, e.g. "选择联系人" gives ITEM_SELECT_PEOPLE (2).
     */
    private static final String[] ITEMS = {"加好友", "发起群聊", "选择联系人", "发消息", "邮箱", "置顶排序"};

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int item);
    }

    /**
     * Read at tap time, so it can be set after the popup is built.
     */
    private OnMenuItemClickListener listener;

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopupWindow(Context context) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        final PopupWindow window = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 12dp in pixels, e.g. 36 at density 3; the sides get twice that.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < ITEMS.length; i++) {
            TextView item = new TextView(context);
            item.setText(ITEMS[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            // A final copy of i for the anonymous listener to capture.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the listener runs, so it closes even when none is set.
                    window.dismiss();
                    if (listener != null) {
                        listener.onMenuItemClick(index);
                    }
                }
            });
            menu.addView(item);
        }
        return window;
    }
}
