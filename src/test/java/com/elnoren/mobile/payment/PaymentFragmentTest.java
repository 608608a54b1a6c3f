/*
 * Robolectric tests for PaymentFragment covering the wallet, Alipay and WeChat payment paths
 * against the replacement server. order() builds the launching arguments, and openLoaded() waits
 * until the OK button appears, which marks the page as ready. The balance and status helpers then
 * read the results from the server's "wallets" and "payOrders" tables. Alipay and WeChat are stood
 * in for by the PayTask.answerForTest and WXAPIFactory.installForTest hooks, which the @After
 * method sets back to null so one test's answer does not reach the next.
 */
package com.elnoren.mobile.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ServerRule;
import com.elnoren.mobile.wxapi.WXPayEntryActivity;
import com.elnoren.server.ReplacementServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Null answers mean Alipay returns no success code and WeChat counts as not installed, which
     * is the state the later tests start from.
     */
    @After
    public void billingAnswersUnpaidAgain() {
        WXAPIFactory.installForTest(null);
        PayTask.answerForTest(null);
    }

    /** The arguments of a stored order: its amount and its signed orderInfo. */
    private static Intent order(String id, int money) {
        // Only orders 7001 and 7002 exist on the server. Each gets its own fixed sign and title,
        // and any other id would get 7002's values.
        String sign = id.equals("7001") ? "5e1a07" : "09c3b4";
        String title = id.equals("7001") ? "红包" : "奖励";
        // orderInfo is a JSON string carrying params, params_sign and empty chparams and
        // chparams_sign fields.
        return new Intent().putExtra("money", money).putExtra("orderInfo", "{\"params\":\"order=" + id
                + "&title=" + title + "\",\"params_sign\":\"" + sign + "\",\"chparams\":\"\",\"chparams_sign\":\"\"}");
    }

    /**
     * Tests that assert on the screen before it finishes loading call ServerRule.open directly
     * instead.
     */
    private PaymentFragment openLoaded(Intent args) throws Exception {
        PaymentFragment fragment = ServerRule.open(PaymentFragment.class, args);
        ServerRule.waitUntil(() -> fragment.okButton.getVisibility() == View.VISIBLE);
        return fragment;
    }

    /**
     * Balances are in cents, so 500 is shown as ¥5.
     */
    private int balance(String uid) {
        return ReplacementServer.find(server.server.data.getAsJsonArray("wallets"), "uid", uid).get("balance").getAsInt();
    }

    private int status(String orderId) {
        return ReplacementServer.find(server.server.data.getAsJsonArray("payOrders"), "id", orderId).get("status").getAsInt();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the failure dialog and answers its message. */
    private static String failure() throws Exception {
        // The wait needs a showing dialog, because the latest dialog may be an earlier
        // confirmation that is already dismissed.
        ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
        dialog.findViewById(R.id.btn_ok).performClick();
        return message;
    }

    /**
     * Success means the activity finishes with RESULT_OK and shows the success toast.
     */
    private static void waitForResultOk(Activity activity) throws Exception {
        ServerRule.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRedPacketPaidFromTheWalletMovesTheBalance() throws Exception {
        server.signIn("student");
        // Category 3 with a toUid is a red packet. The screen title comes from the category, not
        // from orderTitle, and money 150 cents is shown as ¥1.5.
        PaymentFragment fragment = openLoaded(order("7001", 150).putExtra("category", 3).putExtra("toUid", "1001")
                .putExtra("orderTitle", "奖励"));
        Activity activity = fragment.getActivity();
        assertEquals("发红包", text(activity, R.id.tvTitle));
        assertEquals("¥1.5", text(activity, R.id.tvMoney));
        assertEquals("余额：¥5", fragment.balanceView.getText().toString());
        assertTrue(fragment.walletCheck.isChecked());

        fragment.okButton.performClick();
        // Paying from the wallet asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitForResultOk(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The payer's 500 drops by 150 to 350, the receiver rises by 150 to 20150, and the order's
        // status becomes 1.
        assertEquals(350, balance("1002"));
        assertEquals(20150, balance("1001"));
        assertEquals(1, status("7001"));
    }

    @Test
    public void anAlipayPaymentIsVerifiedByTheServerAndTheChoiceIsKept() throws Exception {
        server.signIn("student");
        // The answer code 9000 counts as a successful Alipay payment.
        PayTask.answerForTest("9000");
        PaymentFragment fragment = openLoaded(order("7001", 150).putExtra("orderTitle", "课程费用"));
        assertEquals("课程费用", text(fragment.getActivity(), R.id.tvTitle));
        // Choosing the Alipay row unchecks the wallet row, since only one method is checked at a
        // time.
        fragment.getActivity().findViewById(R.id.vg_ali_pay).performClick();
        assertTrue(fragment.aliCheck.isChecked());
        assertFalse(fragment.walletCheck.isChecked());

        fragment.okButton.performClick();
        waitForResultOk(fragment.getActivity());
        assertEquals(1, status("7001"));
        // An Alipay payment leaves the wallet balance at 500.
        assertEquals(500, balance("1002"));

        // A new payment screen preselects Alipay because the previous choice was kept.
        PaymentFragment again = openLoaded(order("7002", 1000));
        assertTrue(again.aliCheck.isChecked());
    }

    @Test
    public void alipayAnswersOtherThan9000AreNotVerified() throws Exception {
        server.signIn("student");
        // With no answer set, Alipay reports failure and the fragment shows the failure dialog.
        PaymentFragment fragment = openLoaded(order("7001", 150));
        fragment.getActivity().findViewById(R.id.vg_ali_pay).performClick();
        fragment.okButton.performClick();
        assertEquals("支付失败！", failure());

        // Answer 8000 only shows the pending-confirmation toast. After idling, the activity is
        // still open and the order stays unpaid.
        PayTask.answerForTest("8000");
        fragment.okButton.performClick();
        ServerRule.waitUntil(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
        ServerRule.idle();
        assertFalse(fragment.getActivity().isFinishing());
        assertEquals(0, status("7001"));
    }

    @Test
    public void withoutWalletWeChatPaysOnlyWhenInstalledAndAnswersThroughItsEntryActivity() throws Exception {
        server.signIn("student");
        // Category 2 hides the wallet row, so WeChat is checked by default.
        PaymentFragment fragment = ServerRule.open(PaymentFragment.class, order("7001", 150).putExtra("category", 2));
        Activity activity = fragment.getActivity();
        assertEquals(View.GONE, activity.findViewById(R.id.vg_wallet_pay).getVisibility());
        assertTrue(fragment.wxCheck.isChecked());

        fragment.okButton.performClick();
        // While WeChat is not installed, the fragment shows a toast and hides the loading view
        // without sending anything.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());

        // Once installed, paying starts WXPayEntryActivity, and setting that activity up delivers
        // the answer that finishes the payment.
        WXAPIFactory.installForTest(0);
        fragment.okButton.performClick();
        Intent[] started = new Intent[1];
        ServerRule.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup();
        waitForResultOk(activity);
    }

    @Test
    public void aRewardIsPaidFromTheWalletOnlyAndTheServerRefusesTooSmallABalance() throws Exception {
        server.signIn("student");
        // With prize_sign set, the wallet mask is shown, and clicking the WeChat row leaves the
        // wallet checked.
        PaymentFragment fragment = openLoaded(order("7002", 1000).putExtra("prize_sign", 1));
        assertEquals(View.VISIBLE, fragment.walletMask.getVisibility());
        fragment.getActivity().findViewById(R.id.vg_wx_pay).performClick();
        assertFalse(fragment.wxCheck.isChecked());
        assertTrue(fragment.walletCheck.isChecked());

        fragment.okButton.performClick();
        // After confirmation the server refuses, because the 1000-cent order exceeds the 500
        // balance, so neither the balance nor the order changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("余额不足", failure());
        assertEquals(500, balance("1002"));
        assertEquals(0, status("7002"));
    }

    @Test
    public void theAmountIsShownFromCentsAndNoAmountIsRefused() throws Exception {
        server.signIn("student");
        // Without arguments the fragment shows the parameter error toast and finishes its
        // activity.
        PaymentFragment fragment = ServerRule.open(PaymentFragment.class, new Intent());
        assertEquals("支付参数错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.getActivity().isFinishing());
        // formatMoney divides cents by 100 and groups thousands without trailing zeros: 12345
        // becomes ¥123.45 and 150000 becomes ¥1,500.
        assertEquals("¥123.45", fragment.formatMoney(12345));
        assertEquals("¥1,500", fragment.formatMoney(150000));
    }
}
