package com.elnoren.mobile.chat.manager;

import android.app.Activity;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

/**
 * Sends the signed-in user's contact card to persons who have no chat account (by their e-mail or
 * phone) through the server, in the background. The callback gets (true, 0) when every card went,
 * else false with 1 when the server would not send one, 2 when the server could not be reached.
 */
public class ContactCardSender {

    public interface Callback {
        void onComplete(boolean result, int errorCode);
    }

    private final Activity activity;
    private final SelPersonInfo receivers;
    private final Callback callback;

    public ContactCardSender(Activity activity, SelPersonInfo receivers, Callback callback) {
        this.activity = activity;
        this.receivers = receivers;
        this.callback = callback;
    }

    public void send() {
        final String uid = ApiUrls.getUid(activity);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                for (ContactPersonInfo person : receivers.getStaticPersonData()) {
                    try {
                        TData<String> answer = JsonHelper.getInstance().fromJson(NetworkUtils.get(
                                ApiUrls.getSendContactCardUrl(uid, person.getName(), person.getEmail(), person.getPhone())),
                                new TypeToken<TData<String>>() { }.getType());
                        if (answer.getResult() != 1) {
                            return 1;
                        }
                    } catch (Exception e) {
                        return 2;
                    }
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer errorCode) {
                callback.onComplete(errorCode == 0, errorCode);
            }
        }.execute();
    }
}
