/*
 * On each broadcast, and only while the app is not in the foreground and only on the first day of
 * the month, posts a fixed-text reminder that last month's sales report is ready. Tapping it opens
 * WelcomeActivity with "reports" in the "gotoActivity" extra. No network call is made.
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
 * 每月一号提醒查看上个月的销售统计报告
 * */
public class AlaramMonthReceiver extends BroadcastReceiver{

	/**
	 * Distinct from the other receivers' ids, so this reminder never replaces theirs, and its
	 * PendingIntent, keyed by the same number, stays separate.
	 */
	static final int NOTIFICATION_REPORTS_ID = 2306867;
	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		if (!SystemUtils.isRunningForeground(context)) {
			Calendar c = Calendar.getInstance(); 
		    // DAY_OF_MONTH starts at 1, so broadcasts on the 2nd to the 31st do nothing.
		    if (c.get(Calendar.DAY_OF_MONTH) == 1) {
		    	NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		    	Intent notificationIntent = new Intent(context, WelcomeActivity.class);
		    	// WelcomeActivity reads this target; FLAG_UPDATE_CURRENT below makes an existing
		    	// PendingIntent for this request code carry the current extras.
		    	notificationIntent.putExtra("gotoActivity", "reports");
		    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_REPORTS_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    	if(SystemUtils.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB){
		    		Notification loginNotify = new Notification.Builder(context)
		    		  .setAutoCancel(true)// 点击自动消失
		    		  .setTicker("有新消息")
		    		  .setSmallIcon(R.drawable.ic_launcher)
		    		  .setContentTitle("月报提醒")
		    		  .setContentText("上月份的销售统计报告已经新鲜出炉了，现在打开便捷安全的小本子即可查看，示例公司祝您生意兴隆。")
		    		  .setDefaults(Notification.DEFAULT_SOUND)
		    		  .setWhen(c.getTimeInMillis())
		    		  .setContentIntent(pi).build();
		    		nm.notify(NOTIFICATION_REPORTS_ID, loginNotify);
		    	}else{
		    		// Pre-Honeycomb path: empty ticker, no auto-cancel and no default sound.
		    		Notification notification = new Notification(R.drawable.ic_launcher,"",c.getTimeInMillis());
		    		notification.setLatestEventInfo(context, "月报提醒","上月份的销售统计报告已经新鲜出炉了，现在打开便捷安全的小本子即可查看，示例公司祝您生意兴隆。",pi);
		    		nm.notify(NOTIFICATION_REPORTS_ID, notification);
		    	}
		    }
		}
	}

}
