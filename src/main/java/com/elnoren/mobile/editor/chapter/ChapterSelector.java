package com.elnoren.mobile.editor.chapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elnoren.core.util.DialogManager;

/**
 * Where a chapter to insert comes from: the course's chapter list (0) or the special chapters
 * among the user's resources (1). The choice goes to the listener.
 */
public class ChapterSelector {
    private final Context context;
    private final Activity activity;
    private DialogInterface.OnClickListener listener;

    public ChapterSelector(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"课程章节", "专题章节"}, listener)
                .setNegativeButton(context.getString(com.elnoren.mobile.R.string.cancel), null)
                .show();
        DialogManager.getInstance().addDialog(dialog);
    }
}
