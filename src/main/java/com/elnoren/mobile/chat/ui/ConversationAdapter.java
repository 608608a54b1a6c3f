package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of conversations to pick, without swipe actions; in choice mode each has a check box,
 * checked when the conversation (by id) is among the selected ones; a tap on the box reaches the
 * listener.
 */
public class ConversationAdapter extends ConversationSortAdapter {
    private List<ConversationInfo> selectedItems = new ArrayList<ConversationInfo>();
    private boolean choiceMode;
    private boolean selectModel;
    private com.elnoren.mobile.chat.ui.ConversationSelectListener selectListener;

    public ConversationAdapter(Context context, List<ConversationInfo> conversations) {
        super(context, conversations);
    }

    public void setSelectedItems(List<ConversationInfo> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
    }

    /** Select model: rows show no check box even in choice mode. */
    public void setSelectModel(boolean selectModel) {
        this.selectModel = selectModel;
    }

    public void setListener(com.elnoren.mobile.chat.ui.ConversationSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        final ConversationInfo conversation = conversations.get(position);
        CheckBox check = (CheckBox) view.findViewById(R.id.cb_select);
        boolean selected = false;
        for (ConversationInfo item : selectedItems) {
            selected |= item.getId() != null && item.getId().equals(conversation.getId());
        }
        check.setChecked(selected);
        check.setVisibility(choiceMode && !selectModel && conversation.getType() != 21 ? View.VISIBLE : View.GONE);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelectToggle(conversation);
                }
            }
        });
        return view;
    }
}
