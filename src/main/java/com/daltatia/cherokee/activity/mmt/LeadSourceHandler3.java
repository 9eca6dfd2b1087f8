/*
 * Manages the lead-source spinner. It shows the lead's current source when one is set, loads the
 * source options from the server when the spinner is tapped, and keeps the chosen Option for
 * submission. The constructor injects the spinner and calls start() straight away. Selections are
 * mapped back to options by display name through findOption, and addleadValue writes the choice as
 * a source=value string.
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

public class LeadSourceHandler3 {
	
	/**
	 * ViewUtils.inject fills this in the constructor, before start() uses it.
	 */
	@ViewInject(R.id.f_lead_source_select) 
	
	public ClickControlledSpinner leadSpinner;
	public ArrayListAdapter leadAdapter;
	public Option leadSourceOption;

	//从服务器获取的热线来源选项
	List<Option> leadOptions = new ArrayList<Option>();
	
	LeadVo leadVo;
	/**
	 * Set while the preset source is shown, so selection events cannot replace the preset option,
	 * whose value is the real source id.
	 */
	boolean isEditInit =false;
	Activity context;
	
	public LeadSourceHandler3(Activity context ,LeadVo leadVo){
		ViewUtils.inject(this, context);
		this.context = context;
		this.leadVo = leadVo;
		start();
	}
	
	public void start(){
		// A lead with a source takes the preset path; one without starts empty.
		if(leadVo!=null && leadVo.getSource()!=null){
			isEditInit = true;
			leadAdapter = initBindData(leadSpinner,leadVo.getSourceName());
			// The spinner entry uses the source name as both its name and its value. The real
			// source id is kept only in leadSourceOption.
			leadSourceOption = new Option(leadVo.getSourceName(),leadVo.getSource().toString());
		}else{
			leadAdapter = initBindData(leadSpinner,null);
		}
		leadSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {
			@Override
			public void onClick() {
				// A tap leaves edit mode, so the next selection is looked up in the fetched list.
				isEditInit = false;
				HttpUtils http = new HttpUtils();
				final RequestParams params = new RequestParams();
				params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
				http.send(HttpRequest.HttpMethod.POST, UrlUtils.SELECT_LEAD_SOURCE_URL, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson(); 
						// The response is parsed as an OptionResultVo wrapper. If it parses to
						// null, the previous leadOptions, which start out empty, are passed to the
						// adapter again.
						OptionResultVo optionResultVo = gson.fromJson(responseInfo.result,OptionResultVo.class);
						if(optionResultVo !=null){
							leadOptions = optionResultVo.getOptions();
						}
						leadAdapter.fillList(leadOptions);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.alertBadNetwork(context);
					}
				});
			}
		});
		
		leadSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	if(!isEditInit){
		        	// findOption matches by display name, so if two sources share a name, the
		        	// first one wins. If no fetch has happened yet, the result is null.
		        	leadSourceOption = findOption(leadOptions ,leadAdapter.getItem(position));
	        	}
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
	 * Returns the first option whose name equals the given name, or null when either argument is
	 * null or nothing matches.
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
	 * Adds nothing when no source is chosen. For example, value "3" adds "source=3".
	 */
	public  void addleadValue(List<String> addValueResults ){
		if(leadSourceOption!=null){
			addValueResults.add("source="+leadSourceOption.getValue());
		}
	}
}
