package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Picks where a row of the message list ("conversationInfo") goes: into the system messages folder
 * ("in" true) or out of it. The pick returns RESULT_OK with both extras.
 */
public class ConversationFolderPickFragment extends Fragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(0xFFFFFFFF);
        String item = getArguments().getBoolean("in") ? "移入 系统消息" : "移出 系统消息";
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[]{item}));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent().putExtras(getArguments());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
