package com.elnoren.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.R;

/**
 * A message with up to two buttons; a button shows once it is set, runs its listener (which may be
 * null) and closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        messageView = (TextView) findViewById(R.id.tv_message);
        positiveButton = (Button) findViewById(R.id.btn_ok);
        negativeButton = (Button) findViewById(R.id.btn_cancel);
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /** A second, smaller line under the message (size in sp, colour a resource). */
    public ConfirmDialog setTip(String tip, int size, int colorRes) {
        TextView tipView = (TextView) findViewById(R.id.tv_tip);
        tipView.setText(tip);
        tipView.setTextSize(size);
        tipView.setTextColor(getContext().getResources().getColor(colorRes));
        tipView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(positiveButton, text, listener, BUTTON_POSITIVE);
    }

    public ConfirmDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public ConfirmDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(negativeButton, text, listener, BUTTON_NEGATIVE);
    }

    public ConfirmDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    private ConfirmDialog setButton(Button button, String text, final DialogInterface.OnClickListener listener,
                                    final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this, which);
                }
                dismiss();
            }
        });
        return this;
    }
}
