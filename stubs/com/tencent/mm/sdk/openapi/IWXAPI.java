/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a billing service that is not rebuilt here.
 * Unpaid unless a test installs a WeChat app (WXAPIFactory.installForTest): that app answers a
 * pay request by starting the app's <package>.wxapi.WXPayEntryActivity with its code, and
 * handleIntent hands that code to the activity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {
    private static final String EXTRA_CODE = "wx_stand_in_err_code";
    private final Context context;
    private String appId;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return isWXAppInstalled();
    }

    public boolean isWXAppInstalled() {
        return WXAPIFactory.payAnswer != null;
    }

    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    /** False when no WeChat app takes the request; otherwise its answer comes to the entry activity. */
    public boolean sendReq(PayReq req) {
        if (!isWXAppInstalled() || req.prepayId == null) {
            return false;
        }
        String pkg = context.getPackageName();
        context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                .putExtra(EXTRA_CODE, WXAPIFactory.payAnswer.intValue())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** Hands WeChat's answer carried by the intent to the handler; false for any other intent. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(EXTRA_CODE, -1);
        handler.onResp(resp);
        return true;
    }
}
