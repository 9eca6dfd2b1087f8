/*
 * Lets the user set the province and city in the stored criteria, either through
 * ChoiceAreaActivity or from the device location. A location fix is trimmed of its 省/市 suffix. Two
 * POST requests then map the province name to an id and the city name to an id. The match is
 * cached as a LocalVo and written into the CriteriaVo JSON in shared preferences, and onResume
 * redraws the area label from that JSON. Back restores the CriteriaVo string read in onCreate,
 * while Save keeps whatever was written since.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.LocalVo;
import com.daltatia.cherokee.vo.Option;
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

public class AreaLocationActivity extends Activity {
	/**
	 * Created in onCreate. Its started state drives the location toggle, and it is stopped after
	 * the first usable fix or in onDestroy.
	 */
	private LocationClient mLocationClient;
	@ViewInject(R.id.result_area)
	private TextView result_area;
	@ViewInject(R.id.result_location)
	private TextView result_location;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	/**
	 * Province and city lists from the latest lookup responses; each Option pairs a display name
	 * with an id value.
	 */
	private List<Option> provinces;
	private List<Option> citys;
	/**
	 * Raw CriteriaVo JSON captured in onCreate before any change here; both back paths write it
	 * back, undoing edits made on this screen.
	 */
	private String criteriaVo;
	/**
	 * Created fresh on each usable fix and filled by the two lookup callbacks; null until the
	 * first fix.
	 */
	private LocalVo localVo;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_arealocation);
		ViewUtils.inject(this);
		gson = new Gson();
		title_text.setText("地区");
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());
		criteriaVo = SharedPreferenceUtils.getCriteriaVo(AreaLocationActivity.this);
		// When a cached location exists, getCacheLocal also copies it into the stored criteria,
		// replacing any area chosen earlier. criteriaVo was read on the line above, so back still
		// restores the earlier value.
		result_location.setText(SharedPreferenceUtils.getLocal(AreaLocationActivity.this)==null?"暂无位置":getCacheLocal());
	}

	/**
	 * 点击位置按钮
	 */
	@OnClick(R.id.ll_location)
	public void ll_location(View v){
		// Works as a toggle: tapping while locating cancels and resets the label.
		if(mLocationClient.isStarted()){
			result_location.setText("暂无位置");
			mLocationClient.stop();
		}else{
			result_location.setText("正在定位点击停止");
			// Options are applied before every start.
			InitLocation();
			mLocationClient.start();
		}
	}

	@Override
	protected void onResume() {
		// The criteria are re-read on every resume so that changes written to shared preferences
		// while away, or by the city callback, appear.
		CriteriaVo criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(AreaLocationActivity.this), CriteriaVo.class);
		String city = criteriaVo.getCityphoneName()==null?"":criteriaVo.getCityphoneName();
		String s = criteriaVo.getProvincephoneName()==null?"":criteriaVo.getProvincephoneName();
		// showArea can return null, which leaves the label blank.
		result_area.setText(showArea(s,city));		
		super.onResume();
	}
	/**
	 * 显示区域
	 * @return
	 */
	private String showArea(String province, String city) {
		// A province alone gives the province, a real city gives the city, and city "不限" falls
		// back to the province; with no province the result is null. Example: ("广东","深圳") gives
		// "深圳", ("广东","不限") gives "广东".
		String area = null;
		if(!TextUtils.isEmpty(province)&&TextUtils.isEmpty(city)){
			area = province;
		}else if(TextUtils.isEmpty(province)&&TextUtils.isEmpty(city)){
			area = null;
		}else if(!TextUtils.isEmpty(province)&&!TextUtils.isEmpty(city)&&!city.equals("不限")){
			area = city;
		}else if(TextUtils.isEmpty(province)&&city.equals("不限")){
			area = null;
		}else if(!TextUtils.isEmpty(province)&&city.equals("不限")){
			area = province;
		}
		return area;
	}

	/**
	 * 初始化定位参数
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd0911");// 返回的定位结果是百度经纬度
		// With a 5000 ms span the client keeps reporting until stopped; the listener stops it
		// after the first fix that has both city and province.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * 根据定位地址初始化省份和城市id
	 */
	private void initProvinceAndCity(final String mprovince,final String mcity) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.LOCATION_URL[0],
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The province list is fetched with no parameters. Only an exact name
						// match moves on to the city lookup; if nothing matches, localVo stays
						// empty and nothing is saved.
						provinces = new Gson().fromJson(responseInfo.result,
								new TypeToken<List<Option>>() {
								}.getType());
						for (Option p : provinces) {
							if (p.getName().equals(mprovince)) {
								localVo.setProvinceName(p.getName());
								localVo.setProvinceId(p.getValue());
								initCity(p.getValue(), mcity);
								break;
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						result_location.setText("暂无位置");
					}
				});
	}

	/**
	 * 初始化城市
	 * 
	 * @param provinceId
	 */
	private void initCity(String provinceId, final String mcity) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The id matched in the province step limits the city list to that province.
		params.addBodyParameter("provinceId", provinceId);
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.LOCATION_URL[1], params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						result_location.setText("暂无位置");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						citys = new Gson().fromJson(responseInfo.result,
								new TypeToken<List<Option>>() {
								}.getType());
						for (Option p : citys) {
							// On a match the pair is cached and copied into the criteria. The loop
							// does not break, so a repeated city name would save again.
							if (mcity.equals(p.getName())) {
								localVo.setCityName(p.getName());
								localVo.setCityId(p.getValue());
								//缓存地址
								SharedPreferenceUtils.addLocal(AreaLocationActivity.this, gson.toJson(localVo));
								//保存新地址
								CriteriaVo criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(AreaLocationActivity.this),CriteriaVo.class);
								criteriaVo.setCityName(localVo.getCityName());
								criteriaVo.setCityphoneName(localVo.getCityName());
								// The ids arrive as strings and must parse as integers here.
								criteriaVo.setLocationCity(Integer.valueOf(localVo.getCityId()));
								criteriaVo.setProvinceName(localVo.getProvinceName());
								criteriaVo.setProvincephoneName(localVo.getProvinceName());
								criteriaVo.setLocationProvince(Integer.valueOf(localVo.getProvinceId()));
								SharedPreferenceUtils.addCriteriaVo(AreaLocationActivity.this,gson.toJson(criteriaVo));
								// onResume is called directly to refresh the area label from the
								// criteria just written.
								onResume();
							}
						}
					}
				});
	}

	/**
	 * 获取缓存中的位置
	 * 
	 * @return
	 */
	private String getCacheLocal() {
		// Needs both stored criteria JSON and stored location JSON. It copies the names and
		// numeric ids across and returns "province city" for the label.
		CriteriaVo criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(AreaLocationActivity.this), CriteriaVo.class);
		LocalVo localVo = gson.fromJson(SharedPreferenceUtils.getLocal(AreaLocationActivity.this), LocalVo.class);
		criteriaVo.setCityName(localVo.getCityName());
		criteriaVo.setLocationCity(Integer.valueOf(localVo.getCityId()));
		criteriaVo.setCityphoneName(localVo.getCityName());
		criteriaVo.setProvinceName(localVo.getProvinceName());
		criteriaVo.setLocationProvince(Integer.valueOf(localVo.getProvinceId()));
		criteriaVo.setProvincephoneName(localVo.getProvinceName());
		SharedPreferenceUtils.addCriteriaVo(AreaLocationActivity.this,gson.toJson(criteriaVo));
		return localVo.getProvinceName() + " " + localVo.getCityName();
	}

	/**
	 * 定位监听器
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes lacking a city or province are ignored and the client keeps running, so the
			// next scan can try again.
			if (!TextUtils.isEmpty(location.getCity())
					&& !TextUtils.isEmpty(location.getProvince())) {
				String province = location.getProvince();
				String city = location.getCity();
				String mprovince = null;
				String mcity = null;
				// Only the text before the first suffix is kept: "广东省" becomes "广东" and "深圳市"
				// becomes "深圳"; names without the suffix pass through unchanged.
				if (province.contains("省")) {
					mprovince = province.substring(0, province.indexOf("省"));
				}else{
					mprovince = province;
				}
				if (city.contains("市")) {
					mcity = city.substring(0, city.indexOf("市"));
				}else{
					mcity = city;
				}
				result_location.setText(mprovince + " " + mcity);
				localVo = new LocalVo();				
				
				initProvinceAndCity(mprovince, mcity);
				// Stopping after one usable fix means each tap runs the lookup only once.
				mLocationClient.stop();
			}

		}
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 点击地区按钮
	 */
	@OnClick(R.id.ll_area)
	private void ll_area(View v) {
		Intent intent = new Intent(AreaLocationActivity.this,
				ChoiceAreaActivity.class);
		intent.putExtra("ViewId", v.getId());
		startActivity(intent);
	}
	
	/**
	 * 点击保存按钮
	 */
	@OnClick(R.id.btn_save)
	private void save(View v){
		// Save only closes the screen; the criteria were already stored, and unlike back nothing
		// is reverted.
		finish();
	}
	
	/**
	 * 点击返回按钮
	 */
	@OnClick(R.id.title_back_img)
	private void title_back_img(View v){
		// Restores the criteria JSON read in onCreate, discarding area changes made here.
		SharedPreferenceUtils.addCriteriaVo(AreaLocationActivity.this,criteriaVo);
		finish();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same revert as the title back button; the event then still goes to the superclass.
			SharedPreferenceUtils.addCriteriaVo(AreaLocationActivity.this,criteriaVo);
			finish();
        }
		return super.onKeyDown(keyCode, event);
	}

	
	
	
}
