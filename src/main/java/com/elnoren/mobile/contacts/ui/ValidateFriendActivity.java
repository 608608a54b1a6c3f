package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.contacts.ContactDao;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * Follows a person (extra uid, else puid) or, with the extra add, stops following them, on the
 * server and in the contacts store; answers RESULT_OK when the server did it, else shows its message.
 */
public class ValidateFriendActivity extends Activity {

    /**
     * Opens the screen for the person; add is true to stop following them, false to follow (the
     * callers pass the inverse of their follow flag).
     */
    public static void startForResult(Activity activity, int requestCode, String uid, boolean add) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("add", add);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The same for a person known by puid. */
    public static void startForPuid(Activity activity, int requestCode, String puid, boolean add) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("puid", puid);
        intent.putExtra("add", add);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ContactDao dao = ContactDao.getInstance(this);
        TaskCallback answer = new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                TMsg<String> msg = (TMsg<String>) result;
                if (msg != null && msg.getResult() == 1) {
                    setResult(RESULT_OK);
                } else {
                    ToastUtils.showText(ValidateFriendActivity.this, msg == null ? "操作失败" : msg.getErrorMsg());
                }
                finish();
            }
        };
        if (intent.getBooleanExtra("add", false)) {
            dao.deleteFriend(this, intent.getStringExtra("uid"), intent.getStringExtra("puid"), answer);
        } else {
            dao.addFriend(this, intent.getStringExtra("uid"), intent.getStringExtra("puid"), answer);
        }
    }
}
