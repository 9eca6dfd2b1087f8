/*
 * On each broadcast, and only while the app is not in the foreground, posts the stored token to
 * the daily inventory endpoint. If the JSON reply parses to a wrapper with no error flag and with
 * daily data, a notification summarising stock count, total retail, average cost and average days
 * on sale is shown, opening WelcomeActivity on tap. Notification.Builder is used from Honeycomb
 * on, the older Notification constructor before it. Request failures are dropped.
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
import com.daltatia.cherokee.vo.XDailyVo;
import com.daltatia.cherokee.vo.XDailyWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.Calendar;

public class AlaramDayInventoryReceiver extends BroadcastReceiver {

	/**
	 * Fixed id: a newer daily notification replaces the previous one instead of stacking, and the
	 * other receivers use different ids.
	 */
	static final int NOTIFICATION_INVENTORY_ID = 2306869;

	@Override
	@SuppressLint("NewApi")
	public void onReceive(final Context context, Intent intent) {
		// While the app is in the foreground nothing is requested or shown.
		if (!SystemUtils.isRunningForeground(context)) {
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token",
					SharedPreferenceUtils.getToken(context));// TOKEN
			httpHelper.send(params, UrlUtils.MESSAGE_DAY_INVENTORY,
					new ResponseCallBack() {

						@Override
						public void onSuccess(String responseInfo) {
							Gson gson = new Gson();
							XDailyWrapperVo xsVo = gson.fromJson(responseInfo,
									XDailyWrapperVo.class);
							// Gson returns null for an empty body, so that case, an error flag and
							// missing daily data all skip the notification.
							if (xsVo != null && !xsVo.isError()
									&& xsVo.hasXDaily()) {
								// The shown time is when the response arrives, not when the
								// broadcast came in.
								Calendar c = Calendar.getInstance();
								NotificationManager nm = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								Intent notificationIntent = new Intent(context,
										WelcomeActivity.class);
								// With CLEAR_TOP, a WelcomeActivity already in the task is brought
								// forward and activities above it are closed.
								notificationIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Extras don't count when intents are matched, so each receiver
								// uses its notification id as the request code: its own
								// PendingIntent keeps its own extras.
								PendingIntent pi = PendingIntent.getActivity(
										context, NOTIFICATION_INVENTORY_ID, notificationIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);

								XDailyVo vo = xsVo.getDailyVo();
								// Example: counts 12, 150, 8.5 and 30 read as 12 cars in stock,
								// 150 万元 total retail, 8.5 万元 average cost and 30 days average on
								// sale.
								String text = "老板，您当前库存"
										+ vo.getOfferCount()
										+ "辆，总售价"
										+ vo.getTotalRetail()
										+ "万元，平均每辆车成本"
										+ vo.getAverageCostCount()
										+ "万元，平均在售时间"
										+ vo.getAverageDaysCount() + "天。";
								// The builder path auto-cancels on tap and plays the default
								// sound; the older path sets neither and has an empty ticker.
								if (SystemUtils.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
									Notification loginNotify = new Notification.Builder(
											context)
											.setAutoCancel(true)
											// 点击自动消失
											.setTicker("有新消息")
											.setSmallIcon(R.drawable.ic_launcher)
											.setContentTitle("即时状况")
											.setContentText(text)
											.setDefaults(
													Notification.DEFAULT_SOUND)
											.setWhen(c.getTimeInMillis())
											.setContentIntent(pi).build();
									nm.notify(NOTIFICATION_INVENTORY_ID,
											loginNotify);
								} else {
									Notification notification = new Notification(
											R.drawable.ic_launcher, "",
											c.getTimeInMillis());
									notification.setLatestEventInfo(context,
											"即时状况", text, pi);
									nm.notify(NOTIFICATION_INVENTORY_ID,
											notification);
								}
							}
						}

						// Failures give no notification and no retry; only a later broadcast tries
						// again.
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}

	}

}
