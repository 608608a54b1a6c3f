package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

/**
 * The row of a department or person group: pick box, name with its count, and the options edit,
 * delete and the arrow into it.
 */
public class DeptItemView extends LinearLayout {
    public CheckBox checkBox;
    public TextView editView;
    public TextView deleteView;
    public TextView nameText;
    private TextView arrowView;
    private ContactsDepartmentInfo departmentInfo;

    public DeptItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (CheckBox) findViewById(R.id.cb_select);
        nameText = (TextView) findViewById(R.id.tv_name);
        editView = (TextView) findViewById(R.id.tv_edit_option);
        deleteView = (TextView) findViewById(R.id.tv_delete_option);
        arrowView = (TextView) findViewById(R.id.tv_arrow);
    }

    public void setOptions(boolean edit, boolean delete, boolean arrow) {
        editView.setVisibility(edit ? VISIBLE : GONE);
        deleteView.setVisibility(delete ? VISIBLE : GONE);
        arrowView.setVisibility(arrow ? VISIBLE : GONE);
    }

    public ContactsDepartmentInfo getDepartmentInfo() {
        return departmentInfo;
    }

    public void setDepartmentInfo(ContactsDepartmentInfo info) {
        departmentInfo = info;
        // A count below 0 is one not to show.
        nameText.setText(info.getUsercount() < 0 ? info.getName() : info.getName() + "(" + info.getUsercount() + ")");
    }

    /** Whether the row shows its pick box. */
    public boolean isSelectable() {
        return checkBox.getVisibility() == VISIBLE;
    }

    public boolean isDeptSelected() {
        return checkBox.isChecked();
    }

    public void setDeptSelected(boolean selected) {
        checkBox.setChecked(selected);
    }
}
