/*
 * Background job that asks the server to move the selected resources into another folder. It
 * writes each resource's cataid and key into a JSON array and posts it as multipart form data,
 * together with the user id and the target folder id. It turns the reply into a Result and posts a
 * MoveResultRunnable carrying that Result to the fragment's handler, so the follow-up runs on the
 * handler's thread.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

class MoveRunnable implements Runnable {

    final FolderSelectListener parent;
    final long folderId;
    final Context context;

    MoveRunnable(FolderSelectListener parent, long folderId, Context context) {
        this.parent = parent;
        this.folderId = folderId;
        this.context = context;
    }

    @Override
    public void run() {
        // Status is set to 1 only when the server answers result 1; an empty reply leaves this
        // Result with neither status nor message set.
        Result result = new Result();
        try {
            JSONArray array = new JSONArray();
            for (Resource resource : (ArrayList<Resource>) parent.resourceList) {
                JSONObject json = new JSONObject();
                json.put("cataid", resource.getCataid());
                json.put("key", resource.getKey());
                array.put(json);
            }

            MultipartEntity entity = new MultipartEntity();
            StringBody body = new StringBody(LoginManager.getInstance(parent.owner.mActivity).getUser().getId(), Charset.forName("UTF-8"));
            entity.addPart("uid", body);
            body = new StringBody("" + folderId, Charset.forName("UTF-8"));
            entity.addPart("cfid", body);
            body = new StringBody(array.toString(), Charset.forName("UTF-8"));
            entity.addPart("data", body);
            String content = NetworkUtils.post(ApiUrls.getMoveResourcesUrl(), entity);
            if (!StringUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                if (json.optInt("result") == 1) {
                    result.setStatus(1);
                    result.setMessage("操作成功");
                } else {
                    result.setMessage("操作失败");
                }
            }
        } catch (Exception e) {
            // Any failure (JSON, network or a missing user) is folded into the Result by
            // DataParser instead of being thrown, so the post below still happens.
            e.printStackTrace();
            DataParser.processError(context, result, e, null);
        }

        // Reached on success and on failure alike, so the fragment receives a Result for every
        // move attempt.
        parent.owner.handler.post(new MoveResultRunnable(this, result));
    }
}
