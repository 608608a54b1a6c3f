package com.elnoren.mobile.payment;

import android.view.View;

import com.elnoren.mobile.R;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ActivityUtils;

import org.json.JSONObject;

/**
 * Wallet info answer {result, msg: {balance (cents)}}: shows the balance, covers the wallet with
 * its mask when the balance (unknown counts as none) is below the amount, then shows the screen
 * with the pay type chosen. Like category 2, a covered wallet choice falls back to WeChat.
 */
class PayInfoTask extends TaskCallback {

    final PaymentFragment fragment;

    PayInfoTask(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (ActivityUtils.isFinishing(fragment.getActivity())) {
            return;
        }
        int balance = -1;
        try {
            JSONObject json = new JSONObject((String) result);
            if (json.optInt("result") == 1) {
                balance = json.getJSONObject("msg").getInt("balance");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (balance >= 0) {
            fragment.balanceView.setText(fragment.getString(R.string.pay_balance, fragment.formatMoney(balance)));
        }
        if (balance < fragment.money) {
            fragment.walletMask.setVisibility(View.VISIBLE);
            if (fragment.payType == 3) {
                fragment.payType = 1;
            }
        }
        fragment.loadingView.setVisibility(View.GONE);
        fragment.mainView.setVisibility(View.VISIBLE);
        fragment.okButton.setVisibility(View.VISIBLE);
        if (fragment.prizeSign != 1) {
            fragment.selectPayType(fragment.payType);
        }
    }
}
