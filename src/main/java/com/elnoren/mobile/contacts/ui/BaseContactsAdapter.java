/*
 * Binds each ContactPersonInfo to a FriendItemView and reuses convertView when it already is one.
 * In choice mode each row shows a check box, ticked when selectedPersons holds the person. The
 * FriendActionListener goes to a row only when the contact cache has looked the person up, the
 * person is not the current user, choice mode is off and the page type is 0; otherwise the row
 * gets null. Only setContacts calls notifyDataSetChanged, so the other setters take effect at the
 * next redraw.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.cache.ContactCache;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a plain list of persons (FriendItemView): in choice mode each with its pick box; on a
 * plain page (type 0) a follow button for the persons the user does not follow yet, once the
 * contact cache looked them up.
 */
public class BaseContactsAdapter extends BaseAdapter {

    /** Asked to follow (or validate) a person; follow: true to follow, false to stop following. */
    public interface FriendActionListener {
        void requestFriend(ContactPersonInfo person, boolean follow);
    }

    /** What a contacts list does with the taps and actions on its rows. */
    public interface ContactsAdapterListener {
        void onEditDepartment(ContactsDepartmentInfo cdi);

        void onDeleteDepartment(ContactsDepartmentInfo cdi);

        void onPersonOptions(ContactPersonInfo cpi);

        void onShowPersonInfo(ContactPersonInfo cpi);

        void onDeleteFriend(ContactPersonInfo cpi, boolean onlySelf);

        void onDeptItemClick(DeptItemView view);

        void onDepartmentOptions(ContactsDepartmentInfo cdi);

        void onDepartmentAction(ContactsDepartmentInfo cdi);

        void onValidateFriend(ContactPersonInfo cpi, boolean validate);

        void onMovePerson(ContactPersonInfo cpi);
    }

    private final Context context;
    private List<ContactPersonInfo> persons;
    /**
     * Starts empty, so contains works before setSelectedPersons. The setter keeps the caller's
     * list itself, so later changes to that list show on the next getView.
     */
    private List<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
    private ContactCache contactCache;
    private FriendActionListener listener;
    private boolean choiceMode;
    /**
     * Only 0 lets rows get the follow action; any other value hides it.
     */
    private int pageType;

    public BaseContactsAdapter(Context context, List<ContactPersonInfo> persons) {
        this.context = context;
        this.persons = persons;
    }

    public void setContacts(List<ContactPersonInfo> persons) {
        this.persons = persons;
        notifyDataSetChanged();
    }

    public void setContactCache(ContactCache contactCache) {
        this.contactCache = contactCache;
    }

    public void setListener(FriendActionListener listener) {
        this.listener = listener;
    }

    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
    }

    public void setSelectedPersons(List<ContactPersonInfo> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return persons == null ? 0 : persons.size();
    }

    @Override
    public ContactPersonInfo getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendItemView view = convertView instanceof FriendItemView ? (FriendItemView) convertView
                : (FriendItemView) LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        ContactPersonInfo person = getItem(position);
        view.setPersonInfo(person, false);
        view.checkBox.setVisibility(choiceMode ? View.VISIBLE : View.GONE);
        view.checkBox.setChecked(selectedPersons.contains(person));
        // Without a cache, or before it has looked this uid up, known is false and the row gets no
        // follow action.
        boolean known = contactCache != null && contactCache.isKnown(person.getUid());
        // A person with a null uid is never treated as the current user.
        boolean self = person.getUid() != null && person.getUid().equals(ApiUrls.getUid(context));
        // Example: a known person who is another user, outside choice mode on page 0, gets the
        // listener and the followed flag; in choice mode the same row gets null. The flag is false
        // whenever known is false.
        view.setFriendAction(known && !self && !choiceMode && pageType == 0 ? listener : null,
                known && contactCache.isFollowed(person.getUid()));
        return view;
    }
}
