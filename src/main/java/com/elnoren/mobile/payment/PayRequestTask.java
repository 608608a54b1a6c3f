/*
 * Posts the payment order to the server off the main thread and dispatches the reply according to
 * the pay type. The request carries the order fields parsed from the fragment's orderInfo JSON,
 * plus the type, uuid, prize sign and target uid. On the main thread the reply either shows an
 * error, starts WeChat Pay with the returned msg object, turns msg into a map for Alipay, or
 * reports success for a wallet payment.
 */
package com.elnoren.mobile.payment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

class PayRequestTask extends AsyncTask<Void, Void, String> {

    final PaymentFragment fragment;
    final int payType;

    PayRequestTask(PaymentFragment fragment, int payType) {
        this.fragment = fragment;
        this.payType = payType;
    }

    @Override
    protected String doInBackground(Void[] params) {
        return buildPayRequest(params);
    }

    @Override
    protected void onPostExecute(String response) {
        handlePayResponse(response);
    }

    protected String buildPayRequest(Void[] params) {
        String url = ApiUrls.getPayOrderUrl();
        String response;
        // A missing URL, unparsable orderInfo or a network error all yield null, which
        // handlePayResponse answers only by scheduling the dismiss runnable.
        if (TextUtils.isEmpty(url)) {
            response = null;
        } else {
            try {
                JSONObject json = new JSONObject(fragment.orderInfo);
                // The values are positional and must stay aligned with the key array below: "1"
                // goes to versionType, payType to type, and so on through targetUid to toUid. Keys
                // missing from orderInfo become empty strings through optString.
                String[] valueStrings = new String[]{"1", payType + "",
                        json.optString("params"), json.optString("chparams"),
                        json.optString("params_sign"),
                        json.optString("chparams_sign"), fragment.uuid,
                        fragment.prizeSign + "", fragment.targetUid};
                ArrayList pairs = ApiUrls.buildParams(
                        new String[]{"versionType", "type", "params",
                                "chparams", "params_sign", "chparams_sign",
                                "uuid", "prize_sign", "toUid"}, valueStrings);
                response = NetworkUtils.post(url, pairs);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    protected void handlePayResponse(String response) {
        if (!ActivityUtils.isFinishing(fragment.getActivity())) {
            // DismissRunnable is scheduled 1500 ms later whether or not the response is usable; if
            // the activity is finishing, nothing is scheduled or shown.
            fragment.handler.postDelayed(new DismissRunnable(this), 1500L);
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    int result = json.optInt("result");
                    // optInt gives 0 for a missing result, so such a reply counts as a failure; an
                    // absent errorMsg is an empty string, which showResult replaces with its
                    // default text.
                    if (result != 1) {
                        String errorMsg = json.optString("errorMsg");
                        fragment.showResult(false, errorMsg);
                    } else {
                        json = json.optJSONObject("msg");
                        if (json != null) {
                            // A result of 1 with no msg object, or a payType other than 1 to 3,
                            // shows nothing.
                            if (payType == 1) {
                                fragment.startWxPay(json);
                            } else if (payType == 2) {
                                // The type token gives Gson the generic Map type, so msg's fields
                                // become map entries; AliPayTask later reads "sa" from this map.
                                Type type = new MapTypeToken(this).getType();
                                Map values = (Map) JsonHelper.getInstance().fromJson(json.toString(), type);
                                fragment.startAliPay(values);
                            } else if (payType == 3) {
                                fragment.showResult(true, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fragment.showResult(false, null);
                }
            }
        }
    }

}
