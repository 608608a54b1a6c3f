/*
 * Screen for bulk-editing the resources of one folder: the user selects items to delete or move,
 * or drags items into a new order and saves it. ResourceManager loads the folder, and
 * ResourcesLoadListener fills resources. ResourceSelectListener keeps selectedResources in step
 * with the checkboxes, and DragDropListener records the changed span in rangeStart/rangeEnd.
 * Saving the order and deleting go through LoaderManager DataLoaders, while moving uses a plain
 * thread. Each request builds a multipart body of cataid/key JSON, and the package-level helper
 * classes read and write this fragment's fields directly.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.MoveFolderDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceContentParser;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceShareSync;
import com.elnoren.mobile.resource.store.ResourceStore;
import com.elnoren.mobile.rss.store.RssUpdateTime;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceEditFragment extends BaseFragment implements View.OnClickListener, 
	AdapterView.OnItemClickListener, DataLoader.OnCompleteListener {
	
	/**
	 * Package-visible so DragDropListener and FolderSelectListener can show or disable it; it
	 * stays hidden until a drop is accepted.
	 */
	Button confirmButton;
	private DragSortListView listView;
	private Button leftButton, selectAllButton;
	private TextView titleView, moveView, deleteView;
	ResourceEditAdapter adapter;
	
	/** 等待指示器 */
	View waitView;
	View editContainer;

	/**
	 * Loader ids for the two LoaderManager requests; the callbacks switch on these ids to choose
	 * the loader and the follow-up.
	 */
	private static final int DELETE_LOADER_ID = 0xfaf5;

	private static final int SORT_LOADER_ID = 0xfe77;

	Context appContext;
	private View rootView;
	private UserInfo currentUser;
	/**
	 * Filled by ResourcesLoadListener (clear, then addAll) and reordered in place by
	 * DragDropListener; both then call notifyDataSetChanged on the adapter built from this list.
	 */
	List<Resource> resources = new ArrayList<Resource>();

	/** 上次频道更新的时间  */
	private long lastRssUpdate = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the view from getView() when it is non-null and inflates and wires the layout
		// only otherwise; removing the root from any current parent lets it be returned without
		// already having a parent.
		rootView = getView();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.resource_edit_layout, null);
			initViews(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application context used by onCompleteInBackground and RefreshRunnable; if it is null,
		// the background sort handling skips its work.
		appContext = getActivity().getApplicationContext();

		currentUser = LoginManager.getInstance(getActivity()).getUser();

		// Snapshot that checkRssChanged compares against to decide whether to reload.
		lastRssUpdate = RssUpdateTime.getLastUpdateTime(mActivity);

		// The fragment needs arguments: if getArguments() returns null, the next line throws a
		// NullPointerException.
		Bundle args = getArguments();
		// folderId -1 and editMode 0 are used when the keys are missing; editMode 1 limits the
		// list to pinned resources (see ResourcesLoadListener).
		folderId = args.getLong("folderId", -1);
		editMode = args.getInt("editMode", 0);

		resourceManager = ResourceManager.getInstance();
		folderManager = new ResourceShareSync(mActivity);
	}

	private void initViews(View rootView) {
		listView = (DragSortListView) rootView.findViewById(R.id.listView);
		titleView = (TextView) rootView.findViewById(R.id.tvTitle);

		leftButton = (Button) rootView.findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		selectAllButton = (Button) rootView.findViewById(R.id.btnLeft2);
		selectAllButton.setText(mActivity.getString(R.string.bookCollections_SelectAll));
		selectAllButton.setTextColor(Color.parseColor("#0099FF"));
		selectAllButton.setOnClickListener(this);
		selectAllButton.setVisibility(View.VISIBLE);

		confirmButton = (Button) rootView.findViewById(R.id.btnRight);
		confirmButton.setText(mActivity.getString(R.string.bookCollections_OK));
		confirmButton.setTextColor(Color.parseColor("#0099FF"));
		confirmButton.setOnClickListener(this);
		// Shown only once DragDropListener accepts a drop.
		confirmButton.setVisibility(View.GONE);

		waitView = rootView.findViewById(R.id.vsWait);
		moveView = (TextView) rootView.findViewById(R.id.tvMove);
		deleteView = (TextView) rootView.findViewById(R.id.tvDelete);
		editContainer = rootView.findViewById(R.id.edit_container);

		titleView.setText(mActivity.getString(R.string.bookCollections_longclick));
		moveView.setOnClickListener(this);
		deleteView.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		listView.setDropListener(new DragDropListener(this));
		// Called after moveView and deleteView are found, because updateButtons uses both; with
		// nothing selected they start grey and unclickable.
		updateButtons();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, after initViews, and loading starts only afterwards,
		// because ResourcesLoadListener calls notifyDataSetChanged on it.
		adapter = new ResourceEditAdapter(getActivity(), resources);
		adapter.setSelectionListener(new ResourceSelectListener(this));
		listView.setAdapter(adapter);

		loadResources();
	}

	final void updateSelectAllText() {
		if (isAllSelected()) {
			selectAllButton.setText(mActivity.getString(R.string.bookCollections_canselSelectAll));
		} else {
			selectAllButton.setText(mActivity.getString(R.string.bookCollections_SelectAll));
		}
	}

	private void loadResources() {
		ResourceManager.getInstance().loadResources(getActivity(), folderId,
				new ResourcesLoadListener(this));
	}

	/** 当前文件夹ID  */
	long folderId = -1;

	/** 编辑模式，为 1 时只编辑置顶资源 */
	int editMode;

	/** 删除、移动需要用到 */
	ArrayList<Resource> selectedResources = new ArrayList<Resource>();

	ResourceManager resourceManager;

	ResourceShareSync folderManager;

	/**
	 * Select-all skips entries whose cataid is "0", which onItemClick treats as sort-only;
	 * clearing first avoids duplicates left over from an earlier partial selection.
	 */
	private void toggleSelectAll() {
		if (isAllSelected()) {
			selectedResources.clear();
		} else {
			selectedResources.clear();
			for (Resource resource : resources) {
				if (!StringUtils.isEqual(resource.getCataid(), "0")) {
					selectedResources.add(resource);	
				}
			}
		}
		adapter.notifyDataSetChanged();
		updateSelectAllText();
		updateButtons();
	}

	/**
	 * Equal sizes count as all selected without comparing members; otherwise every resource whose
	 * cataid is not "0" must be in the selection. Example: 3 resources, one with cataid "0", and
	 * the other 2 selected → the sizes differ, the loop finds both, so the result is true. An
	 * empty list with an empty selection also gives true.
	 */
	private boolean isAllSelected() {
		if (selectedResources.size() != resources.size()) {
			for (Resource resource : resources) {
				if (!StringUtils.isEqual(resource.getCataid(), "0")) {
					if (!selectedResources.contains(resource)) {
						return false;
					}
				}
			}
		} else {
			return true;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnLeft) {
			getActivity().finish();
		} else if (viewId == R.id.btnLeft2){
			toggleSelectAll();
		} else if (viewId == R.id.btnRight) {
			saveOrder();
		} else if (viewId == R.id.tvMove) {
			showMoveDialog();
		} else if (viewId == R.id.tvDelete) {
			// Delete asks for confirmation first; DeleteConfirmListener then calls deleteSelected.
			if (selectedResources.isEmpty()) {
				ToastUtils.showText(mActivity, "没有选中任何文件");
			} else {
				ConfirmDialog dlg = new ConfirmDialog(mActivity);
				dlg.setMessage(getString(R.string.something_xuexitong_isdelete,"(>\ufe4f<)"));
				dlg.setNegativeButton(getString(R.string.something_xuexitong_cancle), new DialogCancelListener(this, dlg));
				dlg.setPositiveButton(getString(R.string.something_xuexitong_ok), new DeleteConfirmListener(this));
				dlg.show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Entries with cataid "0" are not selectable: the bookshelf and download apps get a toast
		// saying they can only be sorted, and any other such entry is ignored silently. All other
		// rows toggle their checkbox.
		Resource resource = (Resource) parent.getItemAtPosition(position);
		if (StringUtils.isEqual(resource.getCataid(), "0")) {
			AppInfo info = (AppInfo) ResourceContentParser.parseContent(resource);
			if (StringUtils.isEqual(info.getAppId(), mActivity.getResources().getString(R.string.site_id_my_bookshelf))) {
				ToastUtils.showText(mActivity, "亲，书架只能参与排序哦！");
			} else if (StringUtils.isEqual(info.getAppId(), mActivity.getResources().getString(R.string.site_id_my_download))) {
				ToastUtils.showText(mActivity, "亲，我的下载只能参与排序哦！");
			}
		} else {
			CheckBox cb = (CheckBox) view.findViewById(R.id.cb_check);
			cb.setChecked(!cb.isChecked());
		}
	}

	/**
	 * Inclusive index span of resources touched by drops, -1 until the first drop;
	 * onDeleteFinished shifts it when items are removed.
	 */
	int rangeStart = -1;
	int rangeEnd = -1;
	boolean orderChanged;
	private void saveOrder() {
		// With no recorded drop, or fewer than two items, there is nothing to send, so the screen
		// just closes.
		if (rangeStart < 0 || rangeEnd < 0 || resources.size() < 2) {
			getActivity().finish();
			return;
		}

		// Ignores repeated taps that come too quickly after each other.
		if (CommonUtils.isFastClick()) {
			return;
		}

		// The neighbours just outside the span, when present, anchor the reordered block. Example:
		// 6 items and range 2..4 → upper is index 1, lower is index 5, and channelList holds
		// indexes 2, 3 and 4; range 0..5 sends neither anchor.
		Resource upper = null;
		Resource lower = null;
		if (rangeStart - 1 >= 0) {
			upper = resources.get(rangeStart - 1);
		}

		if (rangeEnd + 1 < resources.size()) {
			lower = resources.get(rangeEnd + 1);
		}

		List<Resource> list = new ArrayList<Resource>();
		// A copy of the span; the end of subList is exclusive, hence rangeEnd + 1.
		list.addAll(resources.subList(rangeStart, rangeEnd + 1));

		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("cfid",
					new StringBody("" + folderId, Charset.forName("UTF-8")));
			if (upper != null) {
				JSONObject json = new JSONObject();
				json.put("cataid", upper.getCataid());
				json.put("key", upper.getKey());
				entity.addPart("upper",
						new StringBody(json.toString(), Charset.forName("UTF-8")));
			}

			if (lower != null) {
				JSONObject json = new JSONObject();
				json.put("cataid", lower.getCataid());
				json.put("key", lower.getKey());
				entity.addPart("lower",
						new StringBody(json.toString(), Charset.forName("UTF-8")));
			}

			JSONArray array = new JSONArray();
			for (Resource resource : list) {
				JSONObject json = new JSONObject();
				json.put("cataid", resource.getCataid());
				json.put("key", resource.getKey());
				array.put(json);
			}

			entity.addPart("channelList",
					new StringBody(array.toString(), Charset.forName("UTF-8")));

			Bundle bundle = new Bundle();
			bundle.putString("apiUrl", ApiUrls.getSortResourcesUrl());

			// The confirm button stays disabled and the wait view visible until onSortFinished
			// runs.
			confirmButton.setEnabled( false);
			waitView.setVisibility(View.VISIBLE);
			// initLoader reuses an existing loader with the same id; onSortFinished destroys it so
			// that a later save builds a new loader with the new entity.
			getLoaderManager().initLoader(SORT_LOADER_ID, bundle, new SortCallbacks(entity));
		} catch (Exception e) {
			// If building the entity fails, no request is sent and the button stays enabled.
			e.printStackTrace();
		}
	}

	/**
	 * Runs only for loaders whose complete listener is this fragment, which only the sort loader
	 * sets; the delete loader reports to DeleteCompleteListener instead.
	 */
	@Override
	public void onCompleteInBackground(int id, Result result) {
		
		if (appContext == null || null == currentUser) {
			return;
		}
		
		switch (id) {
			case SORT_LOADER_ID : {
				// On status 1, each returned cataid/key and its new norder is written to the local
				// ResourceStore under the current user and unit; then RefreshRunnable is posted so
				// that ResourceManager is notified.
				DataParser.parseObject(appContext, result, SortResult.class);
				if (result.getStatus() == 1) {
					SortResult data = (SortResult) result.getData();
					// A missing success list is treated as empty, so nothing is written locally,
					// but the refresh is still posted.
					if (null == data.getSuccessList()) {
						data.setSuccessList(new ArrayList<SortResource>());
					}
					
					for (SortResource sr : data.getSuccessList()) {
						Resource rs = new Resource();
						rs.setOwner(currentUser.getId());
						rs.setUnitId(currentUser.getUnitId());
						rs.setCataid(sr.getCataid());
						rs.setKey(sr.getKey());
						rs.setOrder(sr.getNorder());
						
						ResourceStore.getInstance(appContext).updateOrder(rs, rs.getOrder());
					}
					
					result.setMessage("操作成功");
					handler.post(new RefreshRunnable(this));
				}
				break;
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; MoveRunnable and the sort
	 * completion post their follow-up work to it.
	 */
	Handler handler = new Handler();

	/**
	 * Builds the DataLoader for the sort request from the entity captured in saveOrder and closes
	 * the screen when that loader finishes.
	 */
	private final class SortCallbacks implements
			android.support.v4.app.LoaderManager.LoaderCallbacks {
		private MultipartEntity entity;
		
		SortCallbacks(MultipartEntity entity) {
			this.entity = entity;
		}

		@Override
		public android.support.v4.content.Loader<Result> onCreateLoader(
				int id, Bundle args) {
			/** 排序 */
			DataLoader loader = null;
			switch (id) {
				case SORT_LOADER_ID:
					// The loader gets the bundle holding apiUrl and the multipart entity held by
					// these callbacks.
					loader = new DataLoader(mActivity, args, entity);
					loader.setOnCompleteListener(ResourceEditFragment.this);
					break;
                default:
                    break;
			}
			return loader;
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onSortFinished(loader, (Result) data);
		}

		public void onSortFinished(
				android.support.v4.content.Loader<Result> loader, Result data) {
			// Destroying the loader frees the id for the next initLoader; the confirm button stays
			// disabled.
			int id = loader.getId();
			getLoaderManager().destroyLoader(id);
			confirmButton.setEnabled(false);
			waitView.setVisibility(View.GONE);

			// For the sort loader the activity finishes without showing the result message.
			switch (id) {
				case SORT_LOADER_ID : {
					getActivity().finish();
					break;
				}
				default: {
					ToastUtils.showText(mActivity, data.getMessage());
				}
			}
		}
	}

	public static final String CANCEL_CLASS_LIST = "CANCEL_CLASS_LIST";

	/**
	 * A copy of the selection is passed, so later selection changes do not alter the list being
	 * moved; the dialog reads the first item's cfid, which the empty check above makes safe to
	 * access.
	 */
	private void showMoveDialog() {
		if (selectedResources.isEmpty()) {
			ToastUtils.showText(mActivity, "没有选中任何文件");
			return;
		}

		ArrayList<Resource> list = new ArrayList<Resource>();
		list.addAll(selectedResources);

		MoveFolderDialog dlg = new MoveFolderDialog(getActivity());
		dlg.setTitle(R.string.sub_moveToFolder);
		dlg.setOnFolderSelectedListener(new FolderSelectListener(this, list));
		dlg.setDialogListener(new MoveDialogListener(this));
		dlg.show(list.get(0).getCfid(), -1, false, true,
				list);
	}

	/**
	 * Reloads only when the stored RSS update time differs from the one seen in onCreate or at the
	 * last check, and then records the new time.
	 */
	final void checkRssChanged() {
		long lastModified = RssUpdateTime.getLastUpdateTime(mActivity);
		if (lastModified != lastRssUpdate) {
			reloadResources();
			lastRssUpdate = lastModified;
		}
	}

	private void reloadResources() {
		ResourceManager.RsLoadListener l = new ResourcesLoadListener(this);
		ResourceManager.getInstance().loadResources(getActivity(), folderId, l);
	}

	/**
	 * 删除指定资源
	 */
	final void deleteSelected() {
		// Each selected resource becomes a cataid/key pair; if the array ends up empty, nothing is
		// sent.
		JSONArray array = new JSONArray();
		try {
			for (Resource resource : selectedResources) {
				JSONObject json = new JSONObject();
				json.put("cataid", resource.getCataid());
				json.put("key", resource.getKey());
				array.put(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (array.length() == 0) {
			return;
		}

		String uid = LoginManager.getInstance(mActivity).getUser()
				.getId();
		// The user id goes into the URL here, whereas the move request sends it as a form part.
		String apiUrl = ApiUrls.getDeleteResourcesUrl(uid);

		Bundle bd = new Bundle();
		bd.putString("apiUrl", apiUrl);

		MultipartEntity entity = new MultipartEntity();
		try {
			StringBody body = new StringBody(array.toString(),
					Charset.forName("UTF-8"));
			entity.addPart("data", body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The entity travels inside DeleteCallbacks; the outcome is handled in onDeleteFinished.
		getLoaderManager().initLoader(DELETE_LOADER_ID, bd,
				new DeleteCallbacks(entity));
		waitView.setVisibility(View.VISIBLE);
	}

	/**
	 * 用于删除的LoaderCallback
	 *
	 */
	class DeleteCallbacks implements LoaderManager.LoaderCallbacks {
		private MultipartEntity entity;
		
		DeleteCallbacks(MultipartEntity entity) {
			this.entity = entity;
		}
		
		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			/** 删除 */
			DataLoader loader = null;
			switch (id) {
				case DELETE_LOADER_ID:
					loader = new DataLoader(mActivity, args, entity);
					// Background completion goes to DeleteCompleteListener, not to this fragment's
					// onCompleteInBackground.
					loader.setOnCompleteListener(new DeleteCompleteListener(this));
					break;
			}

			return loader;
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onDeleteFinished(loader, (Result) data);
		}

		/**
		 * On success, each selected resource is matched against resources by cataid and key and
		 * removed, and the drag span is adjusted so that it still covers the same items for a
		 * later saveOrder.
		 */
		public void onDeleteFinished(Loader<Result> loader, Result data) {
			waitView.setVisibility(View.GONE);
			getLoaderManager().destroyLoader(DELETE_LOADER_ID);
			if (data.getStatus() == 1) {
				for (Resource resource : selectedResources) {
					for (Iterator<Resource> iterator = resources.iterator(); iterator.hasNext();) {
						Resource each = iterator.next();
						if (StringUtils.isEqual(resource.getCataid(), each.getCataid())
								&& StringUtils.isEqual(resource.getKey(), each.getKey())) {

							// Example: with range 2..5, removing index 1 shifts it to 1..4,
							// removing index 3 shrinks it to 2..4, and removing index 7 leaves it
							// unchanged; the clamps keep both ends at 0 or above.
							if (rangeStart >= 0 && rangeEnd >= 0) {
								int position = resources.indexOf(each);
								if (position != -1) {
									if (position < rangeStart) {
										rangeStart--;
										rangeEnd--;
									} else if (position <= rangeEnd) {
										rangeEnd--;
									}
									if (rangeStart < 0) {
										rangeStart = 0;
									}
									if (rangeEnd < 0) {
										rangeEnd = 0;
									}
								}
							}

							iterator.remove();
							// Only the first match for each selected resource is removed.
							break;
						}
					}
				}

				selectedResources.clear();
				adapter.notifyDataSetChanged();
				ToastUtils.showText(mActivity, data.getMessage());

				// ResourceManager.notifyChanged is called only after a successful delete; a
				// failure shows just the message.
				ResourceManager.getInstance().notifyChanged(getActivity());
			} else {
				ToastUtils.showText(mActivity, data.getMessage());
			}

		}
	}

	/**
	 * 当选中资源有更改时需要调用：
	 * 在操作按钮上更改显示
	 */
	final void updateButtons() {
		// Move and delete are clickable with coloured backgrounds only while something is
		// selected; otherwise they show grey text on a transparent background.
		if (selectedResources != null && !selectedResources.isEmpty()) {
			moveView.setClickable(true);
			deleteView.setClickable(true);
			moveView.setTextColor(Color.WHITE);
			deleteView.setTextColor(Color.WHITE);
			moveView.setBackgroundColor(getResources().getColor(R.color.color_commen_move));
			deleteView.setBackgroundColor(getResources().getColor(R.color.color_commen_del));
		} else {
			moveView.setClickable(false);
			deleteView.setClickable(false);
			moveView.setTextColor(Color.parseColor("#999999"));
			deleteView.setTextColor(Color.parseColor("#999999"));
			moveView.setBackgroundColor(Color.TRANSPARENT);
			deleteView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
