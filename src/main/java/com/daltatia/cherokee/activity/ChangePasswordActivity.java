/*
 * Screen for changing the login password. validate checks the three fields locally, then
 * saveChangePasswordAction posts the old password, the new password and its confirmation with the
 * stored token while a progress dialog is shown. The parsed ResultVo selects either an error toast
 * by error code or a success toast; on success the remembered login password is updated when
 * remember-me is on, and the screen closes. Three icon handlers each switch one field between
 * masked and plain text, each tracking its state in its own int flag.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.ResultVo;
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

public class ChangePasswordActivity extends Activity{
	@ViewInject(R.id.title_back_img)
	ImageView backImg;
	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.oldPassword)
	EditText old;
	@ViewInject(R.id.currentPassword)
	EditText current;
	@ViewInject(R.id.currentPassword2)
	EditText current2;
	 @ViewInject(R.id.currentPassword2_icon)//请输入密码图标
	 ImageView currentPassword2_icon;
	 @ViewInject(R.id.currentPassword_icon)//请输入密码图标
	 ImageView currentPassword_icon;
	 @ViewInject(R.id.oldPassword_icon)//请输入密码图标
	 ImageView oldPassword_icon;
	 /**
	  * 1 means the matching field is masked, which is the initial state; 0 means plain text. Each
	  * click flips the value.
	  */
	 private int currentPassword2_icon_stuat=1;
	 private int currentPassword_icon_stuat=1;
	 private int oldPassword_icon_stuat=1;
	/**
	 * Set by validate and read later by the request and the remember-me update, so validate must
	 * run before either.
	 */
	private String currentTxt;
	private String currentTxt2;
	private String oldTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepassword);
		ViewUtils.inject(this);
		titleText.setText(getResources().getString(R.string.change_password));
	}

	@OnClick(R.id.title_back_img)
	public void backAction(View view) {
		finish();
	}

	@OnClick(R.id.okButton)
	public void saveChangePasswordAction(View view) {
		if (validate()) {
			String url = UrlUtils.CHANGE_PASSWORD_URL;
			final ProgressDialog proDia = ProgressDialogUtils.buildReleaseProgress(this);
			HttpUtils httpUtils = new HttpUtils();
			// Socket and connection timeouts are both 3 * 60 * 1000 = 180000 ms, three minutes.
			httpUtils.configSoTimeout(3 * 60 * 1000);
    		httpUtils.configTimeout(3 * 60 * 1000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("oldPassword", oldTxt);
			params.addBodyParameter("currentPassword", currentTxt);
			params.addBodyParameter("currentPassword2", currentTxt2);
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Gson gson = new Gson();
					ResultVo resultVo = gson.fromJson(arg0.result, ResultVo.class);
					// Dismissed after the reply is parsed here, and in onFailure.
					proDia.dismiss();
					// A null error code gets the generic failure toast, three specific codes each
					// get their own alert, and any other code is passed to alertReleaseError for
					// display.
					if (resultVo.isError()) {
						if(resultVo.getErrocode()==null){
							ToastUtils.alertReleaseFailed(ChangePasswordActivity.this);
						}else if ("009".equals(resultVo.getErrocode())) {
							ToastUtils.alertErrorPassword(ChangePasswordActivity.this);
						} else if ("008".equals(resultVo.getErrocode())) {
							ToastUtils.alertErrorSamePassword(ChangePasswordActivity.this);
						} else if("010".equals(resultVo.getErrocode())){
							ToastUtils.alertErrorPasswordSize(ChangePasswordActivity.this);
						}else {
							ToastUtils.alertReleaseError(ChangePasswordActivity.this,resultVo.getErrocode());
						}
					} else {
						ToastUtils.alertReleaseSuccess(ChangePasswordActivity.this);
						//修改登录密码
						String rememeberme = SharedPreferenceUtils.getRememberme(ChangePasswordActivity.this);
						// The stored password is replaced only when the remember-me value is
						// exactly the string "true", keeping it in step with the new password.
						if("true".equals(rememeberme)){
							SharedPreferenceUtils.addLoginPwd(ChangePasswordActivity.this, currentTxt);
						}
						finish();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					proDia.dismiss();
					ToastUtils.alertReleaseFailed(ChangePasswordActivity.this);
				}
			});
		}
	}
	@SuppressLint("ShowToast")
	private boolean validate() {
		// Checks stop at the first failure and show one toast each: empty old, new and
		// confirmation fields in that order, then length, then match. All three lengths must be 6
		// to 125 inclusive; e.g. a 5-character new password fails the length check even if the
		// others are long enough.
		boolean valid = false;
		currentTxt = current.getText().toString();
		currentTxt2 = current2.getText().toString();
		oldTxt = old.getText().toString();
		if (!StringUtils.hasText(oldTxt)) {
			Toast.makeText(this, "请输入当前密码", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.hasText(currentTxt)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.hasText(currentTxt2)) {
			Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
		} else {
			if(oldTxt.length()<6||currentTxt.length()<6||currentTxt2.length()<6){
				Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show();;
			}else if(oldTxt.length()>125||currentTxt.length()>125||currentTxt2.length()>125){
				Toast.makeText(this, "密码不能大于125位", Toast.LENGTH_SHORT).show();;
			}else if (!currentTxt.equals(currentTxt2)) {
				Toast.makeText(this, "新密码两次输入不一致", Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}
	/**
	 *  确认密码是否可见
	 */
	@OnClick(R.id.currentPassword2_icon)
	public void currentPassword2_icon(View v){
		// In state 1 the field switches to plain text via HideReturnsTransformationMethod with
		// icon_show; otherwise it is masked again via PasswordTransformationMethod with icon_hide.
		if(currentPassword2_icon_stuat==1){
			currentPassword2_icon.setBackgroundResource(R.drawable.icon_show);
			current2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			currentPassword2_icon_stuat=0;
		}else{
			currentPassword2_icon.setBackgroundResource(R.drawable.icon_hide);
			current2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			currentPassword2_icon_stuat=1;
		}
	}
	/**
	 *  当前密码是否可见
	 */
	@OnClick(R.id.oldPassword_icon)
	public void oldPassword_icon(View v){
		// Same toggle as currentPassword2_icon, applied to the old-password field.
		if(oldPassword_icon_stuat==1){
			oldPassword_icon.setBackgroundResource(R.drawable.icon_show);
			old.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			oldPassword_icon_stuat=0;
		}else{
			oldPassword_icon.setBackgroundResource(R.drawable.icon_hide);
			old.setTransformationMethod(PasswordTransformationMethod.getInstance());
			oldPassword_icon_stuat=1;
		}
	}
	/**
	 *  密码是否可见
	 */
	@OnClick(R.id.currentPassword_icon)
	public void currentPassword_icon(View v){
		// Same toggle as currentPassword2_icon, applied to the new-password field.
		if(currentPassword_icon_stuat==1){
			currentPassword_icon.setBackgroundResource(R.drawable.icon_show);
			current.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			currentPassword_icon_stuat=0;
		}else{
			currentPassword_icon.setBackgroundResource(R.drawable.icon_hide);
			current.setTransformationMethod(PasswordTransformationMethod.getInstance());
			currentPassword_icon_stuat=1;
		}
	}
	
}
