/*
 * Keeps one process-wide collection tree and rebuilds it on each load. loadResources fetches the
 * list with ResourceListTask on the thread pool. buildTree then links each item under its folder,
 * syncs stored share types, and swaps the new root in. Each load path shown ends in loaded, which
 * calls the optional LoadListener and then ResourceSubscribeManager.notifyListeners.
 * deleteResource posts the removal to the server and edits the current tree from a main-looper
 * handler. currentFolder is shared state set and read through static methods.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.store.ResourceStore;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataLoadThread;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.task.TaskListenerAdapter;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.StringUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * The signed-in user's collection as a tree: the root folder holds the resources whose cfid is -1,
 * each folder those whose cfid is its own. It is loaded from the server's resource list
 * (ResourceListTask); folders also kept on the device keep their stored share type. Each load
 * tells the listener that asked for it, then the ResourceSubscribeManager change listeners.
 */
public class ResourceManager {

    public interface LoadListener {
        void onStart();

        void onLoaded(Context context);
    }

    public interface RsLoadListener {
        void onLoadStart();

        void onLoadComplete(long folderId, List<Resource> resources, UserInfo user);
    }

    public interface ResourceOperationListener {
        void onStart();

        void onSuccess(Context context, List<Resource> resources, boolean isTop, String message);

        void onFailure(Context context, List<Resource> resources, boolean isTop, String message);
    }

    private static ResourceManager instance;
    /**
     * Starts as an empty root with no child list, so getRootFolder and findResource work before
     * the first load. A successful load or a signed-out reset replaces it whole.
     */
    private Resource root = ResourceFolderManager.createRootFolder();
    private Resource currentFolder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * synchronized so two threads asking at the same time cannot create two managers.
     */
    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * The context is not used; every caller gets the same single instance.
     */
    public static ResourceManager getInstance(Context context) {
        return getInstance();
    }

    public Resource getRootFolder() {
        return root;
    }

    /** The folder open in the collection screens, else the root. */
    public static Resource getCurrentFolder() {
        Resource current = getInstance().currentFolder;
        // Falls back to the root when no folder was set or after setCurrentFolder(null).
        return current != null ? current : getInstance().root;
    }

    public static void setCurrentFolder(Resource folder) {
        getInstance().currentFolder = folder;
    }

    /** The resource of the tree with this key (the root for the root's key), or null. */
    public Resource findResource(String key) {
        // Breadth-first from the root, so if a key appears at several depths the shallowest match
        // is returned; within a depth, list order decides.
        Queue<Resource> queue = new ArrayDeque<Resource>();
        queue.add(root);
        while (!queue.isEmpty()) {
            Resource resource = queue.poll();
            if (StringUtils.isEqual(resource.getKey(), key)) {
                return resource;
            }
            if (resource.getSubResource() != null) {
                queue.addAll(resource.getSubResource());
            }
        }
        return null;
    }

    /** Loads the tree again; the listener (may be null) hears the start and the end. */
    public void loadResources(final Context context, final LoadListener listener) {
        // The application context is used for the login lookup and buildTree; the caller's own
        // context is what the listener receives.
        final Context app = context.getApplicationContext();
        final UserInfo user = LoginManager.getInstance(app).getUser();
        if (listener != null) {
            listener.onStart();
        }
        // Signed out: the tree is reset to an empty root and listeners are told at once on this
        // thread, without any request.
        if (user == null) {
            root = ResourceFolderManager.createRootFolder();
            loaded(context, listener);
            return;
        }
        ResourceListTask task = new ResourceListTask(user);
        task.setListener(new TaskListenerAdapter() {
            @Override
            public void onPostExecute(Object result) {
                TMsgList<Resource> list = (TMsgList<Resource>) result;
                // Only a result of 1 rebuilds the tree. On any other result the previous tree is
                // kept, and listeners are still told the load ended.
                if (list.getResult() == 1) {
                    buildTree(app, user, list.getMsg());
                }
                loaded(context, listener);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ApiUrls.getResourceListUrl(user.getId())});
    }

    private void loaded(Context context, LoadListener listener) {
        if (listener != null) {
            listener.onLoaded(context);
        }
        // Change listeners run after the caller's own listener, on successful loads, failed loads
        // and signed-out resets alike.
        ResourceSubscribeManager.getInstance().notifyListeners();
    }

    /** Loads the tree again and hands the listener the items of the folder (-1: the root). */
    public void loadResources(Context context, final long folderId, final RsLoadListener listener) {
        // Called without a null check, so this overload needs a listener, unlike the LoadListener
        // overload.
        listener.onLoadStart();
        loadResources(context, new LoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(Context context) {
                // itemsOf reads the freshly built tree and returns a copy, so the receiver may
                // change the list without touching the tree.
                listener.onLoadComplete(folderId, itemsOf(folderId), LoginManager.getInstance(context).getUser());
            }
        });
    }

