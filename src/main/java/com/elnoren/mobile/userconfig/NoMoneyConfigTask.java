/*
 * Reads the user's industry "noMoney" flag from a config response and applies it: AppConfig
 * disables payment when the flag is 1, and the raw value is stored under "sp_no_money". A result
 * other than 1, or a response without the nested curUserConfig and industry objects, changes
 * nothing.
 */
package com.elnoren.mobile.userconfig;

import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.AppConfig;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class NoMoneyConfigTask extends TaskCallback {

    final UserConfigHost fragment;

    NoMoneyConfigTask(UserConfigHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        TData data = (TData) result;
        if (data.getResult() == 1) {
            JsonObject json = (JsonObject) data.getData();
            if (json != null) {
                JsonObject curUserConfig = json.getAsJsonObject("curUserConfig");
                if (curUserConfig != null) {
                    JsonObject industry = curUserConfig.getAsJsonObject("industry");
                    if (industry != null) {
                        JsonElement no_money = industry.get("noMoney");
                        // A missing noMoney counts as 0 and enables payment; since only 1 disables
                        // it, a value of 2 also enables it.
                        int noMoney = no_money == null ? 0 : no_money.getAsInt();
                        AppConfig.paymentEnabled = (noMoney != 1);
                        MessageIdStore.put(fragment.context, "sp_no_money", Integer.valueOf(noMoney));
                    }
                }
            }
        }
    }

}
