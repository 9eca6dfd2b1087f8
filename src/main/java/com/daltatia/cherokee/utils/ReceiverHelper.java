/*
 * Schedules four repeating broadcast alarms that wake the device. startReceiver first cancels all
 * four, then re-arms them only when the stored notification setting is "0". It can therefore be
 * called repeatedly without stacking alarms, and it turns them off when the setting changes.
 */
package com.daltatia.cherokee.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class ReceiverHelper {

    /**
     * Request codes keep the four PendingIntents distinct, and with FLAG_UPDATE_CURRENT each call
     * gets the same PendingIntent back, which lets cancel remove an earlier alarm.
     */
    final static int NOTIFICATION_LOGIN_ID = 2306868;
    final static int NOTIFICATION_REPORTS_ID = 2306867;
    final static int NOTIFICATION_INVENTORY_ID = 2306869;
    //周量
    final static int NOTIFICATION_WEEK_SCOOP_ID = 2306870;
    //月量
    final static int NOTIFICATION_MONTH_SCOOP_ID = 2306871;

    public static void startReceiver(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent weekIntent = new Intent("weekIntent");
        Intent dayInventoryIntent = new Intent("dayInventoryIntent");
        Intent weekScoopIntent = new Intent("weekScoopIntent");
        Intent monthScoopIntent = new Intent("monthScoopIntent");
        PendingIntent weekPI = PendingIntent.getBroadcast(context, NOTIFICATION_LOGIN_ID, weekIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent dayInventoryPI = PendingIntent.getBroadcast(context, NOTIFICATION_INVENTORY_ID, dayInventoryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent weekScoopPI = PendingIntent.getBroadcast(context, NOTIFICATION_WEEK_SCOOP_ID, weekScoopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent monthScoopPI = PendingIntent.getBroadcast(context, NOTIFICATION_MONTH_SCOOP_ID, monthScoopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(weekPI);
        am.cancel(dayInventoryPI);
        am.cancel(weekScoopPI);
        am.cancel(monthScoopPI);
        if ("0".equals(SharedPreferenceUtils.getSendNotification(context))) {
            // 周报通知
            Calendar c1 = Calendar.getInstance();
            // Shifts DAY_OF_WEEK so Sunday is 0 and Monday 1, up to Saturday 6; c4 reuses this
            // value.
            int day_of_week = c1.get(Calendar.DAY_OF_WEEK) - 1;
            // Subtracting from 15 lands on the Monday after next: a Wednesday (3) adds 12 days, a
            // Monday adds 14 and a Sunday adds 15.
            c1.add(Calendar.DAY_OF_MONTH, 15 - day_of_week);
            // Keeps the date and sets 10:00:00, while the milliseconds stay those of the current
            // time.
            c1.set(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH), 10, 0, 0);

            // 供货提醒
            Calendar c3 = Calendar.getInstance();
            c3.add(Calendar.DAY_OF_MONTH, 1);
            c3.set(c3.get(Calendar.YEAR), c3.get(Calendar.MONTH), c3.get(Calendar.DAY_OF_MONTH), 14, 0, 0);

            // 周量提醒
            Calendar c4 = Calendar.getInstance();
            // Subtracting from 8 reaches the next Monday: a Wednesday adds 5 days, a Monday adds 7
            // and a Sunday adds 8.
            c4.add(Calendar.DAY_OF_MONTH, 8 - day_of_week);
            c4.set(c4.get(Calendar.YEAR), c4.get(Calendar.MONTH), c4.get(Calendar.DAY_OF_MONTH), 10, 0, 0);

            // 月量提醒
            Calendar c5 = Calendar.getInstance();
            // Adds as many days as the current month has, so 20 February in a 28-day month becomes
            // 20 March, at 12:00.
            c5.add(Calendar.DAY_OF_MONTH, c5.getActualMaximum(Calendar.DAY_OF_MONTH));
            c5.set(c5.get(Calendar.YEAR), c5.get(Calendar.MONTH), c5.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
            // All four alarms repeat every day, including the weekly and monthly ones: their
            // receivers post only on a Monday or on the first of the month.
            am.setRepeating(AlarmManager.RTC_WAKEUP, c1.getTimeInMillis(), AlarmManager.INTERVAL_DAY, weekPI);
            am.setRepeating(AlarmManager.RTC_WAKEUP, c3.getTimeInMillis(), AlarmManager.INTERVAL_DAY, dayInventoryPI);
            am.setRepeating(AlarmManager.RTC_WAKEUP, c4.getTimeInMillis(), AlarmManager.INTERVAL_DAY, weekScoopPI);
            am.setRepeating(AlarmManager.RTC_WAKEUP, c5.getTimeInMillis(), AlarmManager.INTERVAL_DAY, monthScoopPI);
        }
    }
}
