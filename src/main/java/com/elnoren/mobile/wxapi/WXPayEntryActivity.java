package com.elnoren.mobile.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.pay.event.PayResultEvent;
import com.fanzhou.AppConfig;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Where WeChat answers a pay request (WeChat starts <package>.wxapi.WXPayEntryActivity): posts a
 * PayResultEvent, paid when the answer's code is 0, for the payment screen, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, AppConfig.wxAppId).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new PayResultEvent(resp.errCode == 0));
    }
}
