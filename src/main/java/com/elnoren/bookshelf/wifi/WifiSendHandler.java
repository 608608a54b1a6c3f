/*
 * Applies WifiSendFragment's server events to its views, with one case per message code the
 * fragment posts: 0 server started, 1 client connected, 2 transfer started, 3 status text, 4
 * progress, 5 failure, 6 completion and 7 Wi-Fi lost. Unknown codes are ignored. It writes
 * straight to the fragment's package-visible fields, including the success and failure counters.
 */
package com.elnoren.bookshelf.wifi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elnoren.bookshelf.wifi.util.WifiUtil;
import com.elnoren.core.ResourceHelper;

class WifiSendHandler extends Handler {
    final WifiSendFragment fragment;

    WifiSendHandler(WifiSendFragment wifiSendFragment) {
        this.fragment = wifiSendFragment;
    }

    @Override
    public void handleMessage(Message message) {
        StringBuilder stringBuilder;
        switch (message.what) {
            case 0:
                int port = (Integer) message.obj;
                stringBuilder = new StringBuilder();
                stringBuilder.append("已连接WI-FI名称为").append(WifiUtil.getWifiName(this.fragment.context));
                this.fragment.wifiNameView.setText(stringBuilder);
                this.fragment.pcInputView.setText(ResourceHelper.getResourceId(this.fragment.context, "string", "pc_input"));
                this.fragment.serverAddressView.setText("http://" + WifiUtil.getIpAddress(this.fragment.context) + ":" + port);
                return;
            case 1:
                this.fragment.wifiConnectLayout.setVisibility(View.VISIBLE);
                this.fragment.sendTipView.setText(this.fragment.getString(ResourceHelper.getResourceId(this.fragment.context, "string", "noclose")));
                this.fragment.sendStateView.setText(ResourceHelper.getResourceId(this.fragment.context, "string", "wifi_connected"));
                return;
            case 2:
                this.fragment.circleView.startScale();
                this.fragment.progressBar.setVisibility(View.VISIBLE);
                // The bar runs from 0 to 100 because case 4 reports progress as a percentage.
                this.fragment.progressBar.setMax(100);
                return;
            case 3:
                this.fragment.sendStateView.setText((String) message.obj);
                return;
            case 4:
                int total = message.arg2;
                // Percentage computed from arg1 over arg2 as doubles: 512 of 2048 gives 0.25,
                // times 100, shown as 25.
                this.fragment.progressBar.setProgress((int) (((double) message.arg1 / total) * 100.0d));
                return;
            case 5:
                String error = (String) message.obj;
                this.fragment.progressBar.setVisibility(View.INVISIBLE);
                this.fragment.circleView.stopScale();
                this.fragment.sendStateView.setText("传输失败" + error);
                // The failure is counted before the summary is formatted, so the summary text
                // already includes it.
                this.fragment.failCount = this.fragment.failCount + 1;
                this.fragment.sendTipView.setText(this.fragment.getString(ResourceHelper.getResourceId(this.fragment.context, "string", "wifi_send_over"), this.fragment.successCount, this.fragment.failCount));
                return;
            case 6:
                this.fragment.circleView.stopScale();
                this.fragment.progressBar.setVisibility(View.INVISIBLE);
                // Reset to 0 so the next transfer starts with an empty bar.
                this.fragment.progressBar.setProgress(0);
                String name = (String) message.obj;
                this.fragment.sendStateView.setText("传输完成" + name);
                this.fragment.successCount = this.fragment.successCount + 1;
                this.fragment.sendTipView.setText(this.fragment.getString(ResourceHelper.getResourceId(this.fragment.context, "string", "wifi_send_over"), this.fragment.successCount, this.fragment.failCount));
                return;
            case 7:
                this.fragment.wifiStateView.setText("WIFI服务已关闭");
                this.fragment.serverAddressView.setText("网络连接异常");
                return;
            default:
                return;
        }
    }
}
