package com.elnoren.mobile.resource;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.resource.ui.FolderPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the folder of the collection that resources move to: the root and every folder, but not
 * the folder they are in nor a folder being moved (or one inside it).
 */
public class MoveFolderDialog extends Dialog {
    private FolderPicker.OnFolderSelectedListener listener;

    public MoveFolderDialog(Activity activity) {
        super(activity);
    }

    public void setOnFolderSelectedListener(FolderPicker.OnFolderSelectedListener listener) {
        this.listener = listener;
    }

    public void setDialogListener(DialogInterface.OnDismissListener dialogListener) {
        setOnDismissListener(dialogListener);
    }

    /**
     * Lists the folders; currentFolderId is the folder the resources are in, moving the
     * resources. depth, showCreate and showRoot are the caller's display choices: the root is
     * listed when showRoot.
     */
    public void show(long currentFolderId, int depth, boolean showCreate, boolean showRoot, ArrayList<Resource> moving) {
        final List<Resource> folders = new ArrayList<Resource>();
        List<String> names = new ArrayList<String>();
        collect(ResourceManager.getInstance().getRootFolder(), currentFolderId, showRoot, moving, folders, names);
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                Resource folder = folders.get(position);
                if (listener != null) {
                    listener.onSelectedFolderId(((FolderInfo) folder.getContents()).getCfid(), folder);
                }
            }
        });
        setContentView(listView);
        show();
    }

    private static void collect(Resource folder, long currentFolderId, boolean listed, List<Resource> moving,
                                List<Resource> folders, List<String> names) {
        if (moving.contains(folder)) {
            return;
        }
        if (listed && ((FolderInfo) folder.getContents()).getCfid() != currentFolderId) {
            folders.add(folder);
            names.add(ResourceContentParser.parseTitle(folder));
        }
        if (folder.getSubResource() != null) {
            for (Resource sub : folder.getSubResource()) {
                if (Resource.CATA_FOLDER.equals(sub.getCataid()) && sub.getContents() != null) {
                    collect(sub, currentFolderId, true, moving, folders, names);
                }
            }
        }
    }
}
