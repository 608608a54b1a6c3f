/*
 * Finishes a subscribe request. It parses the response into a SubscribeResult and saves the
 * returned folder and resource for the logged-in user. It then posts a ResourceManager refresh and
 * reports the result to the caller.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataLoadThread;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

class SubscribeCompleteListener implements DataLoadThread.OnCompleteListener {
    final ResourceSubscribeManager manager;
    final ResourceSubscribeManager.SubscribeCallback callback;

    SubscribeCompleteListener(ResourceSubscribeManager resourceSubscribeManager, ResourceSubscribeManager.SubscribeCallback subscribeCallback) {
        manager = resourceSubscribeManager;
        callback = subscribeCallback;
    }

    @Override
    public void onCompleteInBackground(Context context, boolean isOK, int cmd, Result result) {
        DataParser.parseObject(context, result, SubscribeResult.class);
        // Only with status 1 is getData cast to SubscribeResult and anything saved.
        if (result.getStatus() == 1) {
            SubscribeResult subscribeResult = (SubscribeResult) result.getData();
            Resource folder = subscribeResult.getFolder();
            // When nobody is logged in nothing is saved, but the refresh and onComplete still
            // run.
            if (LoginManager.getInstance(context).isLoggedIn()) {
                UserInfo userInfo = LoginManager.getInstance(
                        context).getUser();
                if (folder != null) {
                    // saveResource skips records already stored for this user, so subscribing
                    // again doesn't duplicate them.
                    manager.saveResource(context, userInfo, folder);
                }
                Resource resource = subscribeResult.getSourceVo();
                if (resource != null) {
                    manager.saveResource(context, userInfo, resource);
                }
            }
        }
        // The refresh is posted to mainHandler rather than run here, and it happens whatever the
        // status. onComplete is called on this thread with the same Result, whether or not the
        // subscribe succeeded.
        ResourceSubscribeManager.mainHandler.post(new RefreshRunnable(this, context));
        if (callback != null) {
            callback.onComplete(result);
        }
    }

}
