package com.elnoren.reminder.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.reminder.bean.RemindBean;
import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminders kept on the device (preferences "reminders", a JSON list), each tied to a note.
 */
public class RemindHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reminders", Context.MODE_PRIVATE);
    }

    public static List<RemindBean> getReminds(Context context) {
        List<RemindBean> list = JsonHelper.getInstance().fromJson(prefs(context).getString("list", "[]"),
                new TypeToken<List<RemindBean>>() {
                }.getType());
        return list;
    }

    /** Stores the reminders for the note, each given the next id; answers the same objects. */
    public static List<RemindBean> saveReminds(Context context, List<RemindBean> reminds, String note) {
        List<RemindBean> all = getReminds(context);
        long id = prefs(context).getLong("lastId", 0);
        for (RemindBean remind : reminds) {
            remind.setId(++id);
            remind.setNote(note);
            all.add(remind);
        }
        prefs(context).edit().putLong("lastId", id).putString("list", JsonHelper.getInstance().toJson(all)).apply();
        return reminds;
    }

    /** Ties the reminder made at creatTime to the note as it is now. */
    public static void updateRemind(Context context, Long creatTime, String note) {
        List<RemindBean> all = getReminds(context);
        for (RemindBean remind : all) {
            if (String.valueOf(creatTime).equals(remind.getCreatTime())) {
                remind.setNote(note);
            }
        }
        prefs(context).edit().putString("list", JsonHelper.getInstance().toJson(all)).apply();
    }
}
