/*
 * Couples two spinners, lead type and lead source, where the source list depends on the chosen
 * type. Tapping the type spinner reloads the types. Choosing a type clears the source spinner and
 * its choice. Tapping the source spinner fetches sources for the chosen type only. A single
 * isEditInit flag covers both spinners, so presets taken from leadVo stay in place until either
 * spinner is tapped. addleadValue and addMailValue write the two choices under different key
 * names.
 */
package com.daltatia.cherokee.activity.mmt;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.ArrayListAdapter;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.LeadVo;
import com.daltatia.cherokee.vo.Option;
import com.daltatia.cherokee.vo.OptionResultVo;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeadTypeHandler3 {
	
	@ViewInject(R.id.f_lead_type_select) public ClickControlledSpinner leadTypeSpinner;
	public ArrayListAdapter leadTypeAdapter;
	public Option leadTypeOption;
	@ViewInject(R.id.f_lead_source_select) public ClickControlledSpinner leadSourceSpinner;
	public ArrayListAdapter leadSourceAdapter;
	public Option leadSourceOption;

	//从服务器获取的类型与来源选项
	List<Option> leadTypeOptions = new ArrayList<Option>();
    /**
     * Set to null whenever a type is chosen, and stays null until a later source fetch fills it
     * again.
     */
    List<Option> leadSourceOptions = new ArrayList<Option>();
	
	LeadVo leadVo;
	/**
	 * Shared by both spinners. Either preset sets it and a tap on either spinner clears it, so
	 * after a single tap, selections on both spinners are looked up in the fetched lists.
	 */
	boolean isEditInit =false;
	Activity context;
	
	public LeadTypeHandler3(Activity context ,LeadVo leadVo){
		ViewUtils.inject(this, context);
		this.context = context;
		this.leadVo = leadVo;
		start();
	}
	
	public void start(){
		if(leadVo==null|| leadVo.getType()==null){
			leadTypeAdapter = initBindData(leadTypeSpinner,null);
		}else{
			isEditInit = true;
			leadTypeAdapter = initBindData(leadTypeSpinner,leadVo.getTypeName());
			// The type option keeps the real type id as its value, while the spinner entry uses
			// the name for both.
			leadTypeOption = new Option(leadVo.getTypeName(),leadVo.getType().toString());
		}
		leadTypeSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {
			@Override
			public void onClick() {
				// Empties the type list immediately, and new types appear only after the response
				// arrives.
				leadTypeAdapter.clear();
				isEditInit = false;
				HttpUtils http = new HttpUtils();
				final RequestParams params = new RequestParams();
				params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
				http.send(HttpRequest.HttpMethod.POST, UrlUtils.SELECT_LEAD_TYPE_URL, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson(); 
						OptionResultVo optionResultVo = gson.fromJson(responseInfo.result,OptionResultVo.class);
						if(optionResultVo !=null){
							leadTypeOptions = optionResultVo.getOptions();
						}
						leadTypeAdapter.fillList(leadTypeOptions);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.alertBadNetwork(context);
					}
				});
			}
		});
		
		leadTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	if(!isEditInit){
	        		// Looks up the chosen name in the fetched types and yields null if the list
	        		// does not hold it.
	        		leadTypeOption = findOption(leadTypeOptions ,leadTypeAdapter.getItem(position));
	        		//选择热线类型后清除热线来源
	        		leadSourceAdapter.clear();
	        		// With the options nulled, findOption returns null for every source selection
	        		// until the source spinner is tapped again and its fetch succeeds.
	        		leadSourceOptions = null;
	        		leadSourceOption = null;
	        	}
	        }

	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	    });
		
		// This step can set isEditInit even when no type preset exists, so a lead that has only a
		// source preset also enters edit mode.
		if(leadVo!=null&& leadVo.getSource()!=null){
			isEditInit = true;
			leadSourceAdapter = initBindData(leadSourceSpinner ,leadVo.getSourceName());
			leadSourceOption = new Option(leadVo.getSourceName(),leadVo.getSource().toString());
		}else{
			leadSourceAdapter = initBindData(leadSourceSpinner , null);
		}
		
		leadSourceSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {
			@Override
			public void onClick() {
				isEditInit = false;
				HttpUtils http = new HttpUtils();
				final RequestParams params = new RequestParams();
				params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
				// When no type is chosen, the tap sends no request and the spinner keeps its
				// content, although isEditInit has already been cleared.
				if(leadTypeOption !=null){
					params.addBodyParameter("leadsTypeId", leadTypeOption.getValue());
					http.send(HttpRequest.HttpMethod.POST, UrlUtils.SELECT_LEAD_SOURCE_URL, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson(); 
							OptionResultVo optionResultVo = gson.fromJson(responseInfo.result,OptionResultVo.class);
							if(optionResultVo !=null){
								leadSourceOptions = optionResultVo.getOptions();
							}
							// An empty or missing list returns early and leaves the source spinner
							// as it was, including when the options were nulled by a type change
							// and the response did not parse.
							if(leadSourceOptions ==null || leadSourceOptions.isEmpty())
								return;
							leadSourceAdapter.fillList(leadSourceOptions);
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.alertBadNetwork(context);
						}
					});
				}
			}
		});
		
		leadSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	// While the preset is shown, the source option remains the one built from leadVo.
	        	if(!isEditInit)
	        		leadSourceOption = findOption(leadSourceOptions ,leadSourceAdapter.getItem(position));
	        }

	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	    });
	}
	
	/**
	 * Builds an adapter that holds at most one entry, using the given text as both name and value,
	 * and attaches it to the spinner.
	 */
	private ArrayListAdapter initBindData(Spinner spinner ,String value){
		List<Option> data = new ArrayList<Option>();
		if(value !=null){
			data.add(new Option(value,value));
		}
		ArrayListAdapter adapter = new ArrayListAdapter(context,data);
		spinner.setAdapter(adapter);
		return adapter;
	}
	
	/**
	 * Returns the first option with the given name, or null when either argument is null or
	 * nothing matches.
	 */
	public Option findOption(List<Option> ops ,String name){
		if(ops ==null || name==null)
			return null;
		Iterator<Option> iterator = ops.iterator();
		while(iterator.hasNext()){
			Option op = iterator.next();
			if(name.equals(op.getName())){
				return op;
			}
		}
		return null;
	}
	
	/**
	 * For example, type "2" and source "5" add "leadsType=2" and "leadsSource=5". A choice that is
	 * missing adds nothing.
	 */
	public  void addleadValue(List<String> addValueResults ){
		if(leadTypeOption!=null){
			addValueResults.add("leadsType="+leadTypeOption.getValue());
		}
		if(leadSourceOption!=null){
			addValueResults.add("leadsSource="+leadSourceOption.getValue());
		}
	}
	/**
	 * Writes the same two values as addleadValue, but under the keys mailDo.type and
	 * mailDo.source.
	 */
	public  void addMailValue(List<String> addValueResults ){
		if(leadTypeOption!=null){
			addValueResults.add("mailDo.type="+leadTypeOption.getValue());
		}
		if(leadSourceOption!=null){
			addValueResults.add("mailDo.source="+leadSourceOption.getValue());
		}
	}
}
