/*
 * Dialog with a title, one text field with a clear icon, and confirm and cancel buttons. Both
 * constructors load the same layout and look up their views by resource name, so the layout must
 * contain those names. The setters return the dialog for chaining and make the title, a button or
 * the field visible as they set it. A click on either button calls the stored listener, if one is
 * set, and then dismisses the dialog; getInputText reads the field.
 */
package com.elnoren.mobile.contacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.ResourceHelper;
import com.elnoren.core.util.DialogManager;
import com.fanzhou.util.StringUtils;

public class GroupNameDialog extends Dialog {
	private Context context;
	private TextView titleView;
	private Button confirmButton;
	private Button cancelButton;
	private LinearLayout contentLayout;
	EditText contentEdit;
	ImageView clearIcon;
	
	
	
	private android.content.DialogInterface.OnClickListener confirmListener;
	private android.content.DialogInterface.OnClickListener cancelListener;
	
	
	
	@Override
	public void show() {
		super.show();
		// Each show also registers the dialog with the DialogManager singleton, after the dialog
		// is on screen.
		DialogManager.getInstance().addDialog(this);
	}

	public GroupNameDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initViews();
	}

	public GroupNameDialog(Context context) {
		// This constructor applies a style resolved by name; the other one uses the default theme
		// with a cancel flag and a cancel listener.
		super(context, ResourceHelper.getResourceId(context, "style", "customer_dialog"));
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Layout and view ids are resolved from names at runtime through ResourceHelper, not from
		// generated R fields.
		super.setContentView(ResourceHelper.getResourceId(context, "layout", "persongroup_dialog"));
		titleView = (TextView) findViewById(ResourceHelper.getResourceId(context, "id", "tvTitle"));
		cancelButton = (Button) findViewById(ResourceHelper.getResourceId(context, "id", "btnCancel"));
		confirmButton = (Button) findViewById(ResourceHelper.getResourceId(context, "id", "btnOk"));
		contentLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(context, "id", "vContent"));
		contentEdit = (EditText) findViewById(ResourceHelper.getResourceId(context, "id", "etContent"));
		clearIcon = (ImageView) findViewById(ResourceHelper.getResourceId(context, "id", "ivDel"));
		
		// One listener serves both buttons and tells them apart by comparing the clicked view.
		ButtonClickListener clickListener = new ButtonClickListener();
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // contentEdit and clearIcon are package-visible so the clear and text-watching helpers can
        // reach them.
        clearIcon.setOnClickListener(new ClearClickListener(this));
        
        contentEdit.addTextChangedListener(new ContentTextWatcher(this));
	}
	
	public GroupNameDialog setTitleText(String titleText) {
		titleView.setText(titleText);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}
	
	public GroupNameDialog setTitleRes(int textRes) {
		titleView.setText(textRes);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}
	
	public GroupNameDialog setConfirmButton(String text, android.content.DialogInterface.OnClickListener listener) {
		return setConfirmButtonInternal(text, 0, listener);
	}
	
	public GroupNameDialog setConfirmButtonRes(int textRes, android.content.DialogInterface.OnClickListener listener) {
		return setConfirmButtonInternal(null, textRes, listener);
	}	
	
	/**
	 * A non-null text wins over textRes; the String variant passes 0 as the resource, so it needs
	 * a non-null text.
	 */
	private GroupNameDialog setConfirmButtonInternal(String text, int textRes, android.content.DialogInterface.OnClickListener listener) {
		confirmButton.setVisibility(View.VISIBLE);
		if (text != null) {
			confirmButton.setText(text);
		} else {
			confirmButton.setText(textRes);
		}		
		confirmListener = listener;		
		return this;
	}
	
	public GroupNameDialog setCancelButton(String text, android.content.DialogInterface.OnClickListener listener) {
		return setCancelButtonInternal(text, 0, listener);
	}
	
	public GroupNameDialog setCancelButtonRes(int textRes, android.content.DialogInterface.OnClickListener listener) {
		return setCancelButtonInternal(null, textRes, listener);
	}	
	
	/**
	 * Same rule as the confirm button: the text if it is non-null, else the resource id.
	 */
	private GroupNameDialog setCancelButtonInternal(String text, int textRes, android.content.DialogInterface.OnClickListener listener) {
		cancelButton.setVisibility(View.VISIBLE);
		if (text != null) {
			cancelButton.setText(text);
		} else {
			cancelButton.setText(textRes);
		}		
		cancelListener = listener;		
		return this;
	}
	
	public GroupNameDialog setHint(String hint) {
	    // A null or empty hint keeps the layout's hint, but the field is still made visible.
	    if(!StringUtils.isEmpty(hint)) {
	        contentEdit.setHint(hint);
	    }
		contentEdit.setVisibility(View.VISIBLE);
		return this;
	}
	
	public String getInputText() {
		return contentEdit.getText().toString();
	}
	
	class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener runs before dismiss, so it can still call getInputText; the dialog
            // closes whether or not a listener was set.
            if (v.equals(confirmButton)) {
                if (confirmListener != null) {
                    confirmListener.onClick(GroupNameDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                
                dismiss();
            } else if (v.equals(cancelButton)) {
                if (cancelListener != null) {
                    cancelListener.onClick(GroupNameDialog.this, DialogInterface.BUTTON_NEGATIVE);                    
                }
                dismiss();
            }
        }
	}

}
