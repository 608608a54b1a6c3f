/*
 * Shows the notice list on top of BaseListFragment2, which supplies dataList, adapter,
 * loaderManager, the list and title views and the paging loader. Arguments read in onAttach decide
 * the title bar, whether data loads at once, and which URL buildListUrl returns: course list,
 * course search, general search or general list. Row actions arrive through
 * NoticeListAdapter.OnNoticeOperListener; recall and delete go through confirm dialogs, while
 * stick, unstick and confirm each destroy and restart their own loader id, show the loading view,
 * and update dataList or reload in their callbacks. While started, the fragment is registered on
 * EventBus for NoticeOperEvent and TabEvent, and results from the detail, create and search
 * screens patch or reload the list.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.core.util.DialogManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.MessageManager;
import com.elnoren.mobile.common.BaseListFragment2;
import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.Model.TabEvent;
import com.elnoren.mobile.notify.NoticeDetailTask;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.event.NoticeOperEvent;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通知列表界面
 */
public class NoticeListFragment extends BaseListFragment2<NoticeInfo>
							    implements View.OnClickListener, NoticeListAdapter.OnNoticeOperListener {
	
	/**
     * 打开通知详情界面
     */
    public static final int REQUEST_DETAIL = 0xff13;
    
    /**
	 * 新建通知
	 */
	public static final int REQUEST_CREATE = 0xff15;
    
    /**
     * Loader ids must stay distinct from each other and from LOADER_PAGE, which loadNextPage uses
     * for list pages.
     */
    private static final int LOADER_CONFIRM_ID = 15;
	private static final int LOADER_STICK_ID = 16;
	private static final int LOADER_UNSTICK_ID = 17;
	/**
	 * Request code shared with SearchClickListener; a successful search result reloads the list
	 * from page 0.
	 */
	static final int REQUEST_SEARCH = 18;
    
	/**
	 * Page sent as the last argument of every list and search URL; resetAndRefresh sets it back to
	 * 0.
	 */
	int page;
	/**
	 * A non-empty keyword hides the title bar and skips the first load; buildListUrl's general
	 * branch tests it against null only, so an empty keyword still builds a search URL there.
	 */
	private String keyword;
	
	private MessageManager messageManager;
	/**
	 * Empty when the argument is absent; a non-empty value selects the course URLs and the course
	 * path of openCreateNotice.
	 */
	private String courseId;
	private String courseName;
	/**
	 * Null when not passed; in a course view this hides the send button, sets the empty tip and
	 * requests list type 2 instead of 1.
	 */
	private ArrayList<Clazz> clazzList;
	/**
	 * Passed to the general search URL and, when non-empty with no course, makes openCreateNotice
	 * forward the host activity's extraArgs bundle.
	 */
	private String tag ;
	
	/**
	 * Consulted only when the course-without-classes case does not apply; when false the button
	 * keeps the visibility it has in the layout.
	 */
	private boolean showRightButton = true;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built from the activity on each attach; markAsRead uses it to refresh the unread count.
		messageManager = new MessageManager(activity);
		
		Bundle args = getArguments();
        if (args != null) {
        	keyword = args.getString("kw");
        	courseId = args.getString("courseId","");
        	courseName = args.getString("courseName");
        	clazzList = (ArrayList<Clazz>) args.getSerializable("clazzList");
        	tag = args.getString("tag");
        	showRightButton = args.getBoolean("showRightBtn", true);
        }
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Registration lasts from onStart to onStop, so NoticeOperEvent and TabEvent posted while
		// the fragment is stopped do not reach it.
		EventBus.getDefault().register(this);
	}


	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBar.titleView.setText(getResources().getString(R.string.message_notice));
		titleBar.rightButton.setBackgroundResource(R.drawable.blue_btn_border_5);
		titleBar.rightButton.setText(mActivity.getString(R.string.pcenter_contents_sendNotice));
		titleBar.rightButton.setOnClickListener(this);
		titleBar.leftButton.setOnClickListener(this);
		
		// A course view without a class list hides the send button and sets its own empty tip;
		// otherwise the button is shown only when showRightButton is true.
		if(!TextUtils.isEmpty(courseId) && clazzList == null){
			titleBar.rightButton.setVisibility(View.GONE);
			emptyView.setTipText("暂无通知");
		}else if(showRightButton){
			titleBar.rightButton.setVisibility(View.VISIBLE);
		}
		
		// 有搜索关键字时隐藏标题栏，否则直接加载数据
		if(!TextUtils.isEmpty(keyword)){
			titleBar.setVisibility(View.GONE);
		} else{
			loadData();
		}
		
		listView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		// The parent may provide no search button, so the listener is attached only when one
		// exists.
		if(searchButton != null){
			searchButton.setOnClickListener(new SearchClickListener(this));
		}

	}
	
	@Override
	protected String buildListUrl(int firstResult, int maxSize) {
		if(!TextUtils.isEmpty(courseId)){
			if(!TextUtils.isEmpty(keyword)){
				return ApiUrls.getCourseNoticeSearchUrl(mActivity, null, 10, keyword,  "courseId" + courseId, (30), null, firstResult, maxSize, page);
			}else{
				if(clazzList == null){
					return ApiUrls.getCourseNoticeListUrl(mActivity, "2","courseId" + courseId, page);
				}else{
					return ApiUrls.getCourseNoticeListUrl(mActivity, "1","courseId" + courseId, page);
				}
			}
		}else{
			if(keyword != null){
				return ApiUrls.getNoticeSearchUrl(mActivity, "", 10, keyword,  tag, (30), null, firstResult, maxSize, page);
			}
			return ApiUrls.getNoticeListUrl(mActivity, page);
		}
	}
	
	@Override
	protected Class<NoticeInfo> getItemClass() {
		return NoticeInfo.class;
	}
	
	@Override
	protected BaseAdapter createAdapter() {
		// The adapter gets dataList itself, so every change made to dataList in this class shows
		// after notifyDataSetChanged.
		NoticeListAdapter adapter = new NoticeListAdapter(mActivity, dataList);
		adapter.setOperListener(this);
		return adapter;
	}

	@Override
	public void onClick(View v) {
		if (v == titleBar.rightButton) {
			openCreateNotice();
		} else if (v == titleBar.leftButton) {
			mActivity.onBackPressed();
		}
	}
	
	/**
	 * Three launch paths: a course passes the class list, course id, name and mFrom 1 in a bundle
	 * under args; a tag with no course forwards the host activity's extraArgs bundle when present;
	 * anything else sets the contacts mode extra. Each starts CreateNoticeActivity from the
	 * activity with REQUEST_CREATE.
	 */
	public void openCreateNotice() {
		if(!TextUtils.isEmpty(courseId)){
			Intent titent = new Intent(this.mActivity,CreateNoticeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("clazzList",clazzList);
			bundle.putString("courseid",courseId);
			bundle.putString("courseName", courseName);
			bundle.putInt("mFrom", 1);
			titent.putExtra("args", bundle);
			mActivity.startActivityForResult(titent,REQUEST_CREATE);
		}else if(!StringUtils.isEmpty(tag)){
			Intent intent = new Intent(this.mActivity, CreateNoticeActivity.class);
			Bundle bundle = mActivity.getIntent().getBundleExtra("extraArgs");
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			mActivity.startActivityForResult(intent, REQUEST_CREATE);
		} else{
			Intent intent = new Intent(this.mActivity, CreateNoticeActivity.class);
			intent.putExtra(ContactsModes.KEY, ContactsModes.VALUE);
			mActivity.startActivityForResult(intent, REQUEST_CREATE);
		}
        
	}
	
	@Subscribe
	public void onNoticeOper(NoticeOperEvent evn) {
		if (evn.getType() == 1) {
			if (dataList != null) {
				dataList.remove(evn.getNotice());
				adapter.notifyDataSetChanged();
			}
		} else if (evn.getType() == 2) {
			markAsRead(evn.getNotice());
		}else if(evn.getType() == 3){
			if (dataList != null) {
				NoticeInfo notice = evn.getNotice();
				if (dataList.remove(notice)) {
					dataList.add(notice);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Subscribe
	public void onGoToTop(TabEvent evn) {
		// For tab 4 while this fragment is visible to the user, the event closes the screen
		// through the back action.
		if (evn.getTab() == 4 && getUserVisibleHint()) {
			mActivity.onBackPressed();
			return;
		}
	}
	
	@Override
	public void onRecall(NoticeInfo notice) {	// 撤回
		// The dialog is also registered with DialogManager; the positive button hands the notice
		// to RecallConfirmListener.
		ConfirmDialog recallDialog = new ConfirmDialog(getActivity());
		recallDialog.setMessage("撤回此通知，将不再显示在收件人的通知列表中。确定撤回？")
				.setPositiveButton("撤回", new RecallConfirmListener(this, notice))
				.setNegativeButton("取消", null);
		recallDialog.show();
		DialogManager.getInstance().addDialog(recallDialog);
	}
	
	@Override
	public void onStick(NoticeInfo notice) {
		// Closes any swiped-open row first, then stops with a toast when offline or logged out,
		// before any request starts.
		listView.closeOpenedItem();
		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			ToastUtils.showToast(mActivity);
			return;
		}

		if (LoginManager.getInstance(mActivity).getUser() == null) {
			ToastUtils.showText(mActivity, "未登录");
			return;
		}

		try {
			// initLoader reuses a loader already registered under the same id, so it is destroyed
			// first to make this request use the new URL.
			loaderManager.destroyLoader(LOADER_STICK_ID);
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);

			String apiUrl = ApiUrls.getStickUrl(mActivity, notice.getId());
			Bundle args = new Bundle();
			args.putString("url", apiUrl);
			loaderManager.initLoader(LOADER_STICK_ID, args, new StickCallback(notice));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
	public void onUnstick(NoticeInfo notice) {
		// Same steps as onStick under its own loader id; on success UnstickCallback reloads the
		// whole list instead of moving the notice locally.
		listView.closeOpenedItem();
		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			ToastUtils.showToast(mActivity);
			return;
		}

		if (LoginManager.getInstance(mActivity).getUser() == null) {
			ToastUtils.showText(mActivity, "未登录");
			return;
		}

		try {
			loaderManager.destroyLoader(LOADER_UNSTICK_ID);
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);

			String apiUrl = ApiUrls.getUnstickUrl(mActivity, notice.getId());
			Bundle args = new Bundle();
			args.putString("url", apiUrl);
			loaderManager.initLoader(LOADER_UNSTICK_ID, args, new UnstickCallback(notice));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Same request pattern as onStick under LOADER_CONFIRM_ID; ConfirmCallback sets the notice to
	 * status 1 on success.
	 */
	final void confirmNotice(NoticeInfo notice) {
		listView.closeOpenedItem();
		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			ToastUtils.showToast(mActivity);
			return;
		}

		if (LoginManager.getInstance(mActivity).getUser() == null) {
			ToastUtils.showText(mActivity, "未登录");
			return;
		}

		try {
			loaderManager.destroyLoader(LOADER_CONFIRM_ID);
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);

			String apiUrl = ApiUrls.getConfirmUrl(mActivity, notice.getId());
			Bundle args = new Bundle();
			args.putString("url", apiUrl);
			loaderManager.initLoader(LOADER_CONFIRM_ID, args, new ConfirmCallback(notice));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDelete(NoticeInfo notice) { // 删除
		// Only the confirm dialog is shown here; its positive button passes the notice to
		// DeleteConfirmListener.
		final ConfirmDialog deleteDialog = new ConfirmDialog(mActivity);
		deleteDialog.setMessage("您确定要删除该通知？");
		deleteDialog.setNegativeButton("取消", null).setPositiveButton("确定",
				new DeleteConfirmListener(this, notice)).show();
		return;
	}
	
	/**
	 * The local copy is matched by id and takes the incoming read count. The row and unread total
	 * refresh only for dataList with send_sign 0.
	 */
	public void markAsRead(final NoticeInfo notice) {
		for (NoticeInfo localNotice : dataList) {
			if (localNotice.getId() == notice.getId()) {
				localNotice.setIsread(1);
				localNotice.setCount_read(notice.getCount_read());
				break;
			}
		}

		if (notice.getSend_sign() == 0) {
			adapter.notifyDataSetChanged();
			messageManager.refreshUnreadCount(3);
		}
	}
	
	public void fetchNotice(NoticeInfo notice) {
		// Closes the open row, then fetches the notice detail in a NoticeDetailTask whose result
		// goes to DetailCallback along with this notice.
		listView.closeOpenedItem();
		NoticeDetailTask task = new NoticeDetailTask();
		String apiUrl = ApiUrls.getNoticeDetailUrl(mActivity, notice.getId());
		task.setCallback(new DetailCallback(this, notice));
		task.execute(apiUrl);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail result replaces the entry with the same id at the same index and redraws once;
		// an id not in the list leaves it unchanged.
		if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
			// 更新列表中的
			NoticeInfo newNotice = data.getParcelableExtra("notice");
			if (newNotice != null) {
				int noticeId = newNotice.getId();
				for (int i = 0; i < dataList.size(); ++i) {
					if (dataList.get(i).getId() == noticeId) {
						dataList.remove(i);
						dataList.add(i, newNotice);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		} else if (requestCode == REQUEST_CREATE && resultCode == Activity.RESULT_OK) {// 刷新列表
			// Creating a notice or returning from search with RESULT_OK reloads from page 0.
			resetAndRefresh();
		}else if(requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK){
			resetAndRefresh();
		}
	}
	
	@Override
	protected void resetAndRefresh() {
		// Zeroed before the parent call so any list URL built during the refresh uses page 0.
		page = 0;
		super.resetAndRefresh();
	}
	
	@Override
	protected void loadNextPage() {
		// The full loading view appears only while the list is empty; later pages load behind the
		// existing rows.
		if(adapter.getCount() == 0){
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
		// Destroyed first so initLoader starts a new page load with the URL below instead of
		// returning the previous loader.
		loaderManager.destroyLoader(LOADER_PAGE);
		// PAGE_SIZE 20: a size of 0 gives 1, 20 gives 2, and 25 gives 1 + 1 + 1 = 3.
		int nextPage = (dataList.size() / PAGE_SIZE) + 1;
		int leftCount = dataList.size() % PAGE_SIZE;
		if(leftCount > 0){
			nextPage++;
		}
		String apiUrl = buildListUrl(nextPage, PAGE_SIZE);
		Bundle args = new Bundle();
		args.putString("url", apiUrl);
		args.putString("apiUrl", apiUrl);
		loaderManager.initLoader(LOADER_PAGE, args, new ListLoaderCallback(this));
	}
	
	/**
	 * Handles the confirm request; its loader is created only for LOADER_CONFIRM_ID, and any other
	 * id gets null.
	 */
	private final class ConfirmCallback implements LoaderManager.LoaderCallbacks<TData<NoticeInfo>> {

		private NoticeInfo notice;

		public ConfirmCallback(NoticeInfo notice) {
			this.notice = notice;
		}

		@Override
		public Loader<TData<NoticeInfo>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_CONFIRM_ID) {
				return new DepDataLoader<NoticeInfo>(mActivity, args, NoticeInfo.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> ret) {
			handleResult(loader, ret);
		}

		@Override
		public void onLoaderReset(Loader<TData<NoticeInfo>> arg0) {

		}

		public void handleResult(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> ret) {
			// Destroying the loader on completion lets the next confirm start a fresh request, and
			// the content view comes back whatever the result.
			loaderManager.destroyLoader(LOADER_CONFIRM_ID);
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);

			// Result 1 is success: status 1 hides the recall action in the adapter, a non-empty
			// logo from the server replaces the local one, and the type 3 event moves the notice
			// to the end of the list. Failures show the error message and change nothing.
			if (ret.getResult() == 1) {
				if (dataList != null) {
					NoticeInfo localNotice = ret.getData();
					notice.setStatus(1);
					if (localNotice != null && !TextUtils.isEmpty(localNotice.getLogo())) {
						notice.setLogo(localNotice.getLogo());
					}
					adapter.notifyDataSetChanged();
					EventBus.getDefault().post(new NoticeOperEvent(notice, 3));
				}
				ToastUtils.showText(mActivity, ret.getMsg());
			} else {
				ToastUtils.showText(mActivity, ret.getErrorMsg());
			}
		}
	}
	
	private final class StickCallback implements LoaderManager.LoaderCallbacks<TData<NoticeInfo>> {

		private NoticeInfo notice;

		public StickCallback(NoticeInfo notice) {
			this.notice = notice;
		}

		@Override
		public Loader<TData<NoticeInfo>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_STICK_ID) {
				return new DepDataLoader<NoticeInfo>(mActivity, args, NoticeInfo.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> ret) {
			handleResult(loader, ret);
		}

		@Override
		public void onLoaderReset(Loader<TData<NoticeInfo>> arg0) {

		}

		public void handleResult(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> ret) {
			loaderManager.destroyLoader(LOADER_STICK_ID);
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);

			// On success the notice is flagged top and moved to index 0; add(0) runs even when
			// remove finds no match, so a notice missing from dataList is inserted at the top.
			// Failures leave the list as is and show the error.
			if (ret.getResult() == 1) {
				if (dataList != null) {
					notice.setTop(1);
					dataList.remove(notice);
					dataList.add(0,notice);
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showText(mActivity, ret.getErrorMsg());
			}
		}
	}
	
	private final class UnstickCallback implements LoaderManager.LoaderCallbacks<TData<NoticeInfo>> {

		private NoticeInfo notice;

		public UnstickCallback(NoticeInfo notice) {
			this.notice = notice;
		}

		@Override
		public Loader<TData<NoticeInfo>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_UNSTICK_ID) {
				return new DepDataLoader<NoticeInfo>(mActivity, args, NoticeInfo.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> ret) {
			handleResult(loader, ret);
		}

		@Override
		public void onLoaderReset(Loader<TData<NoticeInfo>> arg0) {

		}

		public void handleResult(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> ret) {
			loaderManager.destroyLoader(LOADER_UNSTICK_ID);
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);

			// Success reloads from page 0 instead of moving the notice locally, so its new place
			// comes from the server's order.
			if (ret.getResult() == 1) {
				resetAndRefresh();
				
			} else {
				ToastUtils.showText(mActivity, ret.getErrorMsg());
			}
		}
	}
	
	/**
	 * Flags every notice as top and hands the list to setData; a null list does nothing.
	 */
	private void markAllTop(List<NoticeInfo> noticeList) {
		if (noticeList != null) {
			for (int i = 0; i < noticeList.size(); i++) {
				noticeList.get(i).setTop(1);
			}
			setData(noticeList);
		}
	}
	
}
