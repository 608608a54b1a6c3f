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
    private TextView nameText;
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
        nameText.setText(info.getName() + "(" + info.getUsercount() + ")");
    }
}
