/*
 * On the first day of the month, and only while the app is not in the foreground, posts the stored
 * token to the monthly summary endpoint. A reply that parses to a wrapper with no error flag and
 * with summary data, showing at least one car sold, becomes a notification with last month's
 * stocked and sold counts, income and profit. Tapping it opens WelcomeActivity with "reports" in
 * the "gotoActivity" extra, the same target the monthly reminder uses. Failures and empty months
 * give no notification.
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
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.SystemUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.XSummaryVo;
import com.daltatia.cherokee.vo.XSummaryWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.Calendar;

public class AlaramMonthScoopReceiver extends BroadcastReceiver{

	/**
	 * Own id and request code, so this notification and its PendingIntent are kept apart from the
	 * other receivers'.
	 */
	static final int NOTIFICATION_WEEK_SCOOP_ID = 2306870;
	
	@Override
	@SuppressLint("NewApi")
	public void onReceive(final Context context, Intent intent) {
		if (!SystemUtils.isRunningForeground(context)) {
			// Final so the callback can read it; the shown time is when the broadcast arrived, not
			// when the response did.
			final Calendar c = Calendar.getInstance(); 
			// The date is checked before the request, so no network call is made on other days.
			if(c.get(Calendar.DAY_OF_MONTH) == 1){
				HttpHelper httpHelper = new HttpHelper();
				RequestParams params = new RequestParams();
				params.addBodyParameter ( "token", SharedPreferenceUtils.getToken(context));//TOKEN
				httpHelper.send(params, UrlUtils.MESSAGE_MONTH_SCOOP, new ResponseCallBack() {
					@Override
					public void onSuccess(String responseInfo) {
						Gson gson = new Gson();
						XSummaryWrapperVo xsVo = gson.fromJson(responseInfo, XSummaryWrapperVo.class);
						// Gson returns null for an empty body; that, an error flag or missing
						// summary data all skip the notification.
						if(xsVo != null && !xsVo.isError() && xsVo.hasXSummary()){
							NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
							
							Intent notificationIntent = new Intent(context, WelcomeActivity.class);
							notificationIntent.putExtra("gotoActivity", "reports");
							notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_WEEK_SCOOP_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

							XSummaryVo vo = xsVo.getSummaryVo();
							// A month with no sales gives no notification even when the reply is
							// valid.
							if(vo.getSoldCount()>=1){
								// Example: counts 20, 15, 180 and 12 read as 20 cars stocked, 15
								// sold, 180 万元 income and 12 万元 profit.
								String text = "老板，上个月入库" + vo.getOfferCount() + "辆，销售" + vo.getSoldCount() + "辆，总收入" + vo.getTotalDeal() + "万元，利润" + vo.getTotalProfit() + "万元，棒棒哒！";
								if(SystemUtils.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB){
					    		  Notification loginNotify = new Notification.Builder(context)
					    		  .setAutoCancel(true)// 点击自动消失
					    		  .setTicker("有新消息")
					    		  .setSmallIcon(R.drawable.ic_launcher)
					    		  .setContentTitle("月度总结")
					    		  .setContentText(text)
					    		  .setDefaults(Notification.DEFAULT_SOUND)
					    		  .setWhen(c.getTimeInMillis())
					    		  .setContentIntent(pi).build();
					    		  nm.notify(NOTIFICATION_WEEK_SCOOP_ID, loginNotify);
								}else{
					    		  Notification notification = new Notification(R.drawable.ic_launcher,"",c.getTimeInMillis());
					    		  notification.setLatestEventInfo(context, "月度总结", text, pi);
					    		  nm.notify(NOTIFICATION_WEEK_SCOOP_ID, notification);
								}
							}
						}
					}
					
					// Failures are dropped; nothing is shown and nothing retries.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
			}
		}
	}

}
