/*
 * Shows departments and persons in one expandable list by putting the departments, when shown and
 * not empty, in a single group at index 0 and shifting every person group by that one slot. Group
 * views are letter headers or empty placeholders. Child views are DeptItemView or FriendItemView
 * rows, bound from the pick lists. The picks live in selectedPersons (matched by equals) and
 * selectedDepartments (matched by id). selectAll, unselectAll and the box clicks in onClick edit
 * those lists in place. Every redraw then reports the person picks through notifyDataSetChanged,
 * and edit, delete and follow taps go out to the ContactsAdapterListener.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.cache.ContactCache;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of a ContactsPersonList: first the departments (person groups), when shown, then the
 * persons in the list's groups (headed by their letter while sorted by letter). In choose mode rows
 * show their pick boxes (persons taken before are ticked and locked); otherwise a plain list's person
 * rows swipe to their actions and its deletable groups offer edit and delete.
 */
public class ContactsAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /** Told when a person's friend button is tapped; follow: true to follow them, false to stop. */
    public interface FriendActionListener {
        void onFriendActionClick(ContactPersonInfo person, boolean follow);
    }

    /** Told the picked persons each time the rows are redrawn. */
    public interface OnPersonsChangedListener {
        void onPersonsChanged(List<ContactPersonInfo> personSelected);
    }

    private final Context context;
    private List<ContactPersonGroup> personGroups = new ArrayList<ContactPersonGroup>();
    private List<ContactsDepartmentInfo> departments = new ArrayList<ContactsDepartmentInfo>();
    /**
     * Matched by id through indexOf, not by equals, so another object with the same id counts as
     * already picked.
     */
    private List<ContactsDepartmentInfo> selectedDepartments = new ArrayList<ContactsDepartmentInfo>();
    /**
     * Holds the list given to setSelectedPersons itself; selectAll, unselectAll and onClick add to
     * and remove from it in place, and the same list is handed to OnPersonsChangedListener.
     */
    private List<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
    /**
     * Persons taken before; null means none. They render ticked and disabled, and selectAll skips
     * them.
     */
    private List<ContactPersonInfo> existingPersons;
    private BaseContactsAdapter.ContactsAdapterListener listener;
    private OnPersonsChangedListener personsChangedListener;
    private ContactCache contactCache;
    private boolean chooseMode;
    /**
     * Persons are picked by default, departments not, until setPersonSelectable or
     * setOnlyChoicePerson changes it.
     */
    private boolean personSelectable = true;
    private boolean deptSelectable;
    private boolean showTopSign;
    private boolean showFlower;
    private boolean showDepartments = true;
    private boolean showOperation;
    /**
     * Only 0, outside choose mode, wires the row listener into person rows.
     */
    private int mode;
    private int sortType;

    public ContactsAdapter(Context context) {
        this.context = context;
    }

    public void setPersonGroups(List<ContactPersonGroup> personGroups) {
        this.personGroups = personGroups;
    }

    public void setOnPersonsChangedListener(OnPersonsChangedListener listener) {
        personsChangedListener = listener;
    }

    public void setListener(BaseContactsAdapter.ContactsAdapterListener listener) {
        this.listener = listener;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    public void setExistingPersons(List<ContactPersonInfo> existingPersons) {
        this.existingPersons = existingPersons;
    }

    public void setSelectedPersons(List<ContactPersonInfo> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    /** The list's mode (ContactsModes.KEY_MODE): only a plain list (0) offers the row actions. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowTopSign(boolean showTopSign) {
        this.showTopSign = showTopSign;
    }

    public void setShowFlower(boolean showFlower) {
        this.showFlower = showFlower;
    }

    public void setShowDepartments(boolean showDepartments) {
        this.showDepartments = showDepartments;
    }

    public void setContactCache(ContactCache contactCache) {
        this.contactCache = contactCache;
    }

    /** Whether persons are picked, else the departments (person groups) are. */
    public void setPersonSelectable(boolean personSelectable) {
        this.personSelectable = personSelectable;
        // setOnlyChoicePerson also writes deptSelectable but leaves personSelectable alone, so
        // whichever of the two is called last decides department picking;
        // setPersonSelectable(true) then setOnlyChoicePerson(false) leaves both on.
        this.deptSelectable = !personSelectable;
    }

    /** Whether only persons are picked, else the departments too. */
    public void setOnlyChoicePerson(boolean onlyChoicePerson) {
        this.deptSelectable = !onlyChoicePerson;
    }

    public void setSelectedDepartments(List<ContactsDepartmentInfo> selectedDepartments) {
        this.selectedDepartments = selectedDepartments;
    }

    /** Whether a person row offers to follow the persons the user does not follow. */
    public void setShowOperation(boolean showOperation) {
        this.showOperation = showOperation;
    }

    public void setDepartments(List<ContactsDepartmentInfo> departments) {
        this.departments = departments;
    }

    public List<ContactsDepartmentInfo> getDepartments() {
        return departments;
    }

    /** Picks every person shown (but those taken before), and the departments when they are picked. */
    public void selectAll() {
        for (ContactPersonGroup group : personGroups) {
            for (ContactPersonInfo person : group.getPersonList()) {
                // Skipping persons already picked or locked keeps the pick free of duplicates and
                // of existing persons; contains compares by equals.
                if (!selectedPersons.contains(person) && (existingPersons == null || !existingPersons.contains(person))) {
                    selectedPersons.add(person);
                }
            }
        }
        if (deptSelectable && departments != null) {
            for (ContactsDepartmentInfo dept : departments) {
                // Departments are checked by id, so one already picked under another object is not
                // added twice.
                if (indexOf(dept) < 0) {
                    selectedDepartments.add(dept);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Drops the persons and departments shown from the pick. */
    public void unselectAll() {
        for (ContactPersonGroup group : personGroups) {
            // removeAll compares by equals and only covers the groups now shown, so picks outside
            // the current list stay picked.
            selectedPersons.removeAll(group.getPersonList());
        }
        // Departments are dropped from the pick whether or not they are pickable.
        if (departments != null) {
            for (ContactsDepartmentInfo dept : departments) {
                if (indexOf(dept) >= 0) {
                    // Removes by index, found by id, so only the first entry with that id goes.
                    selectedDepartments.remove(indexOf(dept));
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The sort mode of the list: group headers show no letter in the rankings (modes 2 to 6). */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    private int departmentGroups() {
        // The departments take at most one group; every position below is shifted by this 1 or 0.
        return showDepartments && departments != null && !departments.isEmpty() ? 1 : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (personsChangedListener != null) {
            personsChangedListener.onPersonsChanged(selectedPersons);
        }
    }

    @Override
    public int getGroupCount() {
        return departmentGroups() + personGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with departments [A, B] shown and three person groups, getGroupCount gives 4,
        // group 0 has 2 children and group 2 maps to personGroups[1].
        return groupPosition < departmentGroups() ? departments.size()
                : personGroups.get(groupPosition - departmentGroups()).getPersonList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The department group's object is the whole department list, not one department.
        return groupPosition < departmentGroups() ? departments : personGroups.get(groupPosition - departmentGroups());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition < departmentGroups() ? departments.get(childPosition)
                : personGroups.get(groupPosition - departmentGroups()).getPersonList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so they change whenever the groups
        // shift.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The department group has no letter head, so it always falls to the empty view.
        String head = groupPosition < departmentGroups() ? null
                : personGroups.get(groupPosition - departmentGroups()).getHeadPinyin();
        // Sort types 2 and above are the rankings, so even lettered groups lose their header
        // there.
        if (head == null || sortType > 1) {
            // An empty view takes no room.
            return new View(context);
        }
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_letter_header, parent, false);
        view.setText(head);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof ContactsDepartmentInfo) {
            ContactsDepartmentInfo dept = (ContactsDepartmentInfo) child;
            // convertView is reused only when it is the same row type, since department and person
            // rows share one list.
            DeptItemView view = convertView instanceof DeptItemView ? (DeptItemView) convertView
                    : (DeptItemView) LayoutInflater.from(context).inflate(R.layout.item_contacts_dept, parent, false);
            view.setDepartmentInfo(dept);
            // The department box shows only when departments are picked in choose mode.
            boolean picking = chooseMode && deptSelectable;
            view.checkBox.setVisibility(picking ? View.VISIBLE : View.GONE);
            view.checkBox.setChecked(indexOf(dept) >= 0);
            // Edit and delete are offered only outside choose mode, and only for departments
            // marked deletable.
            boolean editable = !chooseMode && dept.isCanDel();
            view.setOptions(editable, editable, !picking);
            // Both option views carry the department, and onClick tells edit from delete by view
            // id.
            view.editView.setTag(dept);
            view.editView.setOnClickListener(this);
            view.deleteView.setTag(dept);
            view.deleteView.setOnClickListener(this);
            return view;
        }
        ContactPersonInfo person = (ContactPersonInfo) child;
        FriendItemView view = convertView instanceof FriendItemView ? (FriendItemView) convertView
                : (FriendItemView) LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        view.setPersonInfo(person, showFlower);
        // Locked persons always show ticked and disabled, whatever selectedPersons holds.
        boolean locked = existingPersons != null && existingPersons.contains(person);
        boolean checked = locked || selectedPersons.contains(person);
        view.checkBox.setVisibility(chooseMode && personSelectable ? View.VISIBLE : View.GONE);
        view.checkBox.setChecked(checked);
        view.checkBox.setEnabled(!locked);
        view.checkBox.setButtonDrawable(checked ? R.drawable.group_member_checked : R.drawable.state_unchecked);
        // A pick made through the row (FriendItemView.toggleSelected) comes here.
        view.checkBox.setTag(person);
        // Clicks reach onClick only when persons are picked in choose mode.
        view.checkBox.setOnClickListener(chooseMode && personSelectable ? this : null);
        // setOnClickListener makes a view clickable, so this comes after it: the box takes no
        // direct taps and changes only through the row.
        view.checkBox.setClickable(false);
        // Swipe actions go only to a plain list outside choose mode.
        view.setListener(!chooseMode && mode == 0 ? listener : null);
        // Persons unknown to the cache, or with no cache, get no follow action and show as not
        // followed.
        boolean known = contactCache != null && contactCache.isKnown(person.getUid());
        view.setFriendAction(showOperation && known ? new FollowAction() : null,
                known && contactCache.isFollowed(person.getUid()));
        // A top-signed person gets the special-focus label appended to the flower text when
        // showTopSign is on.
        if (showTopSign && person.getTopsign() == 1) {
            ((TextView) view.findViewById(R.id.tv_flower)).append(" " + context.getString(R.string.pcenter_contents_SpecialFocus));
        }
        return view;
    }

    private int indexOf(ContactsDepartmentInfo dept) {
        for (int i = 0; i < selectedDepartments.size(); i++) {
            if (selectedDepartments.get(i).getId().equals(dept.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        // Person tags come only from the boxes; the box's checked state at click time decides
        // whether the person is added or removed (by equals).
        if (v.getTag() instanceof ContactPersonInfo) {
            if (((CheckBox) v).isChecked()) {
                selectedPersons.add((ContactPersonInfo) v.getTag());
            } else {
                selectedPersons.remove(v.getTag());
            }
            notifyDataSetChanged();
            return;
        }
        // Any other tag is a department from the edit or delete view; any view other than
        // tv_edit_option counts as delete.
        ContactsDepartmentInfo dept = (ContactsDepartmentInfo) v.getTag();
        if (listener != null && v.getId() == R.id.tv_edit_option) {
            listener.onEditDepartment(dept);
        } else if (listener != null) {
            listener.onDeleteDepartment(dept);
        }
    }

    /** The follow button of a row goes to the list as a friend validation. */
    private class FollowAction implements BaseContactsAdapter.FriendActionListener {
        /**
         * Hands the follow or unfollow request to the adapter listener as a friend validation;
         * nothing happens without a listener.
         */
        @Override
        public void requestFriend(ContactPersonInfo person, boolean follow) {
            if (listener != null) {
                listener.onValidateFriend(person, follow);
            }
        }
    }
}
