/*
 * Lists the users who read one note, titling the screen with the read count and enriching each row
 * with flower counts and follow state. The base list fragment loads pages through buildListUrl and
 * calls onDataLoaded, which retitles from the server total and calls loadReaders. That starts
 * FlowerDataFetcher, whose NoteReadersLoadCallback calls applyFlowerData, and
 * ContactCache.loadInfo; both end in an adapter refresh. Friend-change events and an OK from the
 * validate-friend screen only redraw rows.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.BaseListFragment2;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FlowerDataFetcher;
import com.elnoren.mobile.contacts.cache.ContactCache;
import com.elnoren.mobile.contacts.event.FriendInfoChangedEvent;
import com.elnoren.mobile.contacts.ui.ContactsAdapter;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteReadersFragment extends BaseListFragment2<ContactPersonInfo> implements
        ContactsAdapter.FriendActionListener {

    /**
     * Request code for the validate-friend screen, checked again in onActivityResult.
     */
    private static final int REQUEST_VALIDATE_FRIEND = 0xFE33;
    private String noteId;
    private int readCount;
    private FlowerDataFetcher friendStatusManager;
    private ContactCache flowerDataLoader;

    /**
     * noteId and readCount must be set before loadData builds the readers URL; the title shows the
     * passed count until the first page supplies the server total.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        noteId = getArguments().getString("noteId");
        readCount = getArguments().getInt("readCount");
        super.onActivityCreated(savedInstanceState);

        updateReadCountText();

        friendStatusManager = new FlowerDataFetcher(mActivity);
        flowerDataLoader = new ContactCache(mActivity);

        loadData();
        loadReaders();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so friend changes redraw rows only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Subscribe
    public void updateFriendInfo(FriendInfoChangedEvent event) {
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateReadCountText() {
        // For example, a count of 12 gives the title 12人读过这个笔记.
        titleBar.titleView.setText(readCount + "人读过这个笔记");
    }

    @Override
    protected String buildListUrl(int pageIndex, int pageSize) {
        return ApiUrls.getNoteReadersUrl(mActivity, noteId, pageIndex, pageSize);
    }

    @Override
    protected Class<ContactPersonInfo> getItemClass() {
        return ContactPersonInfo.class;
    }

    @Override
    protected BaseAdapter createAdapter() {
        NoteReaderAdapter adapter = new NoteReaderAdapter(mActivity, dataList);
        adapter.setFriendActionListener(this);
        adapter.setContactCache(flowerDataLoader);
        return adapter;
    }

    @Override
    protected void onDataLoaded() {
        readCount = totalCount;
        updateReadCountText();
        loadReaders();
    }

    /**
     * Runs at start and after every page; both requests cover only readers still lacking flower
     * data, so readers filled earlier aren't requested again.
     */
    protected void loadReaders() {
        List<ContactPersonInfo> personsWithoutFD = getReadersWithoutFlower();
        friendStatusManager.setPersons(personsWithoutFD);
        friendStatusManager.fetch(new NoteReadersLoadCallback(this));
        flowerDataLoader.loadInfo(personsWithoutFD, new TaskCallback() {

            @Override
            public void onPostExecute(Object data) {
                if (ActivityUtils.isFinishing(mActivity) || null == data) {
                    return;
                }
                // The cache knows now whom the user follows; the rows' friend buttons follow it.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Iterates a copy of dataList; of three readers where one already has flower data, two are
     * returned.
     */
    private List<ContactPersonInfo> getReadersWithoutFlower() {
        List<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
        List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>(dataList);
        for (ContactPersonInfo p : persons) {
            if (p.getUserFlowerData() == null) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Gives each returned entry's count to the first reader with the same non-empty uid; entries
     * without a match are dropped, and readers with an empty uid are never filled.
     */
    void applyFlowerData(List<FriendFlowerData> flowerDataList) {
        List<ContactPersonInfo> personsWithoutFD = new ArrayList<ContactPersonInfo>(dataList);
        for (FriendFlowerData fd : flowerDataList) {
            for (ContactPersonInfo p : personsWithoutFD) {
                if (!TextUtils.isEmpty(p.getUid()) && p.getUid().equals(fd.getUid())) {
                    p.setUserFlowerData(fd.getCount());
                    break;
                }
            }
        }
    }

    @Override
    public void onFriendActionClick(ContactPersonInfo person, boolean follow) {
    	// The validate-friend screen gets the reader's uid and the negated follow flag; an OK
    	// result redraws the rows.
    	ValidateFriendActivity.startForResult(getActivity(), REQUEST_VALIDATE_FRIEND,
                person.getUid(), !follow);
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
			adapter.notifyDataSetChanged();
		} 
	}

    @Override
    public void onDestroy() {
        flowerDataLoader.release();
        super.onDestroy();
    }
}
