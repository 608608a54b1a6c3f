/*
 * Shows the blocked contacts as a paged list whose URL comes from buildListUrl, and lets a contact
 * click unblock that person. After each load it gathers the rows that still lack flower data, and
 * FlowerLoadCallback writes the fetched counts back through applyFlowerData. Unblocking reuses
 * loader id 2: the old loader is destroyed, a MsgLoader is started with the URL in its bundle, and
 * on success the person leaves dataList. Between onStart and onStop the fragment listens on
 * EventBus, refreshing rows on friend changes and dropping rows named by a NoteDeletedEvent.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.BaseListFragment2;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FlowerDataFetcher;
import com.elnoren.mobile.contacts.event.FriendInfoChangedEvent;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.event.NoteDeletedEvent;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 被屏蔽的讨论人员
 */
public class BlockedContactFragment extends
		BaseListFragment2<ContactPersonInfo> implements
		ContactAdapter.OnContactClickListener {

	/**
	 * One id serves every unblock request, so only one such request is tracked at a time.
	 */
	private static final int loaderId = 2;
	private FlowerDataFetcher flowerManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The empty tip is hidden now and after each load, so it is never left showing by this
		// class.
		emptyView.setTipText("暂无被屏蔽人员");
		hideEmptyTip();
		// Must exist before loadFlowerData below, which calls setPersons and fetch on it.
		flowerManager = new FlowerDataFetcher(mActivity);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ContactPersonInfo info = (ContactPersonInfo) parent.getAdapter().getItem(position);

				Fragment f = getFragmentManager().findFragmentByTag(
						"personOptionDialog");

				// While the dialog tagged "personOptionDialog" is attached, row taps are ignored.
				if (f != null) {
					return;
				}
				// Only rows whose puid is exactly "0" open the profile; other taps do nothing.
				if (TextUtils.equals(info.getPuid(), "0")) {
					openUserInfo(info.getUid());
				}
			}

		});
		loadData();
		// This first pass sees whatever dataList holds now; onDataLoaded repeats it after each
		// load.
		loadFlowerData();
	}

	final void openUserInfo(String uid){
		Intent intent = new Intent(mActivity, LoginInfoActivity.class);
		intent.putExtra("uid", uid);
		mActivity.startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with unregister in onStop, so events arrive only while the fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Subscribe
	public void updateFriendInfo(FriendInfoChangedEvent event) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void hideEmptyTip() {
		emptyView.setVisibility(View.GONE);
	}

	@Override
	protected String buildListUrl(int page, int size) {
		return ApiUrls.getBlockedContactsUrl(mActivity, page, size);
	}

	@Override
	protected Class<ContactPersonInfo> getItemClass() {
		return ContactPersonInfo.class;
	}

	@Override
	protected BaseAdapter createAdapter() {
		ContactAdapter adapter = new ContactAdapter(dataList, mActivity);
		adapter.setListener(this);
		return adapter;
	}

	@Override
	protected void onDataLoaded() {
		hideEmptyTip();
		loadFlowerData();
	}

	protected void loadFlowerData() {
		List<ContactPersonInfo> persons = getPersonsWithoutFlower();
		flowerManager.setPersons(persons);
		flowerManager.fetch(new FlowerLoadCallback(this));
	}

	/**
	 * Collects only rows without flower data, so a fetch never asks again for counts already set.
	 */
	private List<ContactPersonInfo> getPersonsWithoutFlower() {
		List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
		List<ContactPersonInfo> copiedList = new ArrayList<ContactPersonInfo>(
				dataList);
		for (ContactPersonInfo person : copiedList) {
			if (person.getUserFlowerData() == null) {
				persons.add(person);
			}
		}
		return persons;
	}

	/**
	 * For each flower, the first row with the same non-empty uid takes its count, then the search
	 * stops; with two rows of uid "7" and a flower {uid "7", count 3}, only the first row gets 3.
	 */
	void applyFlowerData(List<FriendFlowerData> flowers) {
		List<ContactPersonInfo> copiedList = new ArrayList<ContactPersonInfo>(
				dataList);
		for (FriendFlowerData flower : flowers) {
			for (ContactPersonInfo person : copiedList) {
				if (!TextUtils.isEmpty(person.getUid())
						&& person.getUid().equals(flower.getUid())) {
					person.setUserFlowerData(flower.getCount());
					break;
				}
			}
		}
	}

	@Override
	public void onContactClick(ContactPersonInfo person) {
		if (person == null)
			return;
		// Level 0 goes into the block URL for an unblock request.
		int type = 0;
		unblockPerson(person,type);
	}

	/**
	 * 关闭屏蔽
	 * 
	 * @param person
	 * @param level
	 */
	private void unblockPerson(final ContactPersonInfo person, int level) {
		// initLoader reuses a live loader with the same id and its old result, so the previous one
		// is destroyed first to force a new request.
		loaderManager.destroyLoader(loaderId);
		loadingView.setVisibility(View.VISIBLE);

		String url = ApiUrls.getBlockContactUrl(LoginManager.getInstance(mActivity).getUser().getId(),person.getUid(), person.getPuid(), level);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		loaderManager.initLoader(loaderId, bundle, new UnblockCallback(person));
	}

	private class UnblockCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {

		private ContactPersonInfo person;

		public UnblockCallback(ContactPersonInfo person) {
			this.person = person;
		}

		@Override
		public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
			// Only loaderId gets a loader; any other id yields null.
			return id == loaderId ? new MsgLoader<String>(mActivity, args,
					String.class, false) : null;
		}

		@Override
		public void onLoadFinished(Loader<TMsg<String>> loader,
				TMsg<String> result) {
			onUnblockResult(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<TMsg<String>> loader) {

		}

		public void onUnblockResult(Loader<TMsg<String>> loader,
				TMsg<String> msg) {
			// Destroyed at once so the next unblock starts a fresh request.
			loaderManager.destroyLoader(loaderId);
			loadingView.setVisibility(View.GONE);
			// A result of 1 counts as success; otherwise the server's message is shown, or a
			// default one when it is empty.
			if (msg.getResult() == 1) {
				dataList.remove(person);
				adapter.notifyDataSetChanged();
			} else {
				String errorMsg = msg.getErrorMsg();
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = "关闭失败了,请重试";
				}
				ToastUtils.showText(mActivity, errorMsg);
			}
		}
	}

	@Subscribe
	public void refreshNoteList(NoteDeletedEvent event) {
		String uid = event.getUid();
		String cuid = event.getPuid();

		// Runs if either id is non-empty; each loop removes at most one row, and leaving the
		// for-each right after the removal keeps it from going on over the changed list.
		if (!TextUtils.isEmpty(uid) || !TextUtils.isEmpty(cuid)) {
			for (ContactPersonInfo atom : dataList) {
				if (TextUtils.equals(atom.getPuid(), cuid)) {
					dataList.remove(atom);
					adapter.notifyDataSetChanged();
					break;
				}
			}

			for (ContactPersonInfo bl : dataList) {
				if (TextUtils.equals(bl.getUid(), uid)) {
					dataList.remove(bl);
					adapter.notifyDataSetChanged();
					return;
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
