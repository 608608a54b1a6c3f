/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a billing service that is not rebuilt here: pay
 * answers "resultStatus={6001}" (cancelled, nothing paid) unless a test's own call to
 * answerForTest sets another status; a 9000 answer's result holds the order string it paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String status = UNPAID;

    /** For tests only: the status the next payments answer, or unpaid again for null. */
    public static void answerForTest(String resultStatus) {
        status = resultStatus == null ? UNPAID : resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String result = "9000".equals(status) && orderInfo != null ? orderInfo : "";
        return "resultStatus={" + status + "};memo={};result={" + result + "}";
    }
}
