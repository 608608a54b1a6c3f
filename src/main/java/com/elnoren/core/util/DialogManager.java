package com.elnoren.core.util;

import android.app.Dialog;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs and popups that screens open, so a host that goes away can close those still
 * showing.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private final List<Dialog> dialogs = new ArrayList<Dialog>();
    private final List<PopupWindow> popups = new ArrayList<PopupWindow>();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void addPopupWindow(PopupWindow popup) {
        popups.add(popup);
    }

    public void dismissAll() {
        for (PopupWindow popup : popups) {
            popup.dismiss();
        }
        popups.clear();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
