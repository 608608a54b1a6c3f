/*
 * Keeps the current note group for a list screen and lets the user change it. loadNoteGroups first
 * takes the groups NoteGroupDao keeps for the user. It then fetches the groups for the list type
 * set by setType, saves them, and copies those with id 3 to ContactDao. Finally it re-binds the
 * selected group to the new list. The picker offers noteGroups as loaded at the moment it opens,
 * and a choice there is the only path that calls the listener.
 */
package com.elnoren.mobile.note.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.note.NoteCacheManager;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.dao.NoteGroupDao;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar of a list of notes: a title, or a selector of the note group whose notes show
 * (friends, the unit, the user's own, a friend group), loaded from the server and kept by
 * NoteGroupDao. The group selected is never null: friends until another is chosen.
 */
public class NoteListTitleBar extends LinearLayout {
    /**
     * Public so the hosting screen can reach these views directly.
     */
    public View layoutGroupSelector;
    public View btnGroupManage;
    public TextView tvSelectedGroup;
    private final TextView tvTitle;
    private OnNoteGroupSelectedListener listener;
    private List<NoteGroup> noteGroups = new ArrayList<>();
    /**
     * The selection before anything is chosen: id 1 with an empty group id.
     */
    private NoteGroup selected = new NoteGroup(1, "", "好友");
    /**
     * Decides which groups the server returns. It is 0 until setType is called, so set it before
     * loadNoteGroups.
     */
    private int type;

    public interface OnNoteGroupSelectedListener {
        void onNoteGroupSelected(NoteGroup noteGroup);
    }

    public NoteListTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.top_toolbar_bg);
        LayoutInflater.from(context).inflate(R.layout.view_note_list_title_bar, this, true);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        layoutGroupSelector = findViewById(R.id.layoutGroupSelector);
        btnGroupManage = findViewById(R.id.btnGroupManage);
        tvSelectedGroup = (TextView) findViewById(R.id.tvSelectedGroup);
        tvSelectedGroup.setText(selected.getName());
        // A tap on the selector opens the picker of the groups loaded so far.
        layoutGroupSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupPicker();
            }
        });
    }

    /** Shows the title in place of the group selector. */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(VISIBLE);
        layoutGroupSelector.setVisibility(GONE);
        btnGroupManage.setVisibility(GONE);
    }

    public void setNoteGroupListener(OnNoteGroupSelectedListener listener) {
        this.listener = listener;
    }

    public NoteGroup getSelNoteGroup() {
        return selected;
    }

    /** The kind of list the groups are for (0: the dynamics feed, whose groups include friends, unit and own). */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * type is compared with each group's getId. The given values always become a new NoteGroup
     * first, so a group missing from the list still shows. A loaded group that matches on both id
     * and group id replaces it, and the last match wins. The listener is not told.
     */
    public void setSelectedNoteGroup(int type, String groupId, String name) {
        selected = new NoteGroup(type, groupId, name);
        for (NoteGroup group : noteGroups) {
            if (group.getId() == type && TextUtils.equals(group.getGroupId(), groupId)) {
                selected = group;
            }
        }
        tvSelectedGroup.setText(selected.getName());
    }

    /** Syncs the notes changed on the device. */
    public void sync() {
        NoteCacheManager.getInstance(getContext()).startSync();
    }

    public void refreshNoteGroups() {
        loadNoteGroups();
    }

    /** Shows the groups kept, then loads them again in the background. */
    public void loadNoteGroups() {
        final Context context = getContext();
        final String uid = ApiUrls.getUid(context);
        // This read from the store is synchronous, so the picker has the kept groups at once even
        // if the request later fails.
        noteGroups = NoteGroupDao.getInstance(context).getNoteGroups(uid);
        final String url = ApiUrls.getNoteGroupsUrl(context, type);
        new AsyncTask<Void, Void, List<NoteGroup>>() {
            @Override
            protected List<NoteGroup> doInBackground(Void... voids) {
                try {
                    TDataList<NoteGroup> answer = JsonHelper.getInstance().fromJson(NetworkUtils.get(url),
                            new TypeToken<TDataList<NoteGroup>>() { }.getType());
                    // A result other than 1, or any exception, yields null, which leaves the kept
                    // groups in place.
                    return answer.getResult() == 1 ? answer.getData().getList() : null;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<NoteGroup> groups) {
                if (groups == null) {
                    return;
                }
                noteGroups = groups;
                NoteGroupDao.getInstance(context).saveNoteGroups(uid, groups);
                List<PersonGroup> personGroups = new ArrayList<>();
                for (NoteGroup group : groups) {
                    // Groups with id 3 are also saved as PersonGroups, with the group id parsed as
                    // an int and 0 as the last argument.
                    if (group.getId() == 3) {
                        personGroups.add(new PersonGroup(Integer.parseInt(group.getGroupId()), group.getName(), 0));
                    }
                }
                ContactDao.getInstance(context).savePersonGroups(personGroups);
                // Selecting again by the current id and group id swaps selected for the matching
                // new object, so it stays one of the entries in noteGroups.
                setSelectedNoteGroup(selected.getId(), selected.getGroupId(), selected.getName());
            }
        }.execute();
    }

    private void showGroupPicker() {
        // The names follow noteGroups in order, so the index of a choice is also an index into
        // noteGroups. With no groups loaded, the dialog lists nothing.
        String[] names = new String[noteGroups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = noteGroups.get(i).getName();
        }
        new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only here does a choice reach the listener.
                selected = noteGroups.get(which);
                tvSelectedGroup.setText(selected.getName());
                if (listener != null) {
                    listener.onNoteGroupSelected(selected);
                }
            }
        }).show();
    }
}
