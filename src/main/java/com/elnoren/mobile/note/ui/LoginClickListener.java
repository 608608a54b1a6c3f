/*
 * Click handler that opens the user info screen by the host's friend uid, falling back to puid
 * when the uid is blank; when both are blank the click does nothing.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.login.ui.UserInfoLauncher;
import com.fanzhou.util.StringUtils;

/**
 * 根据 uid 或 puid 打开用户信息
 */
class LoginClickListener implements View.OnClickListener {

    final ShareDynamicFragment host;

    LoginClickListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (!StringUtils.isBlank(host.friendUid)) {
            UserInfoLauncher.openByUid(host.mActivity, host.friendUid);
        } else if (!StringUtils.isBlank(host.puid)) {
            UserInfoLauncher.openByPuid(host.mActivity, host.puid);
        }
    }

}
