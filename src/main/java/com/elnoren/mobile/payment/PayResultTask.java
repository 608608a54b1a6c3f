/*
 * Handles the reply to the verify request. It hides the loading view, reads the success flag and
 * error text from the JSON, and always passes both to the fragment's showResult, even when parsing
 * fails.
 */
package com.elnoren.mobile.payment;

import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ActivityUtils;

import org.json.JSONObject;

/**
 * Alipay verify answer {result, msg} or {result: 0, errorMsg}: shows the result; no answer is a
 * failure.
 */
class PayResultTask extends TaskCallback {

    final PaymentFragment fragment;

    PayResultTask(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        // Stops early once the activity is finishing, leaving the views untouched.
        if (ActivityUtils.isFinishing(fragment.getActivity())) {
            return;
        }
        fragment.loadingView.setVisibility(View.GONE);
        boolean success = false;
        String errorMsg = null;
        try {
            JSONObject json = new JSONObject((String) result);
            // Any result other than 1 is a failure, including a missing key, for which optInt
            // gives 0.
            success = json.optInt("result") == 1;
            // optString gives "" when the key is absent, so a successful reply usually passes an
            // empty message.
            errorMsg = json.optString("errorMsg");
        } catch (Exception e) {
            // A null or non-JSON reply lands here, leaving success false and errorMsg null.
            e.printStackTrace();
        }
        fragment.showResult(success, errorMsg);
    }
}
