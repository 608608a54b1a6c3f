package com.elnoren.mobile.editor.html;

import android.app.Activity;

import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.task.TaskListenerAdapter;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * The server's answer to the posted topic ({result, msg, errorMsg}): posted, the kept copy goes
 * and the editor closes with RESULT_OK; else the error shows and submit is offered again.
 */
class PostTaskListener extends TaskListenerAdapter {
    private final HtmlEditorFragment fragment;

    PostTaskListener(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (fragment.isFinishing()) {
            return;
        }
        fragment.webContainer.hideLoading();
        JSONObject answer;
        try {
            answer = new JSONObject((String) result);
        } catch (Exception e) {
            answer = new JSONObject();
        }
        if (answer.optInt("result") == 1) {
            MessageIdStore.put(fragment.mActivity, LocalPostCallback.key(fragment), "");
            ToastUtils.showText(fragment.mActivity, answer.optString("msg", "发布成功"));
            fragment.mActivity.setResult(Activity.RESULT_OK);
            fragment.mActivity.finish();
        } else {
            ToastUtils.showText(fragment.mActivity, answer.optString("errorMsg", "发布失败"));
            fragment.setSubmitEnabled(true);
        }
    }
}
