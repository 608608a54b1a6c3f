/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a billing service that is not rebuilt here:
 * what the app's WeChat entry activity is handed by IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
