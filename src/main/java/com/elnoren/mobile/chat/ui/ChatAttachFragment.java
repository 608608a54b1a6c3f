package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;

/**
 * The attachment panel (take a picture, pick from the album). The choice goes to the chat screen
 * that holds the panel, when it is a ChatMessageListener.
 */
public class ChatAttachFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_attach, container, false);
        view.findViewById(R.id.tv_attach_take_pic).setOnClickListener(this);
        view.findViewById(R.id.tv_attach_picture).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (getParentFragment() instanceof ChatMessageListener) {
            ((ChatMessageListener) getParentFragment()).onAttachSelected(
                    v.getId() == R.id.tv_attach_take_pic ? R.string.attach_take_pic : R.string.attach_picture);
        }
    }
}
