/*
 * Shows the members of one class in a paged list. onActivityCreated reads the clazz argument,
 * binds an empty members list to a FriendListAdapter, wires the retry, next-page and item-click
 * listeners, then loads the first page. loadMembers is called again by those listeners and
 * requests PAGE_SIZE members starting at the current list size. LoadMembersTask appends each page
 * and compares the list with memberCount to decide whether more pages remain.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.BaseListFragment;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

public class ClazzMemberFragment extends BaseListFragment {
    
    private static final int PAGE_SIZE = 20;
    
    private Clazz clazz;
    List<ContactPersonInfo> members;
    FriendListAdapter adapter;

    int memberCount = 0;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        titleBar.titleView.setText("班级成员");
        clazz = getArguments().getParcelable("clazz");
        members = new ArrayList<ContactPersonInfo>();
        adapter = new FriendListAdapter(mActivity, members);
        listView.setAdapter(adapter);
        listView.refreshComplete();
        retryView.setOnClickListener(new ReloadClickListener(this));
        listView.setLoadNextPageListener(new LoadMoreListener(this));
        listView.setOnItemClickListener(new MemberItemClickListener(this));
        
        loadMembers();
    }

    final void loadMembers() {
        loadingView.setVisibility(View.VISIBLE);
        // The offset is members.size(): after one full page of 20 the next request starts at 20,
        // and after the list is emptied it starts at 0.
        String url = ApiUrls.getClazzMembersUrl(clazz.id, members.size(), PAGE_SIZE);
        new LoadMembersTask(this).execute(url);
    }
    
}
