/*
 * Shows the signed-in user's profile (name, contact, phone, QR code, company site, app version)
 * and offers a notification switch, refresh, password change and logout. initUserInfo posts the
 * stored token to MY_URL, Gson parses the reply into a UserVo, and initUserUi renders it or shows
 * a toast if it is missing or has an error. The switch stores "0" for on and "1" for off in shared
 * preferences, restarts the receiver and reports the same code to the server, undoing the change
 * if the request fails. Logout removes the token and replaces this screen with LoginActivity.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ReceiverHelper;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.SystemUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.UserVo;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的Activity
 */
public class MyActivity extends Activity {

    /** 返回图标 */
    @ViewInject(R.id.title_back_img)
    ImageView backImg;

    /** 标题文字 */
    @ViewInject(R.id.title_text)
    TextView titleText;

    /** 刷新图标 */
    @ViewInject(R.id.title_refresh_img)
    ImageView refleshImg;

    /** 用户名 */
    @ViewInject(R.id.my_name_txt)
    TextView nameTxt;

    /** 联系人 */
    @ViewInject(R.id.my_linkMan_txt)
    TextView linkManTxt;

    /** 联系电话 */
    @ViewInject(R.id.my_linkPhone_txt)
    TextView linkPhoneTxt;
    
    /** app的版本号*/
    @ViewInject(R.id.my_appVersion_txt)
    TextView appVersionTxt;

    /** 登出btn */
    @ViewInject(R.id.my_logout_btn)
    LinearLayout logoutBtn;
    /** 经销商二维码图片 */
    @ViewInject(R.id.company_qrcode_image)
    ImageView qrcodeImage;
    
    /**
     * Filled only on a successful profile load, from UrlUtils.formatCompanySite.
     */
    @ViewInject(R.id.company_site)
    TextView companySite;
    /**
     * Not injected, so it is looked up with findViewById after the layout is set.
     */
    private CheckSwitchButton notification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my);

        ViewUtils.inject(this);

        titleText.setText(getResources().getString(R.string.title_my));
        refleshImg.setVisibility(View.VISIBLE);
        
        // A null version is shown as an empty string rather than passed to setText.
        appVersionTxt.setText(SystemUtils.getClientVersion(this)==null?"":SystemUtils.getClientVersion(this));
        notification = (CheckSwitchButton) findViewById(R.id.notification);
        // Only a stored "0" shows the switch as on; any other value, including none saved, shows
        // it off.
        notification.setChecked("0".equals(SharedPreferenceUtils.getSendNotification(this)));
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                // The preference is saved before the request is sent. If the request fails, the
                // preference and the switch are set back to their earlier state.
                final CompoundButton.OnCheckedChangeListener listener = this;
                SharedPreferenceUtils.addSendNotification(MyActivity.this, isChecked ? "0" : "1");
                // The receiver is restarted after each change to the stored setting, here and
                // again on rollback.
                ReceiverHelper.startReceiver(MyActivity.this);
                HttpHelper httpHelper = new HttpHelper();
                RequestParams params = new RequestParams();
                params.addBodyParameter("token", SharedPreferenceUtils.getToken(MyActivity.this));
                // The server gets the same "0"/"1" code that was just saved locally.
                params.addBodyParameter("openStatus", isChecked ? "0" : "1");
                httpHelper.send(params, UrlUtils.UPDATE_DEVICE_TOKEN_URL, new ResponseCallBack() {

                    // Nothing to do on success, since the preference was saved before sending.
                    @Override
                    public void onSuccess(String responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        SharedPreferenceUtils.addSendNotification(MyActivity.this, isChecked ? "1" : "0");
                        ReceiverHelper.startReceiver(MyActivity.this);
                        // The listener is detached first, or setChecked would run onCheckedChanged
                        // again, saving and sending the reverted state as a new request.
                        notification.setOnCheckedChangeListener(null);
                        notification.setChecked(!isChecked);
                        // The outer listener is reattached through the captured reference, because
                        // inside this callback "this" means the ResponseCallBack.
                        notification.setOnCheckedChangeListener(listener);
                    }
                });
            }
        });

        //获取我的信息
        initUserInfo();
    }
    /**
     * 返回按钮
     * @param view
     */
    @OnClick(R.id.title_back_img)
    public void backImgAction(View view) {
        finish();
    }

    /**
     * 刷新按钮
     * @param view
     */
    @OnClick(R.id.title_refresh_img)
    public void refleshImgAction(View view) {
        initUserInfo();
    }

    /**
     * 修改密码
     * @param v
     */
    @OnClick(R.id.my_change_password_btn)
    public void changePassWordAction(View v) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 获取我的信息
     */
    public void initUserInfo() {
        HttpHelper httpHelper = new HttpHelper();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(MyActivity.this));
        // Unlike the toggle request, this call passes the activity to send, and the refresh button
        // repeats the same request.
        httpHelper.send(MyActivity.this, params, UrlUtils.MY_URL, new ResponseCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                Gson gson = new Gson();
                // The parsed result may be null, and initUserUi handles that case.
                UserVo userVo = gson.fromJson(responseInfo, UserVo.class);
                initUserUi(userVo);
            }
        });
    }

    /**
     * The fields are updated only when the reply is non-null and not flagged as an error;
     * otherwise the old values stay and a toast is shown.
     */
    public void initUserUi(UserVo userVo){
        if(userVo == null || userVo.isError()){
            // 没有信息
            ToastUtils.alertNullUserInfo(MyActivity.this);
        } else {
            nameTxt.setText(userVo.getUsername());
            linkManTxt.setText(userVo.getLinkMan());
            linkPhoneTxt.setText(userVo.getLinkPhone());
            // 加载二维码信息
            companySite.setText(UrlUtils.formatCompanySite(this));
            // Without a QR URL the image view is left as it was.
            if(userVo.getQrcode() != null){
                // A new BitmapUtils is made for each successful load and displays the image from
                // the given URL.
                BitmapUtils bitmapUtils = new BitmapUtils(MyActivity.this);
                bitmapUtils.display(qrcodeImage, userVo.getQrcode());
            }
        }
    }
    /**
     * 登出
     * @param view
     */
    @OnClick(R.id.my_logout_btn)
    public void logoutBtnAction(View view) {
        // 清空token
        SharedPreferenceUtils.removeToken(MyActivity.this);
        // The token is removed before the login screen opens, and finish() takes this screen off
        // the back stack.
        Intent intent = new Intent(MyActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
