/*
 * Runs a small web server on the Wi-Fi address so another device can send books to the phone, and
 * shows the transfer state. onCreate registers a connectivity receiver that starts the server when
 * Wi-Fi connects and stops it when Wi-Fi drops; onDestroy stops the server and unregisters the
 * receiver. Server callbacks never touch views themselves: each posts a numbered message to
 * WifiSendHandler, which updates the views and the counters on the handler's looper thread. The
 * webServer field stays null until startServer builds it and is cleared again when the server
 * stops, so a later start creates a new instance.
 */
package com.elnoren.bookshelf.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.bookshelf.wifi.util.WifiUtil;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.ResourceHelper;
import com.elnoren.dao.BookDao;
import com.elnoren.dao.BookShelfDao;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;

public class WifiSendFragment extends BaseFragment implements View.OnClickListener, WifiServerListener {
    CirceScaleView circleView;
    @Inject
    private BookDao bookDao;
    private ImageView backButton;
    @Inject
    private BookShelfDao bookShlefDao;
    Context context;
    TextView pcInputView;
    ProgressBar progressBar;
    TextView sendStateView;
    TextView sendTipView;
    TextView serverAddressView;
    TextView wifiNameView;
    LinearLayout wifiConnectLayout;
    TextView wifiStateView;
    /**
     * Incremented by WifiSendHandler after each completed transfer and shown with failCount in the
     * tip text; neither counter is reset while the fragment lives.
     */
    int successCount = 0; // 传输成功的
    int failCount = 0; // 传输失败的
    private IntentFilter intentFilter;
    private WebNetBroadcastReceiver netReceiver = new WebNetBroadcastReceiver();
    /**
     * Created when the fragment is constructed, so it is bound to the looper of that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new WifiSendHandler(this);
    @Inject
    @Named("uniqueId")
    private String uniqueId;
    private SimpleWebServer webServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered for the fragment's whole life and matched by unregisterReceiver in onDestroy.
        this.context.registerReceiver(this.netReceiver, this.intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(ResourceHelper.getLayoutId(this.context, "wifi_send_fragment"), null);
        initViews(inflate);
        // Must run after initViews, because it writes to pcInputView and wifiStateView.
        updateWifiState();
        setListeners();
        return inflate;
    }

    private void initViews(View inflate) {
        this.backButton = (ImageView) view(inflate, ResourceHelper.getResourceId(this.context, "id", "btnBack"));
        this.pcInputView = (TextView) view(inflate, ResourceHelper.getResourceId(this.context, "id", "tv_pc_input"));
        this.serverAddressView = (TextView) view(inflate, ResourceHelper.getResourceId(this.context, "id", "tv_severAddress"));
        this.wifiStateView = (TextView) view(inflate, ResourceHelper.getResourceId(this.context, "id", "tv_wifi_open_state"));
        this.wifiNameView = (TextView) view(inflate, ResourceHelper.getResourceId(this.context, "id", "tv_wifi_name"));
        this.sendStateView = (TextView) view(inflate, ResourceHelper.getResourceId(this.context, "id", "tvSendState"));
        this.sendTipView = (TextView) view(inflate, ResourceHelper.getResourceId(this.context, "id", "tvSendTip"));
        this.progressBar = (ProgressBar) view(inflate, ResourceHelper.getResourceId(this.context, "id", "upload_proBar"));
        this.wifiConnectLayout = (LinearLayout) view(inflate, ResourceHelper.getResourceId(this.context, "id", "llWifi_connnect"));
        this.circleView = (CirceScaleView) view(inflate, ResourceHelper.getResourceId(this.context, "id", "circeView"));
    }

    private void setListeners() {
        this.backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getResourceId(this.context, "id", "btnBack")) {
            getActivity().finish();
        }
    }

    /**
     * With Wi-Fi connected it shows a waiting text and starts the server; the real address appears
     * only when onServerStarted posts message 0. Without Wi-Fi it clears the input hint and shows
     * the service as off.
     */
    public void updateWifiState() {
        if (WifiUtil.isWifiConnected(this.context)) {
            this.pcInputView.setText("正在获取地址..");
            startServer();
            return;
        }
        this.pcInputView.setText("");
        this.wifiStateView.setText("WIFI服务未开启");
    }

    /**
     * Does nothing when webServer is already set, whether or not that server is running; a new
     * server is built only after onServerStopped or onDestroy has cleared the field.
     */
    public void startServer() {
        if (this.webServer == null) {
            if (this.webServer == null) {
                String address = WifiUtil.getIpAddress(this.context);
                BookShelfDao bookShelfDao = this.bookShlefDao;
                BookDao bookDao = this.bookDao;
                String str = this.uniqueId;
                this.webServer = new SimpleWebServer(address, bookShelfDao, bookDao, this, str, this.context);
            }
            if (!this.webServer.isRunning()) {
                try {
                    this.webServer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.pcInputView.setText("创建服务失败");
                } catch (Exception e2) {
                    Log.e("server", e2.toString());
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.webServer != null) {
            // Stops and clears the server here as well as in onServerStopped, so either path
            // leaves the field null.
            this.webServer.stop();
            this.webServer = null;
        }
        this.context.unregisterReceiver(this.netReceiver);
    }

    @Override
    public void onServerCreated() {
    }

    @Override
    public void onServerStarted(int port) {
        // Boxes the port into message 0; the handler builds the address text from it.
        this.handler.obtainMessage(0, Integer.valueOf(port)).sendToTarget();
    }

    @Override
    public void onServerStopped() {
        // Cleans up and clears the field, so the next startServer creates a new server.
        this.webServer.cleanup();
        this.webServer = null;
    }

    @Override
    public void onClientConnected() {
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onProgress(long current, long total) {
        // Passes current and total as arg1 and arg2, narrowed to int, for the handler to turn into
        // a percentage.
        this.handler.obtainMessage(4, (int) current, (int) total).sendToTarget();
    }

    @Override
    public void onTransferFailed(Throwable th, String str) {
        // Only the message string is forwarded; the Throwable is dropped.
        this.handler.obtainMessage(5, str).sendToTarget();
    }

    @Override
    public void onTransferStarted(long size) {
        this.handler.sendEmptyMessage(2);
    }

    @Override
    public void onStatusChanged(String str) {
        this.handler.obtainMessage(3, str).sendToTarget();
    }

    @Override
    public void onTransferCompleted(String str) {
        this.handler.obtainMessage(6, str).sendToTarget();
    }

    public class WebNetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (WifiUtil.isWifiConnected(WifiSendFragment.this.context)) {
                    // Restarts only when no server exists or the existing one is no longer
                    // running.
                    if (webServer == null || !WifiSendFragment.this.webServer.isRunning()) {
                        startServer();
                    }
                } else {
                    if (WifiSendFragment.this.webServer != null) {
                        WifiSendFragment.this.webServer.stop();
                    }
                    // Message 7 is posted whether or not a server existed, so the views always
                    // show the service as off once Wi-Fi is gone.
                    WifiSendFragment.this.handler.sendEmptyMessage(7);
                }
            }
        }
    }
}
