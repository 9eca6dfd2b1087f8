/*
 * Posts a weekly-summary notification when an alarm broadcast arrives. It returns early when
 * SystemUtils.isRunningForeground reports true or when the day is not Monday. Otherwise it posts
 * the stored token to the week-scoop URL and parses the JSON reply into a summary wrapper. Only if
 * the summary shows at least one sale does it build a notification that opens WelcomeActivity with
 * a "reports" extra. The request is asynchronous, so all notification work happens in the
 * callback.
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

/**
 * 老板周小结，闹铃响广播实现
 */
public class AlaramWeekScoopReceiver extends BroadcastReceiver{

    /**
     * Used both as the notification id and as the PendingIntent request code, so a later Monday's
     * notification replaces the earlier one instead of stacking.
     */
    static final int NOTIFICATION_MONTH_SCOOP_ID = 2306871;
    
    @SuppressLint("NewApi")
    @Override
    public void onReceive(final Context context, Intent intent) {
        //不是正在运行
        if(SystemUtils.isRunningForeground(context)){
            return;
        }
        // This one Calendar supplies both the weekday test and the notification timestamp, so the
        // time shown is when the broadcast arrived, not when the reply came.
        Calendar c = Calendar.getInstance();
        //只在周一提醒
        if(c.get(Calendar.DAY_OF_WEEK ) - 1 != 1){
            // Calendar.MONDAY is 2, so only Monday gives 2 - 1 = 1 and continues; Sunday gives 1 -
            // 1 = 0 and returns here.
            return;
        }
        //网络获取数据
        HttpHelper httpHelper = new HttpHelper();
        RequestParams params = new RequestParams();
        // The stored token is the only body parameter sent.
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
        httpHelper.send(params, UrlUtils.MESSAGE_WEEK_SCOOP,new ResponseCallBack() {
            
            @Override
            public void onSuccess(String responseInfo) {
                Gson gson = new Gson();
                XSummaryWrapperVo xsVo = gson.fromJson(responseInfo, XSummaryWrapperVo.class);
                // A null parse result (Gson returns null for an empty body), an error flag or a
                // missing summary all end silently, the same as a network failure.
                if(xsVo == null || xsVo.isError() || !xsVo.hasXSummary()){
                    return;
                }
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Intent notificationIntent = new Intent(context, WelcomeActivity.class);
                notificationIntent.putExtra("gotoActivity", "reports");
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The notification id as request code keeps this PendingIntent apart from the
                // other receivers'; FLAG_UPDATE_CURRENT refreshes its own extras.
                PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_MONTH_SCOOP_ID,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                XSummaryVo vo = xsVo.getSummaryVo();
                //销售为0就不提醒
                if(vo.getSoldCount() >= 1){
                    // Example: offer 5, sold 3, deal 42.5, profit 6.1 gives a sentence with 5 in
                    // stock, 3 sold, 42.5 income and 6.1 profit, both amounts in 万元.
                    String text = "老板，上周入库" + vo.getOfferCount() + "辆，销售" +
                            vo.getSoldCount() + "辆，总收入" + vo.getTotalDeal() + 
                            "万元，利润" + vo.getTotalProfit() + "万元，棒棒哒！";
                    // Notification.Builder exists from API 11. Older devices use the old
                    // constructor plus setLatestEventInfo, which gives the same title, text and
                    // intent but an empty ticker and no default sound.
                    if(SystemUtils.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
                        Notification loginNotify = new Notification.Builder(context)
                            .setAutoCancel(true)
                            .setTicker("有新消息")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle("一周小结")
                            .setContentText(text)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setWhen(c.getTimeInMillis())
                            .setContentIntent(pi)
                            .build();
            
                        nm.notify(NOTIFICATION_MONTH_SCOOP_ID, loginNotify);
                    } else {
                        Notification notification = new Notification(R.drawable.ic_launcher, "",
                                c.getTimeInMillis());
                        notification.setLatestEventInfo(context, "一周小结", text, pi);
                        nm.notify(NOTIFICATION_MONTH_SCOOP_ID, notification);
                    }
                }
            }            
            
            // Network errors are ignored, so that broadcast produces no notification.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
        
    }
}
