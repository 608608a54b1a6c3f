/*
 * Lets the user reorder pinned conversations by dragging them, then saves the new order. The list
 * arrives in the fragment arguments as a parcelable array under "listSortConversation", and the
 * drag list reorders that same list in place. The title bar's confirm button passes the list to
 * ConversationManager.saveTopSortOrder and then finishes the host activity. Views are bound in
 * onCreateView, and the adapter and listeners are attached in onActivityCreated, which needs both
 * the list read in onAttach and the bound views.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.ViewFinder;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

/**
 * 会话置顶排序
 */
public class ConversationTopSortFragment extends BaseFragment implements View.OnClickListener, DragSortListView.DropListener {

    protected List<ConversationInfo> conversations;
    protected ConversationSortAdapter adapter;
    // 标题和按钮
    private TitleBarView titleBar;
    private DragSortListView listView;
    private ConversationManager conversationManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The list is read before any view exists because onActivityCreated builds the adapter
        // over it; a missing key leaves it null.
        conversations = this.getArguments().getParcelableArrayList("listSortConversation");
        conversationManager = ConversationManager.getInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_conversation_top_sort, null);
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
        titleBar = (TitleBarView) ViewFinder.findView(root, R.id.viewTitleBar);
        listView = (DragSortListView) ViewFinder.findView(root, R.id.listView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter wraps the same list that drop() changes, so notifyDataSetChanged is enough
        // to show a new order.
        adapter = new ConversationSortAdapter(mActivity, conversations);
        listView.setAdapter(adapter);

        titleBar.leftButton.setVisibility(View.VISIBLE);
        titleBar.titleView.setText(R.string.grouplist_PresstoMove);
        listView.setDropListener(this);// 拖到其它位置的Listener
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setText(R.string.ok);
        titleBar.rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.rightButton) {
            saveAndFinish();
        }
    }

    // 保存排序并关闭页面
    private void saveAndFinish() {
        conversationManager.saveTopSortOrder(conversations);
        mActivity.finish();
    }

    /**
     * 重写拖动排序完成事件
     */
    @Override
    public void drop(int from, int to) {
        // Removing first shifts later items down, so "to" is a position in the shortened list; for
        // example, dragging from 0 to 2 in A,B,C,D gives B,C,D and then B,C,A,D.
        ConversationInfo lastDragItem = conversations.remove(from);
        conversations.add(to, lastDragItem);
        adapter.notifyDataSetChanged();
    }

}
