package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.UpdateManager;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ReceiverHelper;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.ResultVo;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * The launcher. Schedules the reminders, lets UpdateManager check for a newer version, then
 * (startMainAvtivity) opens the main screen when the stored token is still valid, or the login
 * screen otherwise. "gotoActivity" (set to "reports" by the reminder notifications) is passed on.
 */
public class WelcomeActivity extends Activity {

	String gotoActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);

		gotoActivity = getIntent().getStringExtra("gotoActivity");

		ReceiverHelper.startReceiver(this);
		new UpdateManager(this).checkUpdateInfo();
	}

	/**
	 * Called by UpdateManager on every path that leaves the update check.
	 */
	public void startMainAvtivity() {
		String token = SharedPreferenceUtils.getToken(this);
		if (TextUtils.isEmpty(token)) {
			startNext(false);
			return;
		}
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		httpHelper.send(params, UrlUtils.CHECK_TOKEN, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
				startNext(resultVo != null && !resultVo.isError());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				startNext(false);
			}
		});
	}

	private void startNext(boolean tokenValid) {
		Intent intent;
		if (!tokenValid) {
			intent = new Intent(this, LoginActivity.class);
		} else if ("reports".equals(gotoActivity)) {
			intent = new Intent(this, ReportsMenuActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		intent.putExtra("gotoActivity", gotoActivity);
		startActivity(intent);
		finish();
	}
}