    private List<Resource> itemsOf(long folderId) {
        Resource folder = root;
        // -1 stands for the root. Any other id is searched through FolderTree, and an unknown id
        // gives an empty list rather than null.
        if (folderId != -1) {
            Folder found = new FolderTree(root).findFolder(folderId);
            folder = found == null ? null : found.getResource();
        }
        return folder == null || folder.getSubResource() == null ? new ArrayList<Resource>()
                : new ArrayList<Resource>(folder.getSubResource());
    }

    /**
     * Works in two passes. First, every folder with parsable content gets an empty child list and
     * is indexed by its FolderInfo cfid. Then each item goes under the folder whose cfid equals
     * the item's cfid. For example, a folder whose content has cfid 7 becomes the parent of an
     * item with cfid 7, while an item with cfid -1 or with no matching folder goes under the new
     * root.
     */
    private void buildTree(Context context, UserInfo user, List<Resource> resources) {
        Resource newRoot = ResourceFolderManager.createRootFolder();
        newRoot.setSubResource(new ArrayList<Resource>());
        Map<Long, Resource> folders = new HashMap<Long, Resource>();
        for (Resource resource : resources) {
            if (Resource.CATA_FOLDER.equals(resource.getCataid()) && resource.getContents() != null) {
                resource.setSubResource(new ArrayList<Resource>());
                // If two folders carry the same cfid, the later one in the list replaces the
                // earlier in the map and receives all the matching items.
                folders.put((long) ((FolderInfo) resource.getContents()).getCfid(), resource);
            }
        }
        for (Resource resource : resources) {
            Resource parent = folders.get(resource.getCfid());
            // The parent == resource check stops a folder whose own cfid equals its content cfid
            // from holding itself; such a folder goes under the root.
            if (parent == null || parent == resource) {
                parent = newRoot;
            }
            resource.setParent(parent);
            parent.getSubResource().add(resource);
        }
        FolderTree tree = new FolderTree(newRoot);
        ResourceShareSync shareSync = new ResourceShareSync(context);
        for (Map.Entry<Long, Resource> folder : folders.entrySet()) {
            // Only folders the device also stores for this user are synced; the stored key is the
            // cfid as decimal text, for example 7 becomes "7".
            if (ResourceStore.getInstance(context).contains(user.getId(), Resource.CATA_FOLDER, folder.getKey() + "")) {
                shareSync.syncShareType(user, tree, folder.getKey(), folder.getValue());
            }
        }
        // The new root replaces the old one in a single assignment after it is complete, and
        // nothing from the old tree is carried over.
        root = newRoot;
    }

    /** Removes the resource from the user's collection on the server, then from the tree. */
    public void deleteResource(final Context context, final Resource resource, final ResourceOperationListener listener) {
        // Called on the caller's thread before the request is built.
        listener.onStart();
        final List<Resource> list = Collections.singletonList(resource);
        try {
            JSONObject item = new JSONObject();
            item.put("cataid", resource.getCataid());
            item.put("key", resource.getKey());
            MultipartEntity entity = new MultipartEntity();
            // The server gets a one-element JSON array of cataid and key in the multipart field
            // "data", encoded as UTF-8, for example [{"cataid":"100000017","key":"k1"}].
            entity.addPart("data", new StringBody(new JSONArray().put(item).toString(), Charset.forName("UTF-8")));
            Bundle args = new Bundle();
            args.putString("apiUrl", ApiUrls.getDeleteResourcesUrl(ApiUrls.getUid(context)));
            DataLoadThread thread = new DataLoadThread(context, 0, args, entity);
            thread.setOnCompleteListener(new DataLoadThread.OnCompleteListener() {
                @Override
                public void onCompleteInBackground(Context app, boolean isOK, int cmd, final Result result) {
                    // Status parsing runs on the load thread; the tree edit and the listener calls
                    // are posted to the main looper.
                    DataParser.parseResultStatus(app, result);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.getStatus() == 1) {
                                // An item with no parent is looked for in the current root's list.
                                // remove uses Resource.equals, so it matches by cataid and key.
                                Resource parent = resource.getParent() == null ? root : resource.getParent();
                                if (parent.getSubResource() != null) {
                                    parent.getSubResource().remove(resource);
                                }
                                listener.onSuccess(context, list, false, result.getMessage());
                            } else {
                                listener.onFailure(context, list, false, result.getMessage());
                            }
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            // Building the request can throw. The failure is then reported at once on the caller's
            // thread, and the tree is left unchanged.
            listener.onFailure(context, list, false, e.getMessage());
        }
    }

    public void refresh(Context context) {
        // A null listener means only the ResourceSubscribeManager change listeners learn of this
        // reload.
        loadResources(context, (LoadListener) null);
    }

    /** After the collection changed on the server: loads it again. */
    public void notifyChanged(Context context) {
        refresh(context);
    }
}
