/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a billing service that is not rebuilt here:
 * WeChat's answer to a request; errCode 0 is success.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
