/*
 * Static helpers that re-format date strings by parsing them with SimpleDateFormat and formatting
 * the result again. If the input is null or empty, each helper returns it unchanged. If parsing
 * fails, formateDealTime and formateTime return the input, while addYear returns null.
 */
package com.daltatia.cherokee.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * Parses with a four-digit-year pattern and formats with a two-digit one, so only the last two
     * digits of the year are kept.
     */
    public static String formateDealTime(String dealTime) {
        if (!TextUtils.isEmpty(dealTime)) {
            try {
                DateFormat fmt = new SimpleDateFormat("yyyy-mm-dd");
                Date date = fmt.parse(dealTime);
                DateFormat fmt2 = new SimpleDateFormat("yy-mm-dd");
                dealTime = fmt2.format(date);
            } catch (Exception e) {
            }
        }
        return dealTime;
    }

    public static String formateTime(String dealTime, String formate) {
        if (!TextUtils.isEmpty(dealTime)) {
            try {
                // The same pattern is used both ways, so the string is normalised. Under
                // "yyyy-MM-dd", a single-digit month or day gains a leading zero, and a lenient
                // out-of-range field rolls over into the next unit.
                DateFormat fmt = new SimpleDateFormat(formate);
                Date date = fmt.parse(dealTime);
                dealTime = fmt.format(date);
            } catch (Exception e) {
            }
        }
        return dealTime;
    }

    /**
     * 加n年
     */
    public static String addYear(String time, int addYear) {
        if (!TextUtils.isEmpty(time)) {
            try {
                Calendar now = Calendar.getInstance();
                DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                Date date = fmt.parse(time);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(date.getTime());
                // A year before the current one is first raised to the current year, keeping month
                // and day. Adding 1 to a date from two years back therefore lands in next year.
                if (c.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
                    c.set(Calendar.YEAR, now.get(Calendar.YEAR));
                }
                // Calendar.add keeps the day valid, so the 29th of February moved into a non-leap
                // year becomes the 28th. A negative addYear subtracts years.
                c.add(Calendar.YEAR, addYear);
                // The output pattern drops leading zeros from month and day, unlike the input
                // pattern.
                DateFormat fmt2 = new SimpleDateFormat("yyyy-M-d");
                time = fmt2.format(c.getTime());
            } catch (Exception e) {
                time = null;
            }
        }
        return time;
    }

}
