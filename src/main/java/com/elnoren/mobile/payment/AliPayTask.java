/*
 * Runs an Alipay payment off the main thread. The background step hands the order string from the
 * server's parameters to the Alipay SDK PayTask. The main-thread step parses the SDK result and
 * routes it back to PaymentFragment: server verification, a pending notice, or a failure dialog.
 */
package com.elnoren.mobile.payment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elnoren.mobile.pay.PayResultParser;
import com.fanzhou.util.ToastUtils;

import java.util.Map;

class AliPayTask extends AsyncTask<Void, Void, String> {

    final PaymentFragment fragment;
    final Map payParams;

    AliPayTask(PaymentFragment fragment, Map payParams) {
        this.fragment = fragment;
        this.payParams = payParams;
    }

    @Override
    protected String doInBackground(Void[] params) {
        return pay2(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleAliResult(result);
    }

    protected String pay2(Void[] params) {
        // The signed order string is read from the "sa" entry of the map built by PayRequestTask.
        String orderString = (String)payParams.get("sa");
        PayTask task = new PayTask(fragment.mActivity);
        // PayTask.pay blocks until the payment flow returns, which is why it runs in
        // doInBackground; true asks the SDK to show its loading indicator.
        return task.pay(orderString, true);
    }

    protected void handleAliResult(String result) {
        PayResultParser parserParser = new PayResultParser(result);
        String resultString = parserParser.getResult();
        String resultStatus = parserParser.getResultStatus();
        // Status "9000" goes on to server verification, "8000" only shows a "confirming" toast
        // with no further step, and any other status is shown as a failure.
        if (TextUtils.equals(resultStatus, "9000")) {
            fragment.verifyPayResult(resultString);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            ToastUtils.showText(fragment.mActivity, "支付结果确认中");
        } else {
            fragment.showResult(false, null);
        }
    }

}
