/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a billing service that is not rebuilt here.
 * No WeChat app is on the device, so nothing gets paid; only a test's own call to installForTest
 * puts one there, answering pay requests with the code the test chose.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /** The code the device's WeChat app answers a pay request with (0 paid); null: no WeChat app. */
    static Integer payAnswer;

    /** For tests only: a WeChat app answering errCode, or none again for null. */
    public static void installForTest(Integer errCode) {
        payAnswer = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        IWXAPI api = new IWXAPI(context);
        api.registerApp(appId);
        return api;
    }
}
