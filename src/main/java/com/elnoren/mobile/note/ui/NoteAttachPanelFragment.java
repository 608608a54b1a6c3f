/*
 * Builds the attachment grid in code: each string id in ITEMS becomes a text cell, four to a row,
 * and the fragment itself handles taps. The host must call setListener for a tap to reach
 * anything, and setPanelState may be called before the view exists, in which case it does nothing.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChatMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The note editor's attachment panel: a grid of what can be attached; the one tapped goes to the
 * listener as onAttachSelected(its text's resource id).
 */
public class NoteAttachPanelFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Order matters: a cell's position is its index here, and onItemClick maps the position back
     * to the id, so the third cell (position 2) sends R.string.attach_video.
     */
    static final int[] ITEMS = {R.string.attach_take_pic, R.string.attach_picture, R.string.attach_video,
            R.string.attach_voice, R.string.attach_note, R.string.attach_my, R.string.attach_yun_pan,
            R.string.attach_qa, R.string.attach_live, R.string.attach_sign_in, R.string.attach_red_packet,
            R.string.attach_group, R.string.attach_chat_group, R.string.attach_remind, R.string.attach_linker};
    private ChatMessageListener listener;
    private GridView grid;

    public void setListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> texts = new ArrayList<String>();
        for (int id : ITEMS) {
            texts.add(getString(id));
        }
        grid = new GridView(getActivity());
        grid.setNumColumns(4);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, texts));
        grid.setOnItemClickListener(this);
        return grid;
    }

    /** The panel's state (0 closed): a closed panel opens again at its first row. */
    public void setPanelState(int state) {
        // grid stays null until onCreateView has run, so a state change before then is ignored.
        if (state == 0 && grid != null) {
            grid.setSelection(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, the tap is dropped.
        if (listener != null) {
            listener.onAttachSelected(ITEMS[position]);
        }
    }
}
