/*
 * Lists a folder's resources in a RecyclerView, one row each showing the parsed title with a
 * folder or file icon, and hands a tapped row's resource to the FolderItemListener. The view type
 * of each row comes from its cataid and pin sign. Every type inflates the same layout, so the type
 * decides only the icon here and what the swipe menu offers.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.List;

/**
 * The rows of a collection folder. The view type tells the swipe menu what the row is: a folder
 * (29, pinned 30) or another resource (416, pinned 448).
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

    public interface FolderItemListener {
        void onItemClick(Resource resource);
    }

    private final Context context;
    private final List<Resource> resources;
    private FolderItemListener listener;

    public FolderAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setFolderItemListener(FolderItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Resource resource = resources.get(position);
        // Only a topsign of exactly 1 counts as pinned; any other value gives the unpinned code.
        boolean pinned = resource.getTopsign() == 1;
        // A folder yields 30 when pinned and 29 otherwise; any other resource yields 448 or 416.
        if (Resource.CATA_FOLDER.equals(resource.getCataid())) {
            return pinned ? 30 : 29;
        }
        return pinned ? 448 : 416;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Resource resource = resources.get(position);
        // The type is computed again here so the icon follows the same rule: only 29 and 30 get
        // the folder icon, every other type the file icon.
        int type = getItemViewType(position);
        holder.nameView.setText(ResourceContentParser.parseTitle(resource));
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(type == 29 || type == 30
                ? R.drawable.ic_resource_folder : R.drawable.ic_resource_file, 0, 0, 0);
        // The resource is captured at each bind, so a recycled holder reports its current row; the
        // listener is read only at tap time, so one set after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(resource);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;

        Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // Every row hides the layout's checkbox.
            itemView.findViewById(R.id.cb_check).setVisibility(View.GONE);
        }
    }
}
