/*
 * Collects a username and password, posts them to the login endpoint, and on a successful reply
 * stores the token, company number, account, password and remember-me flag in shared preferences
 * before opening the next screen. onCreate restores the saved account and, when remember-me was
 * stored as "true", the saved password, and initialises the push library. A login click runs
 * validate, which copies the field text into username and pwd, then processLogin, whose callback
 * reads those same fields. After storing the token the callback starts a notification-status
 * request that reads the token back, and startMain then picks the target activity from the
 * gotoActivity extra and finishes this screen.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.NotificationStatusWrapperVo;
import com.daltatia.cherokee.vo.UserVo;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends Activity {
	@ViewInject(R.id.f_login_name_edit) EditText usenameEdit;
	@ViewInject(R.id.f_login_paswword_edit) EditText passwordEdit;
	@ViewInject(R.id.forget_password) TextView fpwd;
	@ViewInject(R.id.remembermeCheckbox) CheckBox remembermeCheckbox;
	@ViewInject(R.id.btn_login) TextView loginButton;
	
	String username;
	String pwd;
	Intent intent;
	/**
	 * Mirrors the checkbox: onCreate sets it from the stored preference, remembermeClick flips
	 * both together, and the login callback saves it as the string "true" or "false".
	 */
	boolean isRememberme = true;
	/**
	 * Overwritten in onCreate by the launching intent's extra, so it becomes null when the extra
	 * is absent; startMain only compares it through equals on a literal, which handles null.
	 */
	String gotoActivity = "menu";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

		gotoActivity = getIntent().getStringExtra("gotoActivity");

		String rememeberme = SharedPreferenceUtils.getRememberme(this);
		String loginAccount = SharedPreferenceUtils.getLoginAccount(this);
		String loginPwd = SharedPreferenceUtils.getLoginPwd(this);
		
		// Any stored value other than "false", including no value at all, leaves the box checked,
		// so a first launch defaults to remembering.
		if ("false".equals(rememeberme)) {
			remembermeCheckbox.setChecked(false);
			isRememberme = false;
		} else {
			remembermeCheckbox.setChecked(true);
			isRememberme = true;
		}
		
		if (!TextUtils.isEmpty(loginAccount)) {
			usenameEdit.setText(loginAccount);
		}

		// The password is only prefilled when the flag was explicitly stored as "true"; a missing
		// flag checks the box but leaves the password field empty.
		if ("true".equals(rememeberme)
				&& !TextUtils.isEmpty(loginPwd)) {
			passwordEdit.setText(loginPwd);
		}
		JPushInterface.setDebugMode(false);
		JPushInterface.init(getApplicationContext());
	}

	@OnClick(R.id.btn_login)
	public void login(View v) {
		if (validate()) {
			processLogin();
		}
	}

	/**
	 * Sends the username and pwd captured by validate as POST body fields; both callbacks dismiss
	 * the progress dialog before doing anything else.
	 */
	private void processLogin() {
		final ProgressDialog proDia = ProgressDialogUtils.buildLoginProgress(this);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", pwd);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.LOGIN_URL, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						proDia.dismiss();
						Gson gson = new Gson();
						UserVo userVo = gson.fromJson(responseInfo.result, UserVo.class);
						// A null parse result and an error flag both fall to the failure branch,
						// where an invalid-role flag selects a more specific message than the
						// generic login failure.
						if (userVo != null && !userVo.isError()) {
							// The token has to be stored before initNotificationStatus runs,
							// because that method reads it back from preferences rather than
							// taking it as an argument.
							SharedPreferenceUtils.addToken(LoginActivity.this,
									userVo.getToken());
							SharedPreferenceUtils.addCompanyNo(
									LoginActivity.this, userVo.getCompanyNo());
							SharedPreferenceUtils.addLoginAccount(
									LoginActivity.this, username);
							SharedPreferenceUtils.addLoginPwd(
									LoginActivity.this, pwd);
							SharedPreferenceUtils.addRememberme(
									LoginActivity.this, isRememberme ? "true"
											: "false");
							// The notification request is asynchronous, so startMain runs and
							// finishes this activity without waiting for it; its callback only
							// writes preferences.
							initNotificationStatus();
							startMain();
						} else {
							if (userVo != null && userVo.isInvalidRole()) {
								ToastUtils.alertLoginInvalidRole(LoginActivity.this);
							} else {
								ToastUtils.alertLoginFail(LoginActivity.this);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						proDia.dismiss();
						ToastUtils.alertLoginFail(LoginActivity.this);
					}
				});
	}

	/**
	 * Asks the server for the notification setting and stores the returned object string; an error
	 * reply, a null parse or an empty object leave the stored value unchanged, and request
	 * failures are ignored.
	 */
	private void initNotificationStatus() {
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		httpHelper.send(params, UrlUtils.SEND_NOTIFICATION_STATUS_URL,
				new ResponseCallBack() {

					@Override
					public void onSuccess(String responseInfo) {
						Gson gson = new Gson();
						NotificationStatusWrapperVo vo = gson.fromJson(
								responseInfo, NotificationStatusWrapperVo.class);
						if (vo != null && !vo.isError()) {
							if (StringUtils.hasText(vo.getObject())) {
								SharedPreferenceUtils
										.addSendNotification(
												LoginActivity.this,
												StringUtils.hasText(vo
														.getObject()) ? vo
														.getObject() : "0");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private void startMain() {
		// 不显示上次保存的查询条件
		SharedPreferenceUtils.addCriteriaVo(this, new Gson().toJson(new CriteriaVo()));
		// Example: gotoActivity "reports" opens ReportsMenuActivity, while null or any other value
		// opens MainActivity; the value is forwarded as an extra in both cases.
		if ("reports".equals(gotoActivity)) {
			intent = new Intent(this, ReportsMenuActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		intent.putExtra("gotoActivity", gotoActivity);
		startActivity(intent);
		finish();
	}

	/**
	 * Reads both fields into username and pwd before checking, so they are updated even when
	 * validation fails; an empty username is reported first, and the password is only checked once
	 * the username is present.
	 */
	private boolean validate() {
		boolean result = false;
		username = usenameEdit.getText().toString();
		pwd = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastUtils.alertNullUsername(this);
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtils.alertNullPassword(this);
		} else {
			result = true;
		}
		return result;
	}

	@OnClick(R.id.f_login_name_clear_btn)
	public void clearUsername(View v) {
		usenameEdit.setText(null);
	}

	@OnClick(R.id.f_login_paswword_clear_btn)
	public void clearPassword(View v) {
		passwordEdit.setText(null);
	}

	/**
	 * The click target is a separate view from the checkbox, so the flag is flipped here and the
	 * box is set to match it rather than being read from it.
	 */
	@OnClick(R.id.remember_me)
	public void remembermeClick(View v) {
		isRememberme = !isRememberme;
		remembermeCheckbox.setChecked(isRememberme);
	}

	/**
	 * Shows a custom two-button dialog: the positive button starts a direct call intent to a fixed
	 * number and leaves the dialog open, and the negative button cancels it.
	 */
	@OnClick(R.id.forget_password)
	public void forgetPassword(View v) {
		View myView = LayoutInflater.from(LoginActivity.this).inflate(
				R.layout.forget_password_alert, null);
		final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
				.create();
		Button positive = (Button) (myView.findViewById(R.id.positiveButton));
		Button negative = (Button) (myView.findViewById(R.id.negativeButton));
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Zero padding lets the inflated layout fill the dialog without the default spacing.
		dialog.setView(myView, 0, 0, 0, 0);
		dialog.show();
	}
}
