/*
 * Builds a grid of emoticons from SmileUtils' list and reports a tapped emoticon to a
 * ChatMessageListener set by the host. Until setListener is called, taps are ignored.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;

/**
 * The emoticon panel: a grid of the emoticons; a tapped one goes to the listener.
 */
public class ExpressionFragment extends Fragment {
    private ChatMessageListener listener;

    public void setListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_expression, container, false);
        // Layout id 0 is passed because getView below inflates its own item layout and never lets
        // ArrayAdapter inflate one.
        grid.setAdapter(new ArrayAdapter<SmileUtils.Emoticon>(getActivity(), 0, SmileUtils.getEmoticons()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as ImageViews, so the item layout's root must be an
                // ImageView or the cast fails.
                ImageView view = convertView != null ? (ImageView) convertView
                        : (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_emoticon, parent, false);
                view.setImageResource(getItem(position).resId);
                // The emoticon's text doubles as the cell's content description for accessibility.
                view.setContentDescription(getItem(position).text);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The emoticon is looked up again by position in SmileUtils' list, which must
                    // match the list the adapter was given.
                    listener.onEmoticonSelected(SmileUtils.getEmoticons().get(position));
                }
            }
        });
        return grid;
    }
}
