/*
 * Shows one level of the resource tree as a list with swipe-back and per-row swipe menus. With no
 * arguments it shows the root folder from ResourceManager and starts a load; with a folder key it
 * reads that folder from what is already loaded. Both paths end in loadFolder, which sets the
 * title and refills the adapter's list with the folder's children sorted by topsign. Helper
 * classes keep a reference to this fragment to handle back taps, row taps, swipes and menu
 * building.
 */
package com.elnoren.mobile.resource;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppBaseFragment;
import com.elnoren.mobile.widget.StiffSearchBar;
import com.fanzhou.util.DisplayUtils;
import com.fanzhou.widget.SwipeBackLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderResourceFragment extends AppBaseFragment {

    /**
     * Argument key for the key of the folder to show; without arguments the root folder is used.
     */
    public static final String FOLDER_KEY = "folderKey";

    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private StiffSearchBar searchBar;
    private SwipeMenuRecyclerView recyclerView;
    private SwipeBackLayout swipeBackLayout;

    /**
     * Given to FolderAdapter; loadFolder refills this same list in place instead of replacing it.
     */
    private List<Resource> resources = new ArrayList<>();
    private FolderAdapter adapter;
    /**
     * Package-visible so FolderLoadCallback can reload it after a load.
     */
    Resource folder;
    private Comparator<Resource> comparator = new TopsignComparator(this);

    public static FolderResourceFragment newInstance(Bundle bundle) {
        FolderResourceFragment fragment = new FolderResourceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_resource, container, false);
        leftButton = (Button) contentView.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(backClickListener);
        titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        rightButton = (Button) contentView.findViewById(R.id.btnRight);
        searchBar = (StiffSearchBar) contentView.findViewById(R.id.search_bar);
        recyclerView = (SwipeMenuRecyclerView) contentView.findViewById(R.id.rv_resource);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        adapter = new FolderAdapter(getContext(), resources);
        adapter.setFolderItemListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        swipeBackLayout = new SwipeBackLayout(getContext());
        swipeBackLayout.init();
        swipeBackLayout.setOnSwipeBackListener(new FolderFragmentSwipeBackListener(this));
        // The inflated layout is wrapped in the SwipeBackLayout and the wrapper is returned, so
        // the swipe gesture covers the whole screen.
        View view = swipeBackLayout.wrapContentView(contentView);
        return view;
    }

    private void updateTitle() {
        // Assumes getContents returns a FolderInfo, or the cast throws. No folder or a cfid of -1
        // shows the common_collection string; otherwise the folder's own name is shown.
        if (folder == null || ((FolderInfo) folder.getContents()).getCfid() == -1) {
            titleView.setText(R.string.common_collection);
        } else {
            titleView.setText(((FolderInfo) folder.getContents()).getFolderName());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Runs after onCreateView, so the views and adapter exist for updateTitle and loadFolder.
        // The root screen disables the swipe gesture so it can't be popped, and refresh fills the
        // list once loading ends.
        if (args == null) {
            folder = ResourceManager.getInstance(getContext()).getRootFolder();
            updateTitle();
            swipeBackLayout.setEnableGesture(false);
            refresh(true);
        } else {
            // A nested folder is read from what ResourceManager already holds, without starting a
            // load.
            String key = args.getString(FOLDER_KEY);
            folder = ResourceManager.getInstance(getContext()).findResource(key);
            loadFolder(folder);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stack's top folder resumes last, so coming back to a screen makes its folder the open one.
        ResourceManager.setCurrentFolder(folder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A folder closed by back or a swipe leaves its parent open (null: the root); when the page
        // holding the folders gives way (a unit's web page), none is open.
        if (isRemoving()) {
            ResourceManager.setCurrentFolder(folder.getParent());
        } else if (getParentFragment() != null && getParentFragment().isRemoving()) {
            ResourceManager.setCurrentFolder(null);
        }
    }

    void loadFolder(Resource folder) {
        // Looks the folder up again by key, so the shown instance is the one ResourceManager
        // currently holds even if the argument is an older copy.
        this.folder = ResourceManager.getInstance(getContext()).findResource(folder.getKey());
        updateTitle();
        // A missing child list is replaced by an empty one stored on the folder, so the copy below
        // and later readers see an empty list rather than null.
        if (this.folder.getSubResource() == null) {
            this.folder.setSubResource(new ArrayList<>());
        }
        resources.clear();
        resources.addAll(this.folder.getSubResource());
        // Higher topsign first; Collections.sort is stable, so equal topsigns keep their stored
        // order. Example: topsigns 0, 2, 1 become 2, 1, 0.
        Collections.sort(resources, comparator);
        adapter.notifyDataSetChanged();
    }

    public void refresh(boolean force) {
        // When ResourceManager reports onLoaded, FolderLoadCallback calls loadFolder with the
        // current folder.
        ResourceManager.getInstance(getContext()).loadResources(getContext(), new FolderLoadCallback(this));
    }

    /**
     * Shared by every buildMenuItem call; its text size is set each time before measuring.
     */
    private Paint textPaint = new Paint();
    private SwipeMenuCreator swipeMenuCreator = new FolderSwipeMenuCreator(this);

    SwipeMenuItem buildMenuItem(String title, int color) {
        textPaint.setTextSize(DisplayUtils.spToPx(getContext(), 16.0F));
        // Width is the title's width at 16sp plus 24dp of padding. Example: a title measuring
        // 64px, where 24dp converts to 48px, gives 112px.
        int width = (int) textPaint.measureText(title) + DisplayUtils.dp2px(getContext(), 24.0F);
        // A height of -1 equals ViewGroup.LayoutParams.MATCH_PARENT.
        return new SwipeMenuItem(getContext())
                .setBackgroundColor(color)
                .setText(title)
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(-1);
    }

    private FolderAdapter.FolderItemListener itemClickListener = new FolderItemClickListener(this);

    private View.OnClickListener backClickListener = new BackClickListener(this);
}
