/*
 * Records each opened resource in ResourceLogStore under the current uid before deciding how to
 * show it. A folder starts FragmentContainerActivity with ResourceListFragment named in the
 * "fragment" extra. Any other kind reads "url" from its content and opens that URL in
 * WebAppViewerActivity. If the content is missing, cannot be parsed or has no url, nothing opens,
 * though the use is still logged.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.store.ResourceLogStore;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.json.JSONObject;

/**
 * Opens a resource and logs it as used: a folder opens the collection, a resource whose content
 * has a "url" opens that page.
 */
public class ResourceOpener {
    private final Activity activity;

    public ResourceOpener(Activity activity) {
        this.activity = activity;
    }

    public void open(Resource resource) {
        if (resource == null) {
            return;
        }
        ResourceLogStore.getInstance(activity).add(ApiUrls.getUid(activity), resource);
        if (Resource.CATA_FOLDER.equals(resource.getCataid())) {
            activity.startActivity(new Intent(activity, FragmentContainerActivity.class)
                    .putExtra("fragment", ResourceListFragment.class.getName()));
            return;
        }
        String url = null;
        try {
            // optString with a null fallback gives null when there is no url key, which skips the
            // viewer below.
            url = new JSONObject(resource.getContent()).optString("url", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (url != null) {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(url);
            activity.startActivity(new Intent(activity, WebAppViewerActivity.class).putExtra("webViewerParams", params));
        }
    }
}
