/*
 * Edits the stored wholesale search criteria and shows how many offers match them. On creation it
 * snapshots the criteria JSON from SharedPreferenceUtils. On every resume it reads that JSON
 * again, asks the wholesale offer-list URL for a count only, and fills the labels from a parsed
 * CriteriaVo, so the screen reflects whatever is stored when the user comes back from the pickers
 * it launches. Save and the title OK image just close the screen and keep the stored edits, while
 * the back image first writes the snapshot back, which undoes them.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @function 批发报价的筛选界面
 */
public class WholesaleFilterActivity extends Activity {
	
	@ViewInject(R.id.result_make)
	private TextView result_make;
	@ViewInject(R.id.result_model)
	private TextView result_model;
	@ViewInject(R.id.result_price)
	private TextView result_price;
	@ViewInject(R.id.result_llicenceDate)
	private TextView result_llicenceDate;
	@ViewInject(R.id.result_hlicenceDate)
	private TextView result_hlicenceDate;
	@ViewInject(R.id.result_area)
	private TextView result_area;
	@ViewInject(R.id.result_level)
	private TextView result_level;

	@ViewInject(R.id.offer_number)
	private TextView offerNumber;
	
	@ViewInject(R.id.title_text)
	private TextView title_text;
	/**
	 * The OK image and the save button both finish the screen, and the count callback turns taps
	 * on or off for both of them together.
	 */
	@ViewInject(R.id.title_btn_ok_img)
	private ImageView title_btn_ok_img;
	@ViewInject(R.id.save)
	private Button save;
	
	//缓存
	private String cache;

	/**
	 * The snapshot is taken here, once, and not in onResume, so coming back from a picker does not
	 * overwrite it and the back image can still restore the state from before this screen was
	 * created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wholesalefilter);
		ViewUtils.inject(this);

		title_text.setText("筛选");
		title_btn_ok_img.setVisibility(View.VISIBLE);
		//获取缓存信息
		cache = SharedPreferenceUtils.getCriteriaVo(this);
	}

	@Override
	protected void onResume() {
		// Both steps read the stored criteria again, so any change stored while this screen was
		// paused shows up in the labels and the count.
		initwholesale();
		showUI();
		super.onResume();
	}
	
	private void showUI(){
		// Each name falls back to an empty string when null, so an unset criterion shows a blank
		// label.
		Gson gson = new Gson();
		CriteriaVo cv = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(this), CriteriaVo.class);
		result_make.setText(cv.getMakephoneName() == null ? "" : cv.getMakephoneName() + "");
		result_model.setText(cv.getModelphoneName() == null ? "" : cv.getModelphoneName() + "");
		result_price.setText(cv.getPriceName() == null ? "" : cv.getPriceName() + "");
		result_llicenceDate.setText(cv.getLlicenceDateName() == null ? "" : cv.getLlicenceDateName() + "");
		result_hlicenceDate.setText(cv.getHlicenceDateName() == null ? "" : cv.getHlicenceDateName() + "");
		result_level.setText(cv.getVehicleClassName() == null ? "" : cv.getVehicleClassName() + "");
		// City and province are turned into empty strings here, so showArea never receives null.
		String city = cv.getCityphoneName() == null ? "" : cv.getCityphoneName();
		String province = cv.getProvincephoneName() == null ? "" : cv.getProvincephoneName();
		result_area.setText(showArea(province, city));
	}
	
	/**
	 * @function 判断省及城市名的显示
	 */
	private String showArea(String province, String city){
		// Picks the area label. A province alone gives the province, a specific city gives the
		// city, and city 不限 gives the province again. Example: province 广东 with city 广州 gives 广州;
		// with city 不限 or an empty city it gives 广东. An empty province falls through every branch
		// and returns null.
		String area = null;
		
		if(!TextUtils.isEmpty(province) &&  TextUtils.isEmpty(city)){
			area = province;
			return area;
		}else if(!TextUtils.isEmpty(province) &&  !TextUtils.isEmpty(city) && !city.equals("不限")){
			area = city;
			return area;
		}else if(!TextUtils.isEmpty(province) && city.equals("不限")){
			area = province;
			return area;
		}
		return area;
	}
	
	@OnClick(R.id.ll_make)
	public void ll_make(View v){
		Intent intent = new Intent(WholesaleFilterActivity.this, ExpandableListViewActivity.class);
		intent.putExtra("ExpandListType", IntentNameUtils.ExpandListType_make);
		startActivity(intent);
	}
	
