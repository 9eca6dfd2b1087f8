/*
 * Lets the user pick a province and then a city from lists loaded by POST from the two location
 * URLs, and writes the pick into JSON objects kept in shared preferences. The "ViewId" extra
 * decides what a pick changes: for R.id.ll_area the search criteria get province and city fields,
 * with a leading "全国" province and "不限" city added to the lists; for the three address ids only a
 * city pick writes to the stored offer detail. The stored JSON strings are saved on start and
 * written back when leaving by the back image or back key, so a province stored before any city is
 * chosen is undone.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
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

public class ChoiceAreaActivity extends Activity {
	@ViewInject(R.id.provice)
	private ListView provice;
	@ViewInject(R.id.city)
	private ListView city;
	@ViewInject(R.id.ll_city)
	private LinearLayout ll_city;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	/**
	 * Parsed from the province response; it stays null until that request succeeds, and the
	 * province adapter is only set after it is filled.
	 */
	private List<Option> provices;
	/**
	 * Cities of the last tapped province, replaced by each successful city request.
	 */
	private List<Option> citys;
	/**
	 * Id of the view that opened this screen, from the "ViewId" extra; it is 0 when the extra is
	 * absent, which matches no case below, so a city tap then only writes the stored objects back
	 * unchanged and closes.
	 */
	private int viewId;
	/**
	 * Stored criteria and offer detail JSON as they were on start; either stays null if nothing
	 * was stored, and then nothing is put back for it on leaving.
	 */
	private String mcriteriaVo;
	private String mofferDetailVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choicearea);
		ViewUtils.inject(this);
		viewId = getIntent().getIntExtra("ViewId", 0);
		title_text.setText("选择城市");
		// Taken before the province list is shown, so the snapshot never holds a pick made on this
		// screen.
		remberinit();
		initProvice();
	}

	// Remember the stored values so they can be restored when leaving without a choice
	private void remberinit() {
		if (SharedPreferenceUtils.getCriteriaVo(this) != null) {
			mcriteriaVo = SharedPreferenceUtils.getCriteriaVo(this);
		}
		if (SharedPreferenceUtils.getOfferDetailVo(this) != null) {
			mofferDetailVo = SharedPreferenceUtils.getOfferDetailVo(this);
		}
	}

	private void initProvice() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.LOCATION_URL[0],
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						provices = gson.fromJson(responseInfo.result,
								new TypeToken<List<Option>>() {
								}.getType());
						// The added entry has a name but no value; its tap handler returns before
						// any value would be read.
						if (viewId == R.id.ll_area) {
							Option option = new Option();
							option.setName("全国");
							provices.add(0, option);
						}
						provice.setAdapter(new mProviceAdapter());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.alertBadNetwork(ChoiceAreaActivity.this);
					}
				});
	}

	private void initCity(String value) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The province's value from the tapped row selects which cities the server returns.
		params.addBodyParameter("provinceId", value);
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.LOCATION_URL[1],
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// An empty list replaces the previous province's cities instead of leaving
						// them on screen.
						city.setAdapter(null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						citys = gson.fromJson(responseInfo.result,
								new TypeToken<List<Option>>() {
								}.getType());
						// This entry also has no value; the city handler clears the city fields
						// for it without reading one.
						if (viewId == R.id.ll_area) {
							Option option = new Option();
							option.setName("不限");
							citys.add(0, option);
						}
						city.setAdapter(new mCityAdapter());
					}
				});
	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		// Puts back the snapshot, undoing a province that a province tap already stored when no
		// city was then chosen.
		if (mofferDetailVo != null) {
			SharedPreferenceUtils.addOfferDetailVo(this, mofferDetailVo);
		}
		if (mcriteriaVo != null) {
			SharedPreferenceUtils.addCriteriaVo(this, mcriteriaVo);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same restore as the back image, so both ways out leave storage as it was on start.
			if (mofferDetailVo != null) {
				SharedPreferenceUtils.addOfferDetailVo(this, mofferDetailVo);
			}
			if (mcriteriaVo != null) {
				SharedPreferenceUtils.addCriteriaVo(this, mcriteriaVo);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class mProviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return provices.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are reused, so the click listener below is set again on every call to point at
			// the current position.
			if (convertView == null) {
				convertView = View.inflate(ChoiceAreaActivity.this,
						R.layout.list_child_item, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.list_child_item_txt);
			tv.setText(provices.get(position).getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (viewId) {
					case R.id.ll_area:
						Gson gson = new Gson();
						// Each tap rereads the stored criteria, so a second province tap starts
						// from what the first one wrote.
						CriteriaVo criteriaVo = gson.fromJson(
								SharedPreferenceUtils
										.getCriteriaVo(ChoiceAreaActivity.this),
								CriteriaVo.class);
						// "全国" clears both province and city and closes at once, since no city
						// list applies.
						if (provices.get(position).getName().equals("全国")) {
							criteriaVo.setProvinceName(null);
							criteriaVo.setLocationProvince(null);
							criteriaVo.setProvincephoneName("全国");
							criteriaVo.setCityName(null);
							criteriaVo.setLocationCity(null);
							criteriaVo.setCityphoneName(null);
							SharedPreferenceUtils.addCriteriaVo(
									ChoiceAreaActivity.this,
									gson.toJson(criteriaVo));
							finish();
							return;
						} else {
							// The province is stored now and the city fields cleared, so a city of
							// an earlier province cannot stay paired with it; the value must be a
							// numeric string, e.g. "11" becomes 11.
							criteriaVo.setProvinceName(provices.get(
									position).getName());
							criteriaVo
									.setLocationProvince(Integer.valueOf(provices.get(
											position).getValue()));
							criteriaVo
									.setProvincephoneName(provices.get(
											position).getName());
							criteriaVo.setCityName(null);
							criteriaVo.setLocationCity(null);
							criteriaVo.setCityphoneName(null);
							SharedPreferenceUtils.addCriteriaVo(
									ChoiceAreaActivity.this,
									gson.toJson(criteriaVo));
						}
						break;
					}
					// Reached for every province except "全国" in area mode and for every province
					// in the address modes; the city list becomes visible on the first tap and
					// stays so.
					initCity(provices.get(position).getValue());
					if (ll_city.getVisibility() == View.GONE) {
						ll_city.setVisibility(View.VISIBLE);
					}
				}
			});
			return convertView;
		}
	}

	private class mCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ChoiceAreaActivity.this,
						R.layout.list_child_item, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.list_child_item_txt);
			tv.setText(citys.get(position).getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Gson gson = new Gson();
					OfferDetailVo offerDetailVo = null;
					CriteriaVo criteriaVo = null;
					// Both stored objects are read on each tap; either stays null when nothing is
					// stored.
					if (SharedPreferenceUtils
							.getOfferDetailVo(ChoiceAreaActivity.this) != null) {
						offerDetailVo = gson
								.fromJson(
										SharedPreferenceUtils
												.getOfferDetailVo(ChoiceAreaActivity.this),
										OfferDetailVo.class);
					}
					if (SharedPreferenceUtils
							.getCriteriaVo(ChoiceAreaActivity.this) != null) {
						criteriaVo = gson.fromJson(
								SharedPreferenceUtils
										.getCriteriaVo(ChoiceAreaActivity.this),
								CriteriaVo.class);
					}
					switch (viewId) {
					case R.id.ll_area:
						// "不限" keeps the province and clears the city id and name, storing only
						// the display name.
						if (citys.get(position).getName().equals("不限")) {
							criteriaVo.setCityName(null);
							criteriaVo.setLocationCity(null);
							criteriaVo.setCityphoneName("不限");
						} else {
							criteriaVo.setCityName(citys.get(position).getName());
							criteriaVo.setLocationCity(Integer
									.valueOf(citys.get(position).getValue()));
							criteriaVo.setCityphoneName(citys.get(
									position).getName());
						}
						break;
					// The address modes store the city's value, as a string, and its name in the
					// offer detail; no province is written there.
					case R.id.first_licenceaddr:
						offerDetailVo.setFirstCardPlace(citys
								.get(position).getValue());
						offerDetailVo.setFirstCardPlaceName(citys.get(
								position).getName());
						break;
					case R.id.originalAddress:
						offerDetailVo.setOriginalAddress(citys
								.get(position).getValue());
						offerDetailVo.setOriginalAddressName(citys.get(
								position).getName());
						break;
					case R.id.currentAddress:
						offerDetailVo.setCurrentAddress(citys
								.get(position).getValue());
						offerDetailVo.setCurrentAddressName(citys.get(
								position).getName());
						break;

					default:
						break;
					}
					// Only objects that were read are written back, so one that was never stored
					// stays absent.
					if (offerDetailVo != null) {
						SharedPreferenceUtils.addOfferDetailVo(
								ChoiceAreaActivity.this,
								gson.toJson(offerDetailVo));
					}
					if (criteriaVo != null) {
						SharedPreferenceUtils.addCriteriaVo(
								ChoiceAreaActivity.this,
								gson.toJson(criteriaVo));
					}
					// Closing here skips the snapshot restore, so this pick is kept.
					finish();
				}
			});
			return convertView;
		}
	}
}
