/*
 * Shows and edits the basic details of one vehicle offer, identified by the "offerId" extra of the
 * launching intent. init posts that id to the offer-detail endpoint, fills the typed fields from
 * the reply and stores the whole record as JSON in shared preferences. onResume rebuilds every
 * read-only row from that stored JSON each time the screen returns from a picker screen. save
 * validates the typed fields with check, merges them into the stored record, posts it to the
 * update endpoint and, on success, empties the stored record and closes.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.OfferInfoVPTrans;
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

/**
 * 基本信息
 *
 */
public class BaseCarInfoActicity extends Activity{

	/**
	 * Bound by ViewUtils.inject in onCreate; result_* rows are display-only and refreshed from the
	 * stored record in onResume, while put_* fields are typed by the user and read by check and
	 * save.
	 */
	@ViewInject(R.id.title_back_img)private ImageView title_back_img;
	@ViewInject(R.id.title_text)private TextView title_text;
	@ViewInject(R.id.result_vin)private TextView result_vin;	
	@ViewInject(R.id.result_make_model)private TextView result_make_model;	
	@ViewInject(R.id.result_series_type)private TextView result_series_type;	
	@ViewInject(R.id.result_licenceDate)private TextView result_licenceDate;	
	@ViewInject(R.id.result_color)private TextView result_color;	
	@ViewInject(R.id.result_transmission)private TextView result_transmission;	
	@ViewInject(R.id.result_emissionStandard)private TextView result_emissionStandard;	
	@ViewInject(R.id.result_first_licenceaddr)private TextView result_first_licenceaddr;	
	@ViewInject(R.id.result_inspectionExpire)private TextView result_inspectionExpire;	
	@ViewInject(R.id.result_insurance1Expire)private TextView result_insurance1Expire;	
	@ViewInject(R.id.result_insurance2Expire)private TextView result_insurance2Expire;	
	@ViewInject(R.id.result_taxExpire)private TextView result_taxExpire;	
	@ViewInject(R.id.result_factoryWarrenty)private TextView result_factoryWarrenty;	
	@ViewInject(R.id.result_fuelType)private TextView result_fuelType;	
	@ViewInject(R.id.result_isNew)private TextView result_isNew;	
	@ViewInject(R.id.result_maintain)private TextView result_maintain;	
	@ViewInject(R.id.result_target)private TextView result_target;	
	@ViewInject(R.id.put_mileage)private EditText put_mileage;	
	@ViewInject(R.id.put_stockNo)private EditText put_stockNo;	
	@ViewInject(R.id.put_engineCapacity)private EditText put_engineCapacity;	
	@ViewInject(R.id.put_engineNumber)private EditText put_engineNumber;	
	@ViewInject(R.id.put_comment)private EditText put_comment;
	/**
	 * Looked up with findViewById instead of injection; checked corresponds to a stored
	 * maintainRecord of 0 and unchecked to 1, in both onResume and save.
	 */
	private CheckSwitchButton maintainRecord;
	/**
	 * Sent with both the detail request and the update request; null when the intent carries no
	 * "offerId" extra.
	 */
	private String offerId;
	/**
	 * Assigned only from the detail reply; save and onResume work on their own copies parsed from
	 * shared preferences.
	 */
	private OfferDetailVo offerDetailVo;
	private mLinearLayout mll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before ViewUtils.inject so the annotated views exist, and init
		// runs last because its callback writes into those views.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base_carinfo);
		ViewUtils.inject(this);
		title_text.setText("基本信息");
		maintainRecord = (CheckSwitchButton)findViewById(R.id.maintainRecord);
		offerId = getIntent().getStringExtra("offerId");
		// Android calls filter with each pending insertion; once the comment already holds exactly
		// 100 characters, the insertion is replaced by an empty string and a toast appears.
		// Example: at 99 characters, a 5-character paste is still accepted (dest length 99),
		// giving 104, which check then rejects at save time.
		put_comment.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				Log.i("1111", source+" "+start+" "+end+" "+dest.toString()+" "+dstart+" "+dend);
				if(dest.length() == 100){
					ToastUtils.alertOutOfLimitSize(BaseCarInfoActicity.this);
					source="";
				}
				return source;
			}
		}});
		init();
	}
	
	/**
	 * 显示服务端传过来的值
	 */
	private void init() {
		// Asynchronous request: the typed fields keep their layout values until the reply arrives.
		HttpHelper http = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerId", offerId);
		params.addBodyParameter("showCustomerDealInfo", "true");
		http.send(this, params, UrlUtils.OFFER_DETAIL_URL, new ResponseCallBack() {

			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				final OfferDetailWrapperVo offerDetailWrapperVo = gson.fromJson(responseInfo, OfferDetailWrapperVo.class);
				// A null parse or an error flag leaves every field and the stored record
				// untouched, so onResume keeps showing whatever was stored before.
				if(offerDetailWrapperVo!=null&&!offerDetailWrapperVo.isError()){
					offerDetailVo = offerDetailWrapperVo.getOfferDetailVo();
					put_stockNo.setText(offerDetailVo.getStockNo());
					put_mileage.setText(offerDetailVo.getMileage());
					put_engineCapacity.setText(offerDetailVo.getEngineCapacity());
					put_engineNumber.setText(offerDetailVo.getEngineNumber());	
					put_comment.setText(offerDetailVo.getComment());
					// Stored before the repaint because onResume reads only from shared
					// preferences, never from the offerDetailVo field.
					SharedPreferenceUtils.addOfferDetailVo(BaseCarInfoActicity.this, gson.toJson(offerDetailVo));
					// Called directly to repaint the read-only rows from the record just stored.
					onResume();
				}
			}
		});
	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View view) {
		finish();
	}
	
	@OnClick(R.id.clickItem0)
	public void ClickVin(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, AddOffer_VinActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem1)
	public void ClickMake_model(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, MakeModel_ChoiceActivity.class);
		// The make/model chooser is opened with "formWholesale" false.
		intent.putExtra("formWholesale", false);
		startActivity(intent);
	}
	@OnClick(R.id.clickItem2)
	public void ClickSeries_type(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, CarTypeActivity.class);
		// Passes the row's current "series type" text as the "editType" extra.
		intent.putExtra("editType", result_series_type.getText());
		startActivity(intent);
	}
	@OnClick(R.id.clickItem3)
	public void ClickLicenceDate(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, DatePickerActivity.class);
		// The date field's id (the picker's case for it) goes along with the current date text, so
		// the same picker serves every date row.
		intent.putExtra("ViewId", R.id.licenceDate);
		intent.putExtra("dateStr", result_licenceDate.getText());
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem4)
	public void ClickColor(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, ListViewActivity.class);
		// ListViewActivity serves every list-backed row; the "ListType" extra selects which list
		// it shows.
		intent.putExtra("ListType", IntentNameUtils.ListType_Color);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem5)
	public void ClickTransmission(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_Transmission);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem6)
	public void ClickEmissionStandard(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_EmissionStandard);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem8)
	public void ClickInspectionExpire(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, DatePickerActivity.class);
		// Same date-picker pattern as the licence date: current text plus the row's view id under
		// "ViewId".
		intent.putExtra("dateStr", result_inspectionExpire.getText());
		intent.putExtra("ViewId", R.id.inspectionExpire);
		startActivity(intent);
	}
	@OnClick(R.id.clickItem9)
	public void ClickInsurance1Expire(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, DatePickerActivity.class);
		intent.putExtra("dateStr", result_insurance1Expire.getText());
		intent.putExtra("ViewId", R.id.insurance1Expire);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem10)
	public void ClickInsurance2Expire(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, DatePickerActivity.class);
		intent.putExtra("dateStr", result_insurance2Expire.getText());
		intent.putExtra("ViewId", R.id.insurance2Expire);
		startActivity(intent);
	}
	
	
	@OnClick(R.id.clickItem12)
	public void ClickTaxExpire(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, DatePickerActivity.class);
		intent.putExtra("dateStr", result_taxExpire.getText());
		intent.putExtra("ViewId", R.id.taxExpire);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem13)
	public void ClickFuelType(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_FuelType);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem14)
	public void ClickTarget(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_Target);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem15)
	public void ClickIsNew(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_IsNew);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem16)
	public void ClickMaintain(View view) {
		Intent intent = new Intent(BaseCarInfoActicity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_Maintain);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem7)
	public void first_licenceaddr(View view){
		Intent intent = new Intent(BaseCarInfoActicity.this, ChoiceAreaActivity.class);
		// The area chooser gets only the row's id under "ViewId", with no current value.
		intent.putExtra("ViewId", R.id.first_licenceaddr);
		startActivity(intent);
	}
	
	@OnClick(R.id.clickItem11)
	public void factoryWarrenty(View view){
		Intent intent = new Intent(BaseCarInfoActicity.this, DatePickerActivity.class);
		// The factory warranty row also uses the date picker, keyed by R.id.factoryWarrenty.
		intent.putExtra("dateStr", result_factoryWarrenty.getText());
		intent.putExtra("ViewId", R.id.factoryWarrenty);
		startActivity(intent);
	}
	
	@OnClick(R.id.saveProgramme)
	public void save(View view) {
		// Nothing is sent when check fails; check may also rewrite the engine capacity text (e.g.
		// "2" becomes "2.0") before it is read below.
		if(check()){
			Gson gson = new Gson();
			// Starts from the stored record, so values chosen in picker screens are carried over;
			// empty date rows leave the stored dates unchanged.
			OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(BaseCarInfoActicity.this), OfferDetailVo.class);
			
			//车检有效期
			if(!TextUtils.isEmpty(result_inspectionExpire.getText().toString()))
			  offerDetailVo.setInspectionExpire(result_inspectionExpire.getText().toString());
			//商业险有效期
			if(!TextUtils.isEmpty(result_insurance1Expire.getText().toString()))
				 offerDetailVo.setInsurance1Expire(result_insurance1Expire.getText().toString());
			//交强险有效期
			if(!TextUtils.isEmpty(result_insurance2Expire.getText().toString()))
			   offerDetailVo.setInsurance2Expire(result_insurance2Expire.getText().toString());
			//车船税有效期
			if(!TextUtils.isEmpty(result_taxExpire.getText().toString()))
			offerDetailVo.setTaxExpire(result_taxExpire.getText().toString());
			//vin
			if(TextUtils.isEmpty(result_vin.getText().toString()))
			offerDetailVo.setVin(result_vin.getText().toString());
			
			//里程
			if(!TextUtils.isEmpty(put_mileage.getText().toString())){
				// An empty mileage is sent as "0" rather than an empty string.
				offerDetailVo.setMileage(put_mileage.getText().toString());
			}else  
				offerDetailVo.setMileage("0");
			//车源编号
			offerDetailVo.setStockNo(put_stockNo.getText().toString());
			//备注
			offerDetailVo.setComment(put_comment.getText().toString());
			//发动机排量
			offerDetailVo.setEngineCapacity(put_engineCapacity.getText().toString());
			//发动机编号
			offerDetailVo.setEngineNumber(put_engineNumber.getText().toString());
			
				// Inverse of onResume's mapping: checked stores 0, unchecked stores 1.
				if(maintainRecord.isChecked())
					offerDetailVo.setMaintainRecord(0);
				else
					offerDetailVo.setMaintainRecord(1);
			HttpHelper http = new HttpHelper();
			RequestParams params = new RequestParams();
			// The request carries the stored token, the offer id and the phoneFlag marker;
			// ParamsUtil then adds an update flag and the record itself as JSON under
			// ParamsUtil.OfferDetail.
			params.addBodyParameter("token",SharedPreferenceUtils.getToken(BaseCarInfoActicity.this));
			params.addBodyParameter("offerId",offerId);
			params.addBodyParameter("phoneFlag","true");
			ParamsUtil.addAndroidUpdateFlagWhenOfferUpdate(params);
			String mfferDetailvo = gson.toJson(offerDetailVo);
			ParamsUtil.addParams(mfferDetailvo, params, ParamsUtil.OfferDetail);	
			http.send(BaseCarInfoActicity.this, params, UrlUtils.UPDATE_URL, new ResponseCallBack(){
				@Override
				public void onSuccess(String responseInfo) {
					super.onSuccess(responseInfo);
					Gson gson = new Gson();
					ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
					// An error flag from the server keeps the screen open and shows the server's
					// message.
					if(!resultVo.isError()){
					ToastUtils.alertReleaseSuccess(BaseCarInfoActicity.this);
					// Overwrites the stored record with an empty OfferDetailVo's JSON so the next
					// reader of it does not see this offer's values.
					SharedPreferenceUtils.addOfferDetailVo(BaseCarInfoActicity.this, new Gson().toJson(new OfferDetailVo()));
					finish();
					}
					else
						ToastUtils.alertReleaseError(BaseCarInfoActicity.this, resultVo.getErrorMsg());
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// A transport failure only shows a toast; the stored record and the screen
					// stay as they were, so saving can be retried.
					ToastUtils.alertReleaseFailed(BaseCarInfoActicity.this);
				}
			});
			
		}
	}
	@Override
	protected void onResume() {
		// Reads the record under a class-wide lock and expects the stored JSON to parse to a
		// non-null object.
		synchronized (BaseCarInfoActicity.class) {
			Gson gson = new Gson();
			final OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(this), OfferDetailVo.class);
			result_vin.setText(offerDetailVo.getVin());
			// Make and model are joined with a space; a missing part shows as "null" because only
			// series and type are null-checked.
			result_make_model.setText(offerDetailVo.getMakeName()+" "+offerDetailVo.getModelName());
			String Series = "";
			String TypeName = "";
			//车系
			if(offerDetailVo.getSeries()!=null)
			Series = offerDetailVo.getSeries();
			else   
				Series = "";
			//车型
			if(offerDetailVo.getTypeName()!=null)
				TypeName = offerDetailVo.getTypeName();
				else   
					TypeName = "";
			result_vin.setText(offerDetailVo.getVin());
			result_series_type.setText(Series+" "+TypeName);
			// An empty licence date shows the placeholder "未上牌", and ClickLicenceDate then passes
			// that placeholder text to the picker as dateStr.
			result_licenceDate.setText(TextUtils.isEmpty(offerDetailVo.getLicenceDate())?"未上牌":offerDetailVo.getLicenceDate());
			// Nullable coded fields are skipped when null, so those rows keep their previous text;
			// otherwise OfferInfoVPTrans turns the stored code into display text.
			if(offerDetailVo.getColor()!=null)
				result_color.setText(OfferInfoVPTrans.colorP2V(offerDetailVo.getColor().intValue()));
			if(offerDetailVo.getTransmission()!=null)
			result_transmission.setText(OfferInfoVPTrans.transmissionP2V(offerDetailVo.getTransmission()));
			result_emissionStandard.setText(offerDetailVo.getEmissionStandard());
			result_inspectionExpire.setText(offerDetailVo.getInspectionExpire());
			result_insurance1Expire.setText(offerDetailVo.getInsurance1Expire());
			result_insurance2Expire.setText(offerDetailVo.getInsurance2Expire());
			result_first_licenceaddr.setText(offerDetailVo.getFirstCardPlaceName());
			result_factoryWarrenty.setText(offerDetailVo.getFactoryWarrenty());
			result_taxExpire.setText(offerDetailVo.getTaxExpire());
			if(offerDetailVo.getFuelType()!=null)
			result_fuelType.setText(OfferInfoVPTrans.fuelTypeP2V(offerDetailVo.getFuelType().intValue()));
			if(offerDetailVo.getIsNew()!=null)
			result_isNew.setText(OfferInfoVPTrans.isNewP2V(offerDetailVo.getIsNew().intValue()));
			if(offerDetailVo.getMaintain()!=null)
			result_maintain.setText(OfferInfoVPTrans.maintainP2V(offerDetailVo.getMaintain().intValue()));
			if(offerDetailVo.getTarget()!=null)
			result_target.setText(OfferInfoVPTrans.targetP2V(offerDetailVo.getTarget().intValue()));
			// A missing maintainRecord is shown as checked, the same as a stored 0.
			if(offerDetailVo.getMaintainRecord()==null)
				maintainRecord.setChecked(true);
			else 
				if(offerDetailVo.getMaintainRecord().intValue()==0)
				maintainRecord.setChecked(true);
				else maintainRecord.setChecked(false);
			// The superclass call runs last, still inside the lock.
			super.onResume();
		}
	}
	
	/**
	 * Returns false at the first invalid field after showing a toast; empty fields pass.
	 */
	private boolean check() {
		//里程
				if(!TextUtils.isEmpty(put_mileage.getText().toString())){
					String mileage = put_mileage.getText().toString();
					// Mileage must fall in [0, 100) as parsed by AddOfferActivity.parseOrNegative,
					// and the part from the dot on (dot included) may be at most 5 characters.
					// Example: "12.3456" passes, while "12.34567" has a 6-character tail and is
					// rejected.
					if(AddOfferActivity.parseOrNegative(mileage)>=100||AddOfferActivity.parseOrNegative(mileage)<0){
						Toast.makeText(this, "里程格式不正确", Toast.LENGTH_SHORT).show();
						return false;
					}else if(mileage.contains(".")){
						int index = mileage.indexOf(".");
						if(mileage.substring(index).length()>5){
							Toast.makeText(this, "里程格式不正确", Toast.LENGTH_SHORT).show();
							return false;
						}
					}
				}
				//排量
				if(!TextUtils.isEmpty(put_engineCapacity.getText().toString())){
					String displacement = put_engineCapacity.getText().toString();
					// Engine capacity must fall in [0, 10), with a tail from the dot of at most 2
					// characters, so one decimal place is allowed. "1.55" is rejected, "2."
					// becomes "2.0", and "2" becomes "2.0"; save reads the rewritten text.
					if(AddOfferActivity.parseOrNegative(displacement)>=10||AddOfferActivity.parseOrNegative(displacement)<0){
						Toast.makeText(this, "排量格式不正确", Toast.LENGTH_SHORT).show();
						return false;
					}else if(displacement.contains(".")){
							int index = displacement.indexOf(".");
							if(displacement.substring(index).length()>2){
								Toast.makeText(this, "排量格式不正确", Toast.LENGTH_SHORT).show();
								return false;
							}else if(displacement.substring(index).length()==1){
								put_engineCapacity.setText(displacement+"0");
							}
					}else{
						put_engineCapacity.setText(displacement+".0");
					}
				}
				//备注
				if(!TextUtils.isEmpty(put_comment.getText().toString())){
					String commentDetail = put_comment.getText().toString();
					// This catches comments longer than 100 characters that got past the input
					// filter, for example through a paste made at 99 characters.
					if(!TextUtils.isEmpty(commentDetail.toString())&&commentDetail.length()>100){
						Toast.makeText(this, "备注字数超过100个，请删除多余内容", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				return true;
	}
}
