/*
 * Binds a list of PersonGroup objects to PersonGroupItemView rows. Each row shows the group's name
 * and count and greys the name of the group whose id matches selectedGroup. When checkable is on,
 * a checkbox is ticked by id match against checkedGroups, and mode 9 swaps the count and arrow for
 * a tip view. Taps on the row body and on its edit view go through GroupSelectListener and
 * GroupActionListener to the single OnGroupActionListener in the listener field.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.widget.PersonGroupItemView;

import java.util.List;

public class PersonGroupAdapter extends BaseAdapter {
    /**
     * Package-private so GroupSelectListener and GroupActionListener can read it at click time; a
     * listener set after rows are bound still receives their clicks.
     */
    OnGroupActionListener listener;
    private List<PersonGroup> groups;
    private Context context;
    private PersonGroup selectedGroup;
    private boolean checkable;
    private List<PersonGroup> checkedGroups;

    /**
     * getView gives meaning only to 9; the two-argument constructor leaves this at 0.
     */
    private int mode = 0;

    public PersonGroupAdapter(List<PersonGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public PersonGroupAdapter(List<PersonGroup> groups, Context context, int mode) {
        this.groups = groups;
        this.context = context;
        this.mode = mode;
    }


    public void setListener(OnGroupActionListener listener) {
        this.listener = listener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Stored as given, not copied, so later changes by the caller appear on the next bind.
     */
    public void setCheckedGroups(List<PersonGroup> personGroups){
        this.checkedGroups = personGroups;
    }

    public List<PersonGroup> getCheckedGroups(){
        return checkedGroups;
    }

    public void setSelectedGroup(PersonGroup selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups == null ? null : groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonGroupItemView personGroupItemView;
        // A recycled view is reused only if it is already a PersonGroupItemView; otherwise a new
        // row is inflated without a parent.
        if (convertView != null && convertView instanceof PersonGroupItemView) {
            personGroupItemView = (PersonGroupItemView) convertView;
        } else {
            personGroupItemView = (PersonGroupItemView) LayoutInflater
                    .from(context).inflate(R.layout.fragment_person_group_item, null);
        }

        final PersonGroup group = groups.get(position);
        personGroupItemView.setPersonInfo(group);
        personGroupItemView.nameText.setText(group.getName());
        // A count of 0 shows as blank; 12 shows as "12".
        personGroupItemView.countText.setText(group.getCnt() == 0 ? "" : "" + group.getCnt());

        if (mode == 9){
            personGroupItemView.modeTipView.setVisibility(View.VISIBLE);
            personGroupItemView.countText.setVisibility(View.GONE);
            personGroupItemView.arrowView.setVisibility(View.GONE);
        }else{
            personGroupItemView.modeTipView.setVisibility(View.GONE);
        }

        // Names are recoloured only while a selected group is set, and the match is by id, so
        // another PersonGroup instance with the same id also counts as selected.
        if (selectedGroup != null) {
            if (selectedGroup.getId() == group.getId())
                personGroupItemView.nameText
                        .setTextColor(context.getResources().getColor(R.color.gray_999999));
            else
                personGroupItemView.nameText.setTextColor(context.getResources().getColor(
                        R.color.color_333333));
        }

        if(checkable){
            personGroupItemView.checkBox.setVisibility(View.VISIBLE);
            // The box is set on every bind, because a recycled row still holds the state from the
            // group it showed before.
            if(isGroupChecked(group.getId()))
                personGroupItemView.checkBox.setChecked(true);
            else
                personGroupItemView.checkBox.setChecked(false);
        }else {
            personGroupItemView.checkBox.setVisibility(View.GONE);
        }

        // New listeners are attached on each bind so a recycled row reports the group now at its
        // position.
        personGroupItemView.itemLayout.setOnClickListener(new GroupSelectListener(this, group));
        
        personGroupItemView.editView.setOnClickListener(new GroupActionListener(this, group));

        return personGroupItemView;
    }

    /**
     * Linear scan by id, with null or empty checkedGroups meaning none is checked: with checked
     * ids 3 and 7, id 7 gives true and 5 gives false.
     */
    protected boolean isGroupChecked(int id) {
        if(checkedGroups == null || checkedGroups.isEmpty())
            return false;
        for (PersonGroup group: checkedGroups) {
            if(id == group.getId())
                return true;
        }
        return false;

    }

    public interface OnGroupActionListener {
        public void onGroupEdit(PersonGroup group);

        public void onGroupClick(PersonGroup group);
    }
}
