/*
 * Edits an offer's warranty period, warranty mileage and three service-support switches. onCreate
 * binds the views, reads the offerId extra and calls init(). init() fetches the offer detail,
 * keeps it in a field, also stores it as JSON in shared preferences, and fills the views. save()
 * first validates the two text fields with check(). It then copies the loaded detail, applies the
 * view values, encodes the checked switches as a comma-separated list of 0, 1 and 2, and posts the
 * copy to the update URL. A successful update replaces the stored detail with an empty object and
 * closes the screen.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class WarrantyAndOtherActivity extends Activity{
	private CheckSwitchButton serviceSupport0;
	private CheckSwitchButton serviceSupport1;
	private CheckSwitchButton serviceSupport2;
	private String offerId;
	/**
	 * Assigned only when the detail request succeeds without an error flag; save() copies it and
	 * leaves it unchanged.
	 */
	private OfferDetailVo offerDetailVo;
	@ViewInject(R.id.put_warrantyMonth) private EditText put_warrantyMonth;
	@ViewInject(R.id.put_warrantyMileage) private EditText put_warrantyMileage;
	@ViewInject(R.id.title_text) private TextView title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_warranty_and_other);
		ViewUtils.inject(this);
		title_text.setText("质保与其它服务");
		offerId = getIntent().getStringExtra("offerId");
		// These switches are not annotated, so they are found by id after ViewUtils.inject has
		// run.
		serviceSupport0 = (CheckSwitchButton) findViewById(R.id.serviceSupport0);
		serviceSupport1 = (CheckSwitchButton) findViewById(R.id.serviceSupport1);
		serviceSupport2 = (CheckSwitchButton) findViewById(R.id.serviceSupport2);
		init();
	}
	@OnClick(R.id.title_back_img)public void title_back_img(View v){
		this.finish();
	}
	private void init() {
		HttpHelper http  = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("showCustomerDealInfo","true");
		
		http.send(this, params,UrlUtils.OFFER_DETAIL_URL, new ResponseCallBack(){
			
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				OfferDetailWrapperVo  offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);
						if(offerDetailWrapperVo != null && !offerDetailWrapperVo.isError()){
				offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();
				// save() builds its update from the offerDetailVo field, so the detail must have
				// loaded before saving.
				SharedPreferenceUtils.addOfferDetailVo(WarrantyAndOtherActivity.this, gson.toJson(offerDetailVo));
				put_warrantyMonth.setText(offerDetailVo.getWarrantyMonth());
				put_warrantyMileage.setText(offerDetailVo.getWarrantyMileage());
				// service stays null when the detail has no serviceSupport, and then all three
				// switches keep their layout state.
				String service = null;
				if(offerDetailVo.getServiceSupport() != null){
					service = offerDetailVo.getServiceSupport();
				}
				if(service != null){
					// Matching is by substring, so a stored "0,2" checks switches 0 and 2; this
					// code only turns switches on, never off.
					if(service.contains("0")){
						serviceSupport0.setChecked(true);
					}
					if(service.contains("1")){
						serviceSupport1.setChecked(true);
					}
					if(service.contains("2")){
						serviceSupport2.setChecked(true);
					}
					
				}
				}
			}
			
		});
	}
	
	@OnClick(R.id.save)
	public void save(View v){
		 if(check()){
			 StringBuffer sb = new StringBuffer();
				Gson gson = new Gson();
				 // This local copy comes from the loaded field of the same name and hides it.
				 if(this.offerDetailVo == null){
					 return;
				 }
				 // The JSON round trip yields a separate object, so the field keeps its loaded
				 // values if this update fails and save is tapped again.
				 OfferDetailVo offerDetailVo = gson.fromJson(gson.toJson(this.offerDetailVo), OfferDetailVo.class);
				 offerDetailVo.setWarrantyMileage(put_warrantyMileage.getText().toString());
				 offerDetailVo.setWarrantyMonth(put_warrantyMonth.getText().toString());
				// For example, switches 0 and 2 on give "0,2," here and "0,2" after trimming; with
				// none on, an empty string is sent.
				if(serviceSupport0.isChecked()){
					sb.append("0,");
				}
				if(serviceSupport1.isChecked()){
					sb.append("1,");
				}
				if(serviceSupport2.isChecked()){
					sb.append("2,");
				}
				// drop the trailing comma
				if(!TextUtils.isEmpty(sb)){
					offerDetailVo.setServiceSupport(sb.substring(0, sb.length()-1));
				}else{
					offerDetailVo.setServiceSupport("");
				}
			 final HttpHelper http  = new HttpHelper();
			    RequestParams params = new RequestParams();
			    params.addBodyParameter("token",SharedPreferenceUtils.getToken(this));
			    params.addBodyParameter("offerId",offerId);
			    params.addBodyParameter("phoneFlag","true");
			    ParamsUtil.addAndroidUpdateFlagWhenOfferUpdate(params);
			    String mfferDetailvo = gson.toJson(offerDetailVo);
			    ParamsUtil.addParams(mfferDetailvo, params, ParamsUtil.OfferDetail);
				http.send(this, params,UrlUtils.UPDATE_URL, new ResponseCallBack(){
					@Override
					public void onSuccess(String responseInfo) {
						super.onSuccess(responseInfo);
						Gson gson  = new Gson();
						ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
						// An error flag in the reply shows the server's message and keeps the
						// screen open.
						if(!resultVo.isError()){
							ToastUtils.alertReleaseSuccess(WarrantyAndOtherActivity.this);
							// The stored offer detail is reset to an empty object's JSON before
							// finishing.
							SharedPreferenceUtils.addOfferDetailVo(WarrantyAndOtherActivity.this, new Gson().toJson(new OfferDetailVo()));
							WarrantyAndOtherActivity.this.finish();
						}else{
							ToastUtils.alertReleaseError(WarrantyAndOtherActivity.this, resultVo.getErrorMsg());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.alertReleaseFailed(WarrantyAndOtherActivity.this);
					}
				});
		}
	}
	
	/**
	 * Returns true only when both fields pass. It stops at the first failing field, shows a toast
	 * and returns false. Empty fields are accepted.
	 */
	public boolean  check(){
		 boolean  isNext = false;
		 if(!TextUtils.isEmpty(put_warrantyMonth.getText().toString())){
			 // A month of 0 is refused; any other integer, negatives included, passes.
			 if(Integer.valueOf(put_warrantyMonth.getText().toString()) == 0){
				 Toast.makeText(this, "质保时间格式不正确", Toast.LENGTH_SHORT).show();
				 return isNext;
			 }
		 }
		if(!TextUtils.isEmpty(put_warrantyMileage.getText().toString())){
			// With a decimal point, the value is refused only when the part before the point has
			// two or more characters and the part from the point on also has two or more. So
			// "12.5" is refused, while "1.25" and "12." pass.
			if(put_warrantyMileage.getText().toString().contains(".")){
				if(put_warrantyMileage.getText().toString().substring(0, put_warrantyMileage.getText().toString().indexOf(".")).length() >1
						&(put_warrantyMileage.getText().toString().substring(put_warrantyMileage.getText().toString().indexOf(".")
						, put_warrantyMileage.getText().toString().length()).length() >1)){
					 Toast.makeText(this, "质保里程格式不正确", Toast.LENGTH_SHORT).show();
					 return isNext;
				}
			}else{
				// a whole-number mileage must lie between 0 and 10, both exclusive
				if(Integer.valueOf(put_warrantyMileage.getText().toString())>=10 ||
						Integer.valueOf(put_warrantyMileage.getText().toString()) <=0){
					 Toast.makeText(this, "质保里程格式不正确", Toast.LENGTH_SHORT).show();
					 return isNext;
				}
			}
		}
		 // Reached only after every non-empty field has cleared its test.
		 isNext=true;
		return isNext;
		 
	 }
}
