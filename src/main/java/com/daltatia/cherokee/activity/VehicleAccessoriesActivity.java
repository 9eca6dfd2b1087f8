/*
 * Shows and edits one offer's vehicle accessories: a car-key count typed into a text field and
 * five on/off switches. onCreate binds the views, reads the offerId extra and calls init(). init()
 * posts offerId to the offer-detail URL and, on a non-error reply, keeps the returned
 * OfferDetailVo in a field and copies its values into the views. save() works only once that field
 * is set: it writes the view state back into the same object and posts it as JSON, with the user
 * token, to the update URL. On success it resets the stored offer detail to an empty one and
 * closes the screen.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class VehicleAccessoriesActivity extends Activity{
	private CheckSwitchButton fireExtinguisher;
	private CheckSwitchButton tripod;
	private CheckSwitchButton vehicleTool;
	private CheckSwitchButton spareTire;
	private CheckSwitchButton manual;
	/**
	 * Set only by a successful detail load; save() returns early while it is null and otherwise
	 * edits and sends this same instance.
	 */
	private OfferDetailVo offerDetailVo;
	private String offerId;
	@ViewInject(R.id.title_text) private TextView title_text;
	@ViewInject(R.id.carKeys) private EditText carKeys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android refuses window features once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vehicleaccessories);
		// Fills the @ViewInject fields and wires the @OnClick methods; title_text and carKeys stay
		// null until this runs.
		ViewUtils.inject(this);
		title_text.setText("随车附件");
		// The switches carry no annotation, so they are looked up by hand once the layout is set.
		manual = (CheckSwitchButton) findViewById(R.id.manual);
		spareTire = (CheckSwitchButton) findViewById(R.id.spareTire);
		vehicleTool = (CheckSwitchButton) findViewById(R.id.vehicleTool);
		tripod = (CheckSwitchButton) findViewById(R.id.tripod);
		fireExtinguisher = (CheckSwitchButton) findViewById(R.id.fireExtinguisher);
		offerId = getIntent().getStringExtra("offerId");
		carKeys.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This only warns and keeps the text; save() repeats the length test and refuses
				// to send, e.g., "12".
				if(s.toString().length() > 1){
					Toast.makeText(VehicleAccessoriesActivity.this, "车钥匙格式不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Runs last because its callback writes into every view bound above.
		init();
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
					// A null key count leaves the field's current text untouched.
					if(offerDetailVo.getCarKeys() != null){
						carKeys.setText(offerDetailVo.getCarKeys()+"");
					}
					// an unset accessory is shown as present
					if(offerDetailVo.getManual() == null){
						manual.setChecked(true);
					} else {
						// Any nonzero value checks the switch, not only 1; only 0 unchecks it.
						if(offerDetailVo.getManual() != 0){
							manual.setChecked(true);
						} else {
							manual.setChecked(false);
						}
					}
					if(offerDetailVo.getSpareTire() == null){
						spareTire.setChecked(true);
					} else {
						if(offerDetailVo.getSpareTire() != 0){
							spareTire.setChecked(true);
						} else {
							spareTire.setChecked(false);
						}
					}
					if(offerDetailVo.getVehicleTool() == null){
						vehicleTool.setChecked(true);
					} else {
						if(offerDetailVo.getVehicleTool() != 0){
							vehicleTool.setChecked(true);
						} else {
							vehicleTool.setChecked(false);
						}
					}
					if(offerDetailVo.getTripod() == null){
						tripod.setChecked(true);
					} else {
						if(offerDetailVo.getTripod() != 0){
							tripod.setChecked(true);
						} else {
							tripod.setChecked(false);
						}
					}
					if(offerDetailVo.getFireExtinguisher() == null){
						fireExtinguisher.setChecked(true);
					} else {
						if(offerDetailVo.getFireExtinguisher() != 0){
							fireExtinguisher.setChecked(true);
						} else {
							fireExtinguisher.setChecked(false);
						}
					}
				}
			}
			
		});
	}
	@OnClick(R.id.save)
	public void save(View v){
		// Until the detail has loaded there is nothing to update, so the tap is ignored.
		if(offerDetailVo == null){
			return ;
		}
		// Empty text clears the key count to null; otherwise exactly one character is allowed, so
		// "3" is stored as 3, while "12" shows a warning and aborts before anything is sent.
		if(!TextUtils.isEmpty(carKeys.getText().toString())){
			if(carKeys.getText().toString().length() > 1){
				Toast.makeText(VehicleAccessoriesActivity.this, "车钥匙格式不正确", Toast.LENGTH_SHORT).show();
				return ;
			}
			offerDetailVo.setCarKeys(Integer.valueOf(carKeys.getText().toString()));
		}else{
			offerDetailVo.setCarKeys(null);
		}
		// Each switch goes back as 1 or 0, so an accessory that arrived as null, and was therefore
		// shown checked, is sent as 1.
		if(manual.isChecked()){
			offerDetailVo.setManual(1);
		} else {
			offerDetailVo.setManual(0);
		}
		if(spareTire.isChecked()){
			offerDetailVo.setSpareTire(1);
		} else {
			offerDetailVo.setSpareTire(0);
		}
		if(vehicleTool.isChecked()){
			offerDetailVo.setVehicleTool(1);
		} else {
			offerDetailVo.setVehicleTool(0);
		}
		if(tripod.isChecked()){
			offerDetailVo.setTripod(1);
		} else {
			offerDetailVo.setTripod(0);
		}
		if(fireExtinguisher.isChecked()){
			offerDetailVo.setFireExtinguisher(1);
		} else {
			offerDetailVo.setFireExtinguisher(0);
		}
		final HttpHelper http  = new HttpHelper();
		RequestParams params = new RequestParams();
		 params.addBodyParameter("token",SharedPreferenceUtils.getToken(this));
		 params.addBodyParameter("offerId",offerId);
		 params.addBodyParameter("phoneFlag","true");
		 ParamsUtil.addAndroidUpdateFlagWhenOfferUpdate(params);
		 // The whole edited detail is serialized and handed to ParamsUtil under its OfferDetail
		 // key, alongside the token and offerId.
		 String mfferDetailvo = new Gson().toJson(offerDetailVo);
		 ParamsUtil.addParams(mfferDetailvo, params, ParamsUtil.OfferDetail);
		http.send(this, params,UrlUtils.UPDATE_URL, new ResponseCallBack(){
			@Override
			public void onSuccess(String responseInfo) {
				super.onSuccess(responseInfo);
				Gson gson  = new Gson();
				ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
				if(!resultVo.isError()){
					ToastUtils.alertReleaseSuccess(VehicleAccessoriesActivity.this);
					// On success the stored offer detail is overwritten with an empty object's
					// JSON before the screen closes.
					SharedPreferenceUtils.addOfferDetailVo(VehicleAccessoriesActivity.this, new Gson().toJson(new OfferDetailVo()));
					VehicleAccessoriesActivity.this.finish();
				}else{
					ToastUtils.alertReleaseError(VehicleAccessoriesActivity.this, resultVo.getErrorMsg());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure only shows a toast; the screen and the edited field stay as
				// they are.
				ToastUtils.alertReleaseFailed(VehicleAccessoriesActivity.this);
			}
		});
	}
	/**
	 * Leaves without sending anything, so switch and text changes are dropped.
	 */
	@OnClick(R.id.title_back_img)public void title_back_img(View v){this.finish();}
}
