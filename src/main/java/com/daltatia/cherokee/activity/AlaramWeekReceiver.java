/*
 * On each broadcast, and only while the app is not in the foreground and only on a Monday, posts a
 * fixed-text welcome reminder that opens WelcomeActivity on tap. It makes no network call and
 * passes no extras, so WelcomeActivity gets no target screen from it.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.SystemUtils;

import java.util.Calendar;

/**
 * 每周一的登录提醒
**/
public class AlaramWeekReceiver extends BroadcastReceiver {

	/**
	 * Own id and request code, so this reminder does not replace the other receivers'
	 * notifications.
	 */
	static final int NOTIFICATION_LOGIN_ID = 2306868;

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		if (!SystemUtils.isRunningForeground(context)) {
			Calendar c = Calendar.getInstance(); 
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; on a Monday it is 2, and 2 - 1 = 1
			// passes the check below.
			int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
			if (day_of_week == 1) {
				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent notificationIntent = new Intent(context, WelcomeActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_LOGIN_ID,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				if(SystemUtils.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB){
					Notification loginNotify = new Notification.Builder(context)
					.setAutoCancel(true)// 点击自动消失
					.setTicker("有新消息")
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("温馨提示")
					.setContentText("欢迎使用示例公司智能记账管理！现在打开便捷安全的“小本子”，库存管理、批发车源、统计报表轻松掌握，生意享通。")
					.setDefaults(Notification.DEFAULT_SOUND)
					.setWhen(c.getTimeInMillis())
					.setContentIntent(pi).build();
					nm.notify(NOTIFICATION_LOGIN_ID, loginNotify);
				}else{
					// Pre-Honeycomb path: empty ticker, no auto-cancel and no default sound.
					Notification notification = new Notification(R.drawable.ic_launcher,"",c.getTimeInMillis());
					notification.setLatestEventInfo(context, "温馨提示","欢迎使用示例公司智能记账管理！现在打开便捷安全的“小本子”，库存管理、批发车源、统计报表轻松掌握，生意享通。",pi);
					nm.notify(NOTIFICATION_LOGIN_ID, notification);
				}
			}
		}
	}

}
