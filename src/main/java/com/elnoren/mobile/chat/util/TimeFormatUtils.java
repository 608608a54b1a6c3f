/*
 * Picks a date pattern by comparing the calendar year and day-of-year of the time with those of
 * now and of yesterday on the device clock.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short times for lists: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" this year, else
 * "yyyy-MM-dd".
 */
public class TimeFormatUtils {

    public static String formatTime(long time, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar yesterday = (Calendar) now.clone();
        // Rolling back a day crosses years, so on 1 January yesterday is 31 December.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        boolean isYesterday = yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        String pattern;
        // A different year still reads as yesterday when it is: a 31 December time seen on 1
        // January shows "昨天 HH:mm".
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR) && !isYesterday) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (isYesterday) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
