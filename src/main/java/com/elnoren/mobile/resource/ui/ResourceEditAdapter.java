/*
 * Feeds a list view one row per resource: the row shows the title that ResourceContentParser
 * builds, and a check box whose state is read from and written back to an optional
 * SelectionListener. The selection lives only in the listener, so each time a row is bound its box
 * is set from isSelected and a new change handler is attached. With no listener set, boxes show
 * unchecked and toggles do nothing. Item ids are the positions themselves.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceContentParser;

import java.util.List;

/**
 * The rows of the collection editor: each resource with a check box that selects it.
 */
public class ResourceEditAdapter extends BaseAdapter {

    public interface SelectionListener {
        void onSelected(Resource resource);

        void onDeselected(Resource resource);

        boolean isSelected(Resource resource);
    }

    private final Activity activity;
    private final List<Resource> resources;
    private SelectionListener selectionListener;

    public ResourceEditAdapter(Activity activity, List<Resource> resources) {
        this.activity = activity;
        this.resources = resources;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public Resource getResource(int position) {
        return resources.get(position);
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a new row inflates item_resource, with parent
        // given for layout params but not attached.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_resource, parent, false);
        final Resource resource = resources.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(ResourceContentParser.parseTitle(resource));
        CheckBox check = (CheckBox) view.findViewById(R.id.cb_check);
        // A recycled box still holds the handler bound to its previous resource, so setChecked
        // below would report a select or deselect for that other resource unless the handler is
        // removed first.
        check.setOnCheckedChangeListener(null);
        check.setChecked(selectionListener != null && selectionListener.isSelected(resource));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field is read when the box is toggled, not when the row is bound, so a
                // listener set after binding still gets the toggle.
                if (selectionListener == null) {
                    return;
                }
                if (isChecked) {
                    selectionListener.onSelected(resource);
                } else {
                    selectionListener.onDeselected(resource);
                }
            }
        });
        return view;
    }
}
