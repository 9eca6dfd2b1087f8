/*
 * Collects a vehicle VIN, has the server decode it, and moves on to publishing an offer or to the
 * pricing tool depending on the "vinInputType" extra. The done button checks the length, posts the
 * VIN with the user token to CHECK_VIN, and forwards the first decoded record as the serializable
 * "vinVo". The skip button goes to the same destinations without a record. This activity finishes
 * once it has handed off.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.MakeModelType4VinVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class OfferVinActivity extends Activity {

	@ViewInject(R.id.title_text)
	TextView titleText;
	
	@ViewInject(R.id.vin_input_title)
	TextView vinInpuTitle;
	
	@ViewInject(R.id.vin_input_tips)
	TextView vinInpuTips;

	@ViewInject(R.id.vin_input_text)
	TextView vinInpuText;
	
	@ViewInject(R.id.vin_done_btn)
	Button vinDoneBtn;
	
	@ViewInject(R.id.vin_skip_btn)
	Button vinSkipBtn;
	
	@ViewInject(R.id.title_back_img)
	ImageView backImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offer_vin);
		ViewUtils.inject(this);
		titleText.setText(getResources().getString(R.string.title_offer_sell));
		// A non-empty "vinNo" extra pre-fills the input field.
		String vinInputType = getIntent().getStringExtra("vinInputType");
		if(getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("vinNo"))) {
			vinInpuText.setText(getIntent().getExtras().getString("vinNo"));
		}
		// 获取VIN 界面上显示不同
		if("offer".equals(vinInputType)) {
			titleText.setText(getResources().getString(R.string.title_offer_sell));
		}else if("pricingTool".equals(vinInputType)) {
			titleText.setText(getResources().getString(R.string.title_pricing_tool));
		}
	}
	
	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		finish();
	}
	// 完成VIN输入
	@OnClick(R.id.vin_done_btn)
	public void vinDoneAction(View view) {
		String vin = vinInpuText.getText().toString();
		checkVin(vin);
		
	}
	
	@OnClick(R.id.vin_skip_btn)
	public void vinSkipAction(View view) {
		String vinInputType = getIntent().getStringExtra("vinInputType");
		// 获取VIN 界面上显示不同
		if(TextUtils.isEmpty(vinInputType) || "offer".equals(vinInputType)) {
			// 车源发布
			Intent intent = new Intent(this, OfferSellActivity.class);
			intent.putExtra("editType", "sell");
			startActivity(intent);
			finish();
		}else if("pricingTool".equals(vinInputType)) {
			Intent intent = new Intent(this, PricingToolCriteriaActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void checkVin(final String vin) {
		// Only the length is checked locally, so 16 or 18 characters show the invalid-VIN toast
		// without a request. Content and case are left to the server.
		if (vin == null || vin.length() != 17) {
			ToastUtils.alertInvalidVin(this);
		}else {
			final ProgressDialog proDia = ProgressDialogUtils.buildVinParseProgress(this);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
			params.addBodyParameter("vin", vin);
			httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.CHECK_VIN, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					proDia.dismiss();
					ToastUtils.alertBadNetwork(OfferVinActivity.this);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					// The response is a JSON list. Only its first element is used, and it must
					// report isValid.
					List<MakeModelType4VinVo> vinVos = gson.fromJson(responseInfo.result, new TypeToken<List<MakeModelType4VinVo>>() {}.getType());
					if(vinVos == null || vinVos.isEmpty() || !vinVos.get(0).isValid()) {
						proDia.dismiss();
						ToastUtils.alertInvalidVin(OfferVinActivity.this);
					}else {
						MakeModelType4VinVo vinVo =  vinVos.get(0);
						String vinInputType = getIntent().getStringExtra("vinInputType");
						// 获取VIN 界面上显示不同
						if(vinInputType !=null && !"offer".equals(vinInputType)) {
							 if ("pricingTool".equals(vinInputType)) {
								Intent intent = new Intent(OfferVinActivity.this, PricingToolCriteriaActivity.class);
								Bundle bd = new Bundle();
								bd.putSerializable("vinVo", vinVo);
								intent.putExtras(bd);
								startActivity(intent);
							}
						}else {
							// 进入车源发布
							Intent intent = new Intent(OfferVinActivity.this, OfferSellActivity.class);
							intent.putExtra("editType", "sell");
							// vin is 17 characters at this point, so it is always upper-cased
							// before forwarding, although the request above sent it as typed.
							intent.putExtra("vinNo", TextUtils.isEmpty(vin) ? vin : vin.toUpperCase());
							Bundle bd = new Bundle();
							bd.putSerializable("vinVo", vinVo);
							intent.putExtras(bd);
							startActivity(intent);
						}
						
						
						// The progress dialog is dismissed before finishing so it doesn't outlive
						// this activity.
						proDia.dismiss();
						finish();
					}
				}
			});
		}
	}
}
