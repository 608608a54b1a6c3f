/*
 * Shows one folder level of a group's files in a ListView. onCreateView reads the arguments,
 * resolves the folder's FolderInfo, binds an ArrayAdapter to the resources list and calls refresh.
 * refresh restarts a DataLoader keyed by the folder's cfid, with the resource URL in its
 * arguments. onLoadFinished replaces the list on status 1, shows the message otherwise, and then
 * shows or hides the empty view. Tapping a folder row starts a new FragmentContainerActivity that
 * hosts another instance of this fragment for that folder; other rows do nothing.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderManager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a group's folder (arguments "group", "folder"): the folder's resources, without the
 * apps its copyright level does not allow (ResourceListCompleteListener). A sub-folder opens on a
 * page of its own.
 */
public class ResourceListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Result>,
        AdapterView.OnItemClickListener {
    Resource resourceOwner;
    FolderInfo folder;
    private Group group;
    private ListView listView;
    private TextView emptyView;
    private View loadingView;
    /**
     * This is the adapter's backing list, so it is refilled in place rather than replaced.
     */
    private final List<Resource> resources = new ArrayList<>();
    private ArrayAdapter<Resource> adapter;

    public static ResourceListFragment newInstance(Bundle args) {
        ResourceListFragment fragment = new ResourceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_resource_list, container, false);
        group = getArguments().getParcelable("group");
        resourceOwner = getArguments().getParcelable("folder");
        folder = ResourceFolderManager.getFolder(resourceOwner);
        listView = (ListView) view.findViewById(R.id.lv_resource);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        loadingView = view.findViewById(R.id.pbWait);
        // An ArrayAdapter given only a layout expects that layout's root to be a TextView, and the
        // cast in getView relies on this too.
        adapter = new ArrayAdapter<Resource>(getActivity(), R.layout.item_group_resource, resources) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(nameOf(getItem(position)));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs after the views and group are set, because refresh uses loadingView, group and
        // folder.
        refresh();
        return view;
    }

    private String nameOf(Resource resource) {
        if (Resource.CATA_FOLDER.equals(resource.getCataid())) {
            return getString(R.string.resource_folder_name, ResourceFolderManager.getFolder(resource).getFolderName());
        }
        // Non-folder content is parsed as a JSON object; for example, {"name":"a.pdf"} shows
        // a.pdf, and content without a name leaves the row blank.
        JsonObject content = JsonParser.parseString(resource.getContent()).getAsJsonObject();
        return content.has("name") ? content.get("name").getAsString() : "";
    }

    public void refresh() {
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.getGroupResourceUrl(1, group.getId(), folder.getCfid(), 0));
        // The folder's cfid serves as the loader id; restartLoader drops any running load under
        // that id, so each refresh fetches again.
        getLoaderManager().restartLoader(folder.getCfid(), args, this);
    }

    public void scrollToTop() {
        listView.setSelection(0);
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        DataLoader loader = new DataLoader(getActivity(), args);
        loader.setOnCompleteListener(new ResourceListCompleteListener(this));
        return loader;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<Result> loader, Result result) {
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            resources.clear();
            resources.addAll((List<Resource>) result.getData());
            adapter.notifyDataSetChanged();
        } else {
            // A failed load only shows the message; the earlier list stays as it was.
            ToastUtils.showText(getActivity(), result.getMessage());
        }
        // Checked after either branch, so a first load that fails shows the empty view.
        emptyView.setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Resource resource = resources.get(position);
        // Only folder rows react to a tap; the new page gets the same group and the tapped folder
        // Resource under the keys this fragment reads.
        if (Resource.CATA_FOLDER.equals(resource.getCataid())) {
            Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
            intent.putExtra("fragment", ResourceListFragment.class.getName());
            intent.putExtra("group", group);
            intent.putExtra("folder", resource);
            startActivity(intent);
        }
    }
}
