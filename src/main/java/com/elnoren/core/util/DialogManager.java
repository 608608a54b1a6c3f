package com.elnoren.core.util;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs that screens open, so a host that goes away can close those still showing.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private final List<Dialog> dialogs = new ArrayList<Dialog>();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void dismissAll() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
