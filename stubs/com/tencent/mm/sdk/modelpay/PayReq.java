/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a billing service that is not rebuilt here:
 * a pay request, the server's signed fields copied in by the app.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
