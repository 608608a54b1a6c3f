/*
 * Shows a payment screen where the user picks wallet, WeChat Pay or Alipay to pay an order passed
 * in the arguments. onAttach reads the arguments and the last used pay type, registers with
 * EventBus and sets up the WeChat API. onActivityCreated wires the option listeners and, except
 * for category 2, loads wallet info first. Submitting runs PayRequestTask, whose reply starts the
 * chosen channel; Alipay results return through AliPayTask and are verified on the server, and
 * WeChat results arrive as PayResultEvent. Every task runs on one single-thread executor, in
 * submission order, until onDestroy shuts it down.
 */
package com.elnoren.mobile.payment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.pay.event.PayResultEvent;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.AppConfig;
import com.fanzhou.task.HttpRequestTask;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment {

    private Button leftButton;
    private TextView titleView;
    private Button rightButton;

    private TextView moneyView;

    View mainView;

    LinearLayout walletLayout;

    CheckBox walletCheck;
    TextView balanceView;
    View walletMask;

    private LinearLayout wxLayout;

    CheckBox wxCheck;

    private View spareView;
    private TextView spareText;
    private CheckBox spareCheck;

    private LinearLayout aliLayout;

    CheckBox aliCheck;

    Button okButton;

    View loadingView;
    TextView loadingText;

    /**
     * Amount in hundredths, divided by 100 for display; 0 makes onAttach finish the activity.
     */
    int money;
    String orderInfo;
    private int category;
    private String orderTitle;
    int prizeSign;
    String targetUid;
    private IWXAPI wxApi;
    /**
     * Runs one task at a time in submission order; after onDestroy shuts it down, new tasks are
     * skipped by the isShutdown checks.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler();

    // 支付方式：1 微信，2 支付宝，3 钱包
    int payType = 3;
    /**
     * Generated once per fragment instance and sent with every pay request from this screen, so
     * repeated submits carry the same value.
     */
    String uuid = UUID.randomUUID().toString();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        leftButton = (Button) view.findViewById(R.id.btnLeft);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        rightButton = (Button) view.findViewById(R.id.btnRight);

        moneyView = (TextView) view.findViewById(R.id.tvMoney);

        mainView = view.findViewById(R.id.vMain);

        walletLayout = (LinearLayout) view.findViewById(R.id.vg_wallet_pay);


        walletCheck = (CheckBox) view.findViewById(R.id.cb_wallet_selected);

        balanceView = (TextView) view.findViewById(R.id.tv_balances);
        walletMask = view.findViewById(R.id.vWalletMask);

        wxLayout = (LinearLayout) view.findViewById(R.id.vg_wx_pay);
        wxCheck = (CheckBox) wxLayout.findViewById(R.id.cb_wx_selected);

        aliLayout = (LinearLayout) view.findViewById(R.id.vg_ali_pay);
        aliCheck = (CheckBox) aliLayout.findViewById(R.id.cb_ali_selected);

        okButton = (Button) view.findViewById(R.id.btnOk);

        loadingView = view.findViewById(R.id.viewLoading);
        loadingText = (TextView) view.findViewById(R.id.tvLoading);

        // 标题栏
        titleView.setText("支付");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new BackClickListener(this));

        if (AppConfig.hideWxPay) {
            wxLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so onPayResult is delivered only while the
        // fragment is attached.
        EventBus.getDefault().register(this);

        // Falls back to 3, the wallet, when no type has been stored yet.
        payType = (Integer) MessageIdStore.get(mActivity, "last_pay_type", Integer.valueOf(3));
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            money = bundle.getInt("money");
            orderInfo = bundle.getString("orderInfo");
            category = bundle.getInt("category");
            orderTitle = bundle.getString("orderTitle");
            prizeSign = bundle.getInt("prize_sign");
            targetUid = bundle.getString("toUid");
        }

        // A missing bundle or money argument leaves money at 0, which finishes the activity
        // without creating wxApi.
        if (money == 0) {
            ToastUtils.showText(mActivity, "支付参数错误！");
            mActivity.finish();
        } else {
            wxApi = WXAPIFactory.createWXAPI(mActivity, null);
            wxApi.registerApp(AppConfig.wxAppId);
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String money_str = formatMoney(money);
        moneyView.setText(money_str);

        walletLayout.setOnClickListener(new WalletClickListener(this));
        wxLayout.setOnClickListener(new WxClickListener(this));
        aliLayout.setOnClickListener(new AliClickListener(this));
        okButton.setOnClickListener(new OkClickListener(this));

        // Category 2 hides the wallet option and turns a stored wallet choice into WeChat, so
        // stored 3 becomes 1; the option is checked at once without waiting for wallet data.
        if (category == 2) {
            walletLayout.setVisibility(View.GONE);
            if (payType == 3) {
                payType = 1;
            }
            selectPayType(payType);
        } else {
            // For other categories, prizeSign 1 greys the WeChat and Alipay rows and preselects
            // the wallet. The main content and OK button stay hidden behind the loading view until
            // loadPayInfo's callback runs.
            if (prizeSign == 1) {
                wxLayout.setBackgroundColor(0xffdddddd);
                aliLayout.setBackgroundColor(0xffdddddd);
                selectPayType(3);
            } else {
                wxLayout.setBackgroundColor(0xffffffff);
                aliLayout.setBackgroundColor(0xffffffff);
            }
            loadingView.setVisibility(View.VISIBLE);
            mainView.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            loadPayInfo();
        }


        // Category 3 gets a fixed title that overrides any orderTitle.
        if (category == 3) {
            titleView.setText("发红包");
        } else if (!TextUtils.isEmpty(orderTitle)) {
            titleView.setText(orderTitle);
        }
    }

    final void saveLastPayType(int type) {
        MessageIdStore.put(mActivity, "last_pay_type", Integer.valueOf(type));
    }

    public String formatMoney(int money) {
        // Optional "#" digits drop trailing zeros: 12345 gives "¥123.45", 1050 gives "¥10.5", and
        // 100000 gives "¥1,000".
        DecimalFormat format = new DecimalFormat("¥,###.##");
        return format.format(money / 100d);
    }

    /**
     * selectPayType only checks a box and never unchecks the others, so this reset is needed to
     * leave a single choice.
     */
    final void clearSelection() {
        walletCheck.setChecked(false);
        wxCheck.setChecked(false);
        aliCheck.setChecked(false);
    }

    private void loadPayInfo() {
        String walletUrl = ApiUrls.getWalletUrl(mActivity);
        HttpRequestTask task = new HttpRequestTask<String>(mActivity, walletUrl, String.class,
                new PayInfoTask(this));
        // The task is skipped, not rejected, once the executor is shut down, because
        // executeOnExecutor on a shut-down executor throws.
        if (!executor.isShutdown()) {
            task.executeOnExecutor(executor, new String[0]);
        }
    }

    /**
     * Any type other than 1 or 2 selects the wallet.
     */
    final void selectPayType(int type) {
        if (type == 1) {
            wxCheck.setChecked(true);
        } else if (type == 2) {
            aliCheck.setChecked(true);
        } else {
            walletCheck.setChecked(true);
        }
    }

    public void submitPayment() {
        // If several boxes are checked, Alipay wins over wallet and wallet over WeChat; type stays
        // 1 only for WeChat. A wallet choice asks for confirmation, and the dialog's listener
        // continues the payment instead of this method.
        if (walletCheck.isChecked() || wxCheck.isChecked() || aliCheck.isChecked()) {
            int type = 1;
            if (aliCheck.isChecked()) {
                type = 2;
            } else if (walletCheck.isChecked()) {
                new ConfirmDialog(mActivity)
                        .setMessage("您确定要使用钱包进行支付吗？")
                        .setPositiveButton(R.string.ok_button, new WalletConfirmListener(this))
                        .setNegativeButton(R.string.cancel, null).show();
                return;
            }
            requestPay(type);
        } else {
            ToastUtils.showText(mActivity, "请选中支付方式");
        }
    }

    public void requestPay(int type) {
        if (type == 1) {
            // Only WeChat needs an availability check; if the app is missing or too old, a toast
            // explains why and no request or loading view is started.
            if (!isWxAvailable()) {
                return;
            }
        }
        loadingText.setText("请稍等...");
        loadingView.setVisibility(View.VISIBLE);
        AsyncTask<Void, Void, String> task = new PayRequestTask(this, type);
        if (!executor.isShutdown()) {
            task.executeOnExecutor(executor, new Void[0]);
        }
    }

    public boolean isWxAvailable() {
        boolean available = false;
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showText(mActivity, "您还未安装微信");
        } else if (!wxApi.isWXAppSupportAPI()) {
            ToastUtils.showText(mActivity, "微信版本过低，请升级微信客户端");
        } else {
            available = true;
        }
        return available;
    }

    /**
     * All seven fields come from the server's msg object. A missing key throws JSONException,
     * which is only logged, so no request is sent and no result dialog appears.
     */
    public void startWxPay(JSONObject jsonObject) {
        try {
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");
            req.extData = "app data";
            wxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startAliPay(Map<String, String> map) {
        AsyncTask<Void, Void, String> task = new AliPayTask(this, map);
        if (!executor.isShutdown()) {
            task.executeOnExecutor(executor, new Void[0]);
        }
    }

    /**
     * Reached only for Alipay status "9000"; PayResultTask handles the outcome of the server
     * check.
     */
    void verifyPayResult(String resultString) {
        String url = ApiUrls.getAliPayVerifyUrl();
        ArrayList params = ApiUrls.buildParams(new String[]{"resultString"},
                new String[]{resultString});
        loadingText.setText("正在验证支付结果...");
        loadingView.setVisibility(View.VISIBLE);
        HttpRequestTask task = new HttpRequestTask<String>(mActivity, url,
                params, String.class, new PayResultTask(this));
        if (!executor.isShutdown()) {
            task.executeOnExecutor(executor, new String[0]);
        }
    }

    /**
     * Runs on whichever thread posts the event, since the subscription uses EventBus's default
     * thread mode.
     */
    @Subscribe
    public void onPayResult(PayResultEvent event) {
        showResult(event.isSuccess(), null);
    }

    /**
     * On success the activity finishes with RESULT_OK after a toast; on failure a dialog shows
     * msg, or a default failure text when msg is empty. The dialog is created in both cases but
     * shown only on failure, and nothing happens while the activity is finishing.
     */
    final void showResult(boolean success, String msg) {
        if (!ActivityUtils.isFinishing(mActivity)) {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            if (success) {
                ToastUtils.showText(mActivity, "支付成功！");
                mActivity.setResult(Activity.RESULT_OK, null);
                mActivity.finish();
            } else {
                dialog.setMessage(TextUtils.isEmpty(msg) ? "支付失败！" : msg)
                        .setPositiveButton(R.string.i_know, new ResultDialogListener(this));
                dialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a running task; later submits are skipped because each submit method checks
        // isShutdown.
        executor.shutdownNow();
    }

}
