/*
 * Runs a linked province and city pair of spinners for a search form, keeping the chosen options
 * so they can be written back into a CriteriaVo. The constructor seeds the spinners from existing
 * criteria, and start wires the listeners. Tapping a spinner posts to a location URL and fills its
 * adapter with the returned options. Choosing a province resets the city choice. A city list can
 * only be fetched once a province with a value is selected. addLocationValue copies the current
 * selection into the criteria.
 */
package com.daltatia.cherokee.activity.mmt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.ArrayListAdapter;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.LocationVo;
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

import java.util.ArrayList;
import java.util.List;

public class LocationHandler3 {

	@ViewInject(R.id.f_province_select)
	public ClickControlledSpinner provinceSpinner;
	
	public ArrayListAdapter provinceAdapter;
	
	@ViewInject(R.id.f_city_select)
	public ClickControlledSpinner citySpinner;
	
	public ArrayListAdapter cityAdapter;
	
	public Option provinceVo;
	
	public Option cityVo;
	
	/**
	 * Filled on each successful province fetch; findOption searches it to map a selected spinner
	 * row back to an Option.
	 */
	List<Option> provinceOptions = new ArrayList<Option>();
	
	/**
	 * Set to null whenever the province changes, so findOption then yields a null city until
	 * cities are fetched again.
	 */
	List<Option> cityOptions = new ArrayList<Option>();
	
	/**
	 * True while the spinners show only the seeded names. It stops the selection listeners from
	 * replacing provinceVo and cityVo with lookups that would not match those rows. Either
	 * spinner's click listener clears it.
	 */
	boolean isEditInit = false;

	Activity context;
	
	LocationVo locationVo;
	
	/**
	 * Must run on an Activity whose layout holds both spinner ids, because injection fills
	 * provinceSpinner and citySpinner before start uses them.
	 */
	public LocationHandler3(Activity context,CriteriaVo criteriaVo){
		ViewUtils.inject(this,context);
		this.context = context;
		LocationVo locationVo = new LocationVo();
		locationVo.setProvinceId(criteriaVo.locationProvince);
		locationVo.setProvinceName(criteriaVo.provinceName);
		locationVo.setCityId(criteriaVo.locationCity);
		locationVo.setCityName(criteriaVo.cityName);
		this.locationVo = locationVo;
		start();
	}
	
	public void start(){
		// A saved province id means edit mode. Each spinner shows one row with the saved name,
		// while provinceVo and cityVo keep the real ids.
		if(locationVo!= null && locationVo.getProvinceId() != null){
			isEditInit = true;
			// initBindData uses the name as that row's value, so a lookup on it would never match
			// an id-valued option.
			provinceAdapter = initBindData(provinceSpinner,locationVo.getProvinceName());
			provinceVo = new Option(locationVo.getProvinceName(),locationVo.getProvinceId().toString());
			cityAdapter = initBindData(citySpinner,locationVo.getCityName());
			if(locationVo.getCityId() != null){
				cityVo = new Option(locationVo.getCityName(),locationVo.getCityId().toString());
			}else{
				cityVo =  null;
			}
		}else{
			provinceAdapter = initBindData(provinceSpinner,null);
			cityAdapter = initBindData(citySpinner,null);
		}
		provinceSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener(){

				@Override
				public void onClick() {
					isEditInit =false;
					 HttpUtils http = new HttpUtils();
					 RequestParams params = new RequestParams();
					 http.send(HttpRequest.HttpMethod.POST,
					 UrlUtils.LOCATION_URL[0],
					 params,new RequestCallBack<String>(){
						 
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							provinceOptions = new ArrayList<Option>();
							// Row 0 is the localized "unlimited" choice with a null value;
							// selecting it makes findOption return null, leaving no province.
							provinceOptions.add(new Option(context.getResources().getString(R.string.criteria_unlimit_info),null));
							provinceOptions.addAll((List) gson.fromJson(responseInfo.result, new TypeToken<List<Option>>(){}.getType()));
							provinceAdapter.fillList(provinceOptions);
						}
						@Override
						public void onFailure(HttpException error,
								String msg) {
							ToastUtils.alertBadNetwork(context);
						}
					 });
				}});
		
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Skipped during edit init, since setting an adapter can report a selection of row
				// 0 (the seeded name) that must not overwrite the saved ids.
				if(!isEditInit){
					provinceVo = 
						findOption(provinceOptions,provinceAdapter.getItemValue(position));
					// Any province change invalidates the loaded cities and the chosen city.
					cityAdapter.clear();
					cityOptions = null;
					cityVo = null;
			    }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		citySpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener(){
				@Override
				public void onClick() {
					// Without a province id there is nothing to request, so the tap does nothing,
					// not even clearing isEditInit.
					if(provinceVo != null && provinceVo.getValue() != null){
						isEditInit = false;
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams();
						params.addBodyParameter("provinceId", provinceVo.getValue());
						http.send(HttpRequest.HttpMethod.POST,
								UrlUtils.LOCATION_URL[1],params,new RequestCallBack<String>(){
						 
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Gson gson = new Gson();		
								cityOptions = new ArrayList<Option>();
								cityOptions.add(new Option(context.getResources().getString(R.string.criteria_unlimit_info),null));
								cityOptions.addAll((List) gson.fromJson(responseInfo.result, new TypeToken<List<Option>>(){}.getType()));
								cityAdapter.fillList(cityOptions);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtils.alertBadNetwork(context);
							}
						 
						 });
					}
				}});
		
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			   // Same edit-init guard as the province listener; with cityOptions null this sets
			   // cityVo to null.
			   if(!isEditInit)
				cityVo = findOption(cityOptions,cityAdapter.getItemValue(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * A null showValue gives an empty adapter. Otherwise the single row uses the name as both
	 * label and value.
	 */
	private ArrayListAdapter initBindData(Spinner spinner,String showValue){
		List<Option> data = new ArrayList<Option>();
		if(showValue != null){
			data.add(new Option(showValue,showValue));
		}
		ArrayListAdapter adapter = new ArrayListAdapter(context, data);
		spinner.setAdapter(adapter);
		return adapter;
	}
	/**
	 * Clears all five location fields first, so a missing selection never leaves stale values.
	 * Values are parsed with Integer.valueOf, so a non-numeric option value throws
	 * NumberFormatException.
	 */
	public void addLocationValue(CriteriaVo criteriaVo){
		String location = "";
		criteriaVo.locationProvince = null;
		criteriaVo.provinceName = null;
		criteriaVo.locationCity = null;
		criteriaVo.cityName = null;
		criteriaVo.location = null;
    	if(provinceVo!=null && provinceVo.getValue()!=null){
    		location = provinceVo.getName();
    		criteriaVo.locationProvince = Integer.valueOf(provinceVo.getValue());
    		criteriaVo.provinceName = provinceVo.getName();
    	}
    	// A chosen city overrides the location text, e.g. province "A" plus city "B" gives
    	// location "B". A province alone gives "A", and neither leaves location null.
    	if(cityVo!=null && cityVo.getValue()!=null){
    		location = cityVo.getName();
    		criteriaVo.locationCity = Integer.valueOf(cityVo.getValue());
    		criteriaVo.cityName = cityVo.getName();
    	}
		if(!TextUtils.isEmpty(location))
			criteriaVo.location = location;
	}
	
    /**
     * Returns the first option whose value equals the given one, or null for a null list, null
     * value or no match.
     */
    public Option findOption(List<Option> ops,String value){
		if(ops != null && value != null ){
			for(Option option : ops){
				if(value.equals(option.getValue())){
					return option;
				}
			}
		}
		return null;
	}
}
