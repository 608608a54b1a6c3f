/*
 * Manages subscribing to and removing collected resources through one shared instance. subscribe
 * posts the resource on a DataLoadThread. SubscribeCompleteListener then saves the returned
 * records to ResourceStore and posts a ResourceManager refresh on mainHandler. confirmRemove asks
 * the user first and deletes only on confirmation, through DeleteClickListener. ChangeListeners
 * are called only when notifyListeners is invoked.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.store.ResourceStore;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.loader.DataLoadThread;
import com.fanzhou.loader.Result;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 内容订阅管理
 */
public class ResourceSubscribeManager {

    public interface ChangeListener {
        void onChanged();
    }

    public interface SubscribeCallback {
        void onStart();

        void onComplete(Result result);
    }

    /**
     * DeleteOperationCallback calls onDeleted only when the delete succeeds.
     */
    public interface RemoveCallback {
        void onStart();

        void onDeleted();
    }

    private static ResourceSubscribeManager instance;

    /**
     * Created on whichever thread first loads this class and bound to that thread's Looper, so
     * that thread must have one; subscribe completions post refreshes through it.
     */
    static Handler mainHandler = new Handler();

    private ResourceSubscribeManager() {
    }

    /**
     * A set, so adding the same listener twice registers it once.
     */
    private Set<ChangeListener> listeners = new HashSet();

    public static ResourceSubscribeManager getInstance() {
        // Checks again inside the lock so that a thread which waited doesn't create a second
        // instance.
        if (instance == null) {
            synchronized (ResourceSubscribeManager.class) {
                if (instance == null) {
                    instance = new ResourceSubscribeManager();
                }
            }
        }
        return instance;
    }

    public void notifyListeners() {
        for (ChangeListener l : listeners) {
            if (l != null) {
                l.onChanged();
            }
        }
    }

    /**
     * Sends cataid, key and content as UTF-8 multipart fields to the URL placed in the bundle.
     * onStart fires on the calling thread before the load thread starts, and onComplete comes
     * later from SubscribeCompleteListener. If building the request throws, the error is only
     * printed and no onComplete follows.
     */
    public void subscribe(Context context,
                          Resource resource,
                          SubscribeCallback callback) {
        try {
            String url = ApiUrls.getSubscribeUrl();
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", url);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("cataid", new StringBody(resource.getCataid(), Charset.forName("UTF-8")));
            entity.addPart("key", new StringBody(resource.getKey(), Charset.forName("UTF-8")));
            entity.addPart("content", new StringBody(resource.getContent(), Charset.forName("UTF-8")));
            if (callback != null) {
                callback.onStart();
            }
            DataLoadThread loadThread = new DataLoadThread(context, 0, bundle, entity);
            loadThread.setOnCompleteListener(new SubscribeCompleteListener(this, callback));
            loadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmRemove(Context context, Resource resource, RemoveCallback callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        // The default message asks to remove. For a resource with this cataid whose content names
        // the current user's id, the message asks to delete instead.
        String title = context.getString(R.string.something_xuexitong_isremoveclloction, "(>﹏<)");
        if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
            if (ResourceContentParser.parseUserId(resource.getContent()) != null) {
                if (ResourceContentParser.parseUserId(resource.getContent()).equals(ApiUrls.getUid
                        (context))) {
                    title = context.getString(R.string.something_xuexitong_isdeleteclloction, "(>﹏<)");
                }
            }
        }
        confirmDialog.setTitle("提示");
        confirmDialog.setMessage(title);
        // Only the positive button deletes; the negative one just dismisses.
        confirmDialog.setPositiveButton(R.string.btn_ok, new DeleteClickListener(this, context, resource,
                callback));
        confirmDialog.setNegativeButton(R.string.btn_no, new CancelClickListener(this));
        confirmDialog.show();
    }

    boolean saveResource(Context context, UserInfo userInfo, Resource resource) {
        // A resource already stored for this user, cataid and key counts as saved and isn't
        // written again. Otherwise it gets the owner, unit and next order, and the insert result
        // is returned.
        boolean b = ResourceStore.getInstance(context).contains(userInfo.getId(), resource.getCataid(),
                resource.getKey());
        if (!b) {
            resource.setOwner(userInfo.getId());
            resource.setUnitId(userInfo.getUnitId());
            resource.setOrder(ResourceStore.getInstance(context).nextOrder());
            return ResourceStore.getInstance(context).insert(resource);
        }
        return true;
    }

    public void addListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(ChangeListener l) {
        listeners.remove(l);
    }

}
