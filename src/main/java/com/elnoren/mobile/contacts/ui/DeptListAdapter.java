/*
 * Binds a list of departments to a plain list view, one row per department, showing its name. The
 * adapter keeps the list it was given and reads it on every call. Changes the caller makes to that
 * list appear after notifyDataSetChanged. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

import java.util.ArrayList;

public class DeptListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference and never copied; a null list makes getCount throw.
     */
    private ArrayList<ContactsDepartmentInfo> departments;

    public DeptListAdapter(Context context, ArrayList<ContactsDepartmentInfo> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return this.departments.size();
    }

    @Override
    public Object getItem(int position) {
        return getDepartment(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when items are inserted or removed.
        return position;
    }

    public ContactsDepartmentInfo getDepartment(int position) {
        return this.departments.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeptListAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new DeptListAdapter.ViewHolder();
            // The row is inflated with a null parent, so the root's layout params are not applied.
            // The holder is cached in the tag so recycled rows skip findViewById.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.contact_dept_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (DeptListAdapter.ViewHolder) convertView.getTag();
        }

        ContactsDepartmentInfo deptInfo = this.departments.get(position);
        // A null entry leaves a recycled row showing its previous name.
        if (deptInfo != null) {
            holder.nameView.setText(deptInfo.getName());
        }

        return convertView;
    }

    class ViewHolder {
        public TextView nameView;

        ViewHolder() {
        }
    }
}
