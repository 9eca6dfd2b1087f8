/*
 * Lets the user toggle a fixed set of configuration codes for one offer and saves them back to the
 * server. onCreate reads the offerId extra and calls init, which fetches the offer detail and sets
 * each CheckSwitchButton from the codes found in its defaultConfig string. save reads the switches
 * back into a comma-separated defaultConfig on that same fetched OfferDetailVo, serialises the
 * whole object into the update request, and closes the screen once the server accepts it. The
 * fetched offerDetailVo is the state shared between the two requests, so save only acts after
 * init's request has succeeded.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ParamsUtil;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferDetailWrapperVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ConfigActivity extends Activity {

	/**
	 * Each switch stands for the configuration code of the same name, as written in the offer's
	 * defaultConfig string.
	 */
	private CheckSwitchButton B12R20;
	private CheckSwitchButton B6R12;
	private CheckSwitchButton B6R8;
	private CheckSwitchButton B8R1;
	private CheckSwitchButton B8R12;
	private CheckSwitchButton B8R14;
	private CheckSwitchButton B9R1;

	@ViewInject(R.id.title_back_img)
	private ImageView title_back_img;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	
	/**
	 * Null until the detail request succeeds, and save does nothing while it is null. Otherwise
	 * save sends this whole object with only defaultConfig replaced.
	 */
	private OfferDetailVo offerDetailVo;
	private String offerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_config);
		// ViewUtils.inject fills the annotated title views and binds the @OnClick methods, so it
		// must run before title_back_img is used below.
		ViewUtils.inject(this);
		B12R20 = (CheckSwitchButton) findViewById(R.id.B12R20);
		B6R12 = (CheckSwitchButton) findViewById(R.id.B6R12);
		B6R8 = (CheckSwitchButton) findViewById(R.id.B6R8);
		B8R1 = (CheckSwitchButton) findViewById(R.id.B8R1);
		B8R12 = (CheckSwitchButton) findViewById(R.id.B8R12);
		B8R14 = (CheckSwitchButton) findViewById(R.id.B8R14);
		B9R1 = (CheckSwitchButton) findViewById(R.id.B9R1);
		
		title_back_img.setVisibility(View.VISIBLE);
		title_text.setText("配置");
		offerId = this.getIntent().getStringExtra("offerId");
		
		init();
		
	}

	private void init() {
		
		HttpHelper http = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("showCustomerDealInfo", "true");
		// The callback only touches the switches when the response parses and is not marked as an
		// error. Otherwise the switches keep their layout state and offerDetailVo stays null.
		http.send(this, params, UrlUtils.OFFER_DETAIL_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				OfferDetailWrapperVo offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);
				if(offerDetailWrapperVo != null && !offerDetailWrapperVo.isError()){
					offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();
					String defaultConfig = offerDetailVo.getDefaultConfig();
					// A missing defaultConfig turns every switch off.
					if(defaultConfig == null){
						B6R8.setChecked(false);
						B12R20.setChecked(false);
						B6R12.setChecked(false);
						B8R1.setChecked(false);
						B8R12.setChecked(false);
						B8R14.setChecked(false);
						B9R1.setChecked(false);
					}else{
						if(defaultConfig.contains("B6R8")){
							B6R8.setChecked(true);
						}else{
							B6R8.setChecked(false);
						}
						if(defaultConfig.contains("B12R20")){
							B12R20.setChecked(true);
						}else{
							B12R20.setChecked(false);
						}
						if(defaultConfig.contains("B6R12")){
							B6R12.setChecked(true);
						}else{
							B6R12.setChecked(false);
						}
						// Wrapping the list in commas matches B8R1 only as a whole entry, because
						// a plain substring test would also be true for B8R12 or B8R14. For
						// example, "B8R12,B9R1" leaves B8R1 off.
						if(("," + defaultConfig + ",").contains(",B8R1,")){
							B8R1.setChecked(true);
						}else{
							B8R1.setChecked(false);
						}
						if(defaultConfig.contains("B8R12")){
							B8R12.setChecked(true);
						}else{
							B8R12.setChecked(false);
						}
						if(defaultConfig.contains("B8R14")){
							B8R14.setChecked(true);
						}else{
							B8R14.setChecked(false);
						}
						if(defaultConfig.contains("B9R1")){
							B9R1.setChecked(true);
						}else{
							B9R1.setChecked(false);
						}
					}
				}
			}
		});
	}


	@OnClick(R.id.save)
	public void save(View v){
		if(offerDetailVo == null){
			return;
		}
		// Codes are appended in a fixed order, each followed by a comma. With B6R8 and B8R1 on,
		// the buffer reads "B6R8,B8R1," and the stored value is "B6R8,B8R1".
		StringBuffer defaultConfig = new StringBuffer();
		if(B6R8.isChecked()){
			defaultConfig.append("B6R8,");
		}
		if(B12R20.isChecked()){
			defaultConfig.append("B12R20,");
		}
		if(B6R12.isChecked()){
			defaultConfig.append("B6R12,");
		}
		if(B8R1.isChecked()){
			defaultConfig.append("B8R1,");
		}
		if(B8R12.isChecked()){
			defaultConfig.append("B8R12,");
		}
		if(B8R14.isChecked()){
			defaultConfig.append("B8R14,");
		}
		if(B9R1.isChecked()){
			defaultConfig.append("B9R1,");
		}
		// With no switch on, the buffer is empty and is stored as null, which init reads back as
		// all switches off.
		if(TextUtils.isEmpty(defaultConfig.toString())){
			offerDetailVo.setDefaultConfig(null);
		}else{
			// drop the trailing comma
			offerDetailVo.setDefaultConfig(defaultConfig.toString().substring(0, defaultConfig.toString().length()-1));
		}
		HttpHelper http = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("phoneFlag", "true");
		ParamsUtil.addAndroidUpdateFlagWhenOfferUpdate(params);
		Gson gson = new Gson();
		String mfferDetailvo = gson.toJson(offerDetailVo);
		System.out.println(mfferDetailvo);
		// The JSON of the whole offer is handed to ParamsUtil.addParams with the OfferDetail kind,
		// alongside the token, offerId and phoneFlag fields added above.
		ParamsUtil.addParams(mfferDetailvo, params, ParamsUtil.OfferDetail);
		http.send(this,params, UrlUtils.UPDATE_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				super.onSuccess(responseInfo);
				Gson gson = new Gson();
				ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
				// On success the cached offer detail in shared preferences is overwritten with an
				// empty OfferDetailVo before the screen closes. A server error keeps the screen
				// open and shows its message.
				if(!resultVo.isError()){
					ToastUtils.alertReleaseSuccess(ConfigActivity.this);
					SharedPreferenceUtils.addOfferDetailVo(ConfigActivity.this, new Gson().toJson(new OfferDetailVo()));
					ConfigActivity.this.finish();
				}else{
					ToastUtils.alertReleaseError(ConfigActivity.this,resultVo.getErrorMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.alertReleaseFailed(ConfigActivity.this);
			}
		});
	}
	@OnClick(R.id.title_back_img)
	public void title_back_img(View v){
		this.finish();
	}
}