	@OnClick(R.id.ll_model)
	public void ll_model(View v){
		// A model can only be picked after a make: an empty make label shows a toast, and a make
		// label containing 全部 opens nothing.
		if(TextUtils.isEmpty(result_make.getText())){
			Toast.makeText(WholesaleFilterActivity.this, "请先选择品牌", Toast.LENGTH_SHORT).show();
		}else{
			if(! result_make.getText().toString().contains("全部")){
				Intent intent = new Intent(WholesaleFilterActivity.this, ExpandableListViewActivity.class);
				intent.putExtra("ExpandListType", IntentNameUtils.ExpandListType_model);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Price, both licence-date bounds and level all reuse ListViewActivity, and only the ListType
	 * extra tells them apart.
	 */
	@OnClick(R.id.ll_lprice)
	public void ll_lprice(View v){
		Intent intent = new Intent(WholesaleFilterActivity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_price);
		startActivity(intent);
	}
	
	@OnClick(R.id.ll_llicenceDate)
	public void ll_llicenceDate(View v){
		Intent intent = new Intent(WholesaleFilterActivity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_llicenceDate);
		startActivity(intent);
	}
	
	@OnClick(R.id.ll_hlicenceDate)
	public void ll_hlicenceDate(View v){
		Intent intent = new Intent(WholesaleFilterActivity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_licenceDate);
		startActivity(intent);
	}
	
	@OnClick(R.id.ll_level)
	public void ll_level(View v){
		Intent intent = new Intent(WholesaleFilterActivity.this, ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_level);
		startActivity(intent);
	}
	
	
	@OnClick(R.id.ll_area)
	public void ll_area(View v){
		Intent intent = new Intent(WholesaleFilterActivity.this, AreaLocationActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Finishes without touching preferences, so the stored criteria stay as they now are.
	 */
	@OnClick(R.id.save)
	public void save(View v){
		this.finish();
	}
	
	@OnClick(R.id.title_btn_ok_img)
	public void title_btn_ok_img(View v){
		save(v);
	}

	/**
	 * @function 获取查询到的车源个数并显示
	 */
	private void initwholesale() {
		// Asks only for the number of matches: OnlyCount is true, sort is empty and arrow is 0.
		// The raw stored criteria JSON is sent along with the user token.
		final Gson gson = new Gson();
		final String urlcriteria = SharedPreferenceUtils.getCriteriaVo(this);
		new HttpHelper().send(WholesaleFilterActivity.this, new RequestParams() {
			{
				addBodyParameter("token", SharedPreferenceUtils.getToken(WholesaleFilterActivity.this));
				addBodyParameter("sort", "");
				addBodyParameter("arrow", "0");
				addBodyParameter("criteria", urlcriteria);
				addBodyParameter("OnlyCount", "true");  
			}

		}, UrlUtils.WHOLESALEOFFERLIST_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				OfferWrapperVo result = gson.fromJson(responseInfo, OfferWrapperVo.class);
				// The fixed prefix takes characters 0 to 4, the unit 辆 is the last character, and
				// the number lies between them. For a total of 12 the text has length 7, so the
				// span from 4 to 6 covers 12 and the span from 6 to 7 covers 辆.
				String totalText = "现有车源" + result.getTotal() + "辆";
				SpannableString ss = new SpannableString(totalText);
				// A non-zero count shows the prefix and unit in white at 20dp and the number at
				// 24dp, and lets both finishing controls take taps.
				if(result.getTotal().intValue()!=0){
					ss.setSpan(new AbsoluteSizeSpan(20,true), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(24,true), 4, totalText.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(20,true), totalText.length()-1, totalText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new ForegroundColorSpan(Color.WHITE), totalText.length()-1, totalText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					save.setClickable(true);
					title_btn_ok_img.setClickable(true);
				}else{
					// With zero matches the whole text turns red with the same sizes, and taps on
					// save and OK are blocked, so only the back image can leave.
					ss.setSpan(new ForegroundColorSpan(Color.RED), 0, totalText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(20,true), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(24,true), 4, totalText.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(20,true), totalText.length()-1, totalText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					save.setClickable(false);
					title_btn_ok_img.setClickable(false);
				}
				offerNumber.setText(ss);
			}
		});
		
		
	}

	/**
	 * Writes the snapshot from onCreate back to preferences before closing, which discards every
	 * criteria change stored since this screen was created.
	 */
	@OnClick(R.id.title_back_img)
	public void title_back_img(View v){
		SharedPreferenceUtils.addCriteriaVo(WholesaleFilterActivity.this, cache);
		this.finish();
	}

}
