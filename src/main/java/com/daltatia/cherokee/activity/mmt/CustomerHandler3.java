/*
 * Drives the customer spinner on a form. When editing, it shows the preset customer; each time the
 * spinner is tapped, it fetches the selectable customers from the server; and it tracks the chosen
 * Option. The constructor injects the spinner from the activity layout and then runs start(), so
 * that view must already exist. addCustomerValue later turns the chosen option into key=value
 * strings for submission. The tap listener and the selection listener share the isEditInit flag.
 */
package com.daltatia.cherokee.activity.mmt;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.ArrayListAdapter;
import com.daltatia.cherokee.utils.ListUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.CustomerVo;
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
import java.util.Iterator;
import java.util.List;

public class CustomerHandler3 {
	
	@ViewInject(R.id.f_customer_select) public ClickControlledSpinner customerSpinner;

	public ArrayListAdapter customerAdapter;
	public Option customerOption;

	/**
	 * Holds the list last parsed from the server, and selections are looked up here by name.
	 */
	List<Option> customerOptions = new ArrayList<Option>();
	
	CustomerVo customerVo;
	/**
	 * True while the preset customer from customerVo is showing. Selection events are ignored
	 * during that time, so the preset option survives.
	 */
	boolean isEditInit =false;
	Activity context;
	
	public CustomerHandler3(Activity context ,CustomerVo customerVo){
		ViewUtils.inject(this, context);
		this.context = context;
		this.customerVo = customerVo;
		start();
	}
	
	public void start(){
		// A customerVo with a name means edit mode. The spinner shows only that name, and
		// customerOption keeps the real customer id as its value, so getCustomerId() must not be
		// null here.
		if(customerVo==null|| customerVo.getName()==null){
			customerAdapter = initBindData(customerSpinner,null);
		}else{
			isEditInit = true;
			customerAdapter = initBindData(customerSpinner,customerVo.getName());
			customerOption = new Option(customerVo.getName(),customerVo.getCustomerId().toString());
		}
		customerSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {
			@Override
			public void onClick() {
				// Each tap empties the spinner, leaves edit mode and requests the list. The
				// spinner is refilled only when the response arrives.
				customerAdapter.clear();
				isEditInit = false;
				HttpUtils http = new HttpUtils();
				final RequestParams params = new RequestParams();
				params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
				http.send(HttpRequest.HttpMethod.POST,UrlUtils.SELECT_LEADS_URL, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson(); 
						// The response body is parsed as a bare JSON array of Option.
						customerOptions = gson.fromJson(responseInfo.result,new TypeToken<List<Option>>() {}.getType());
						customerAdapter.fillList(customerOptions);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.alertBadNetwork(context);
					}
				});
			}
		});
		
		customerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	// Without this guard, a selection event for the preset entry would look up its
	        	// name in the still-empty server list, get null, and erase the preset option.
	        	if(!isEditInit){
	        		customerOption = findOption(customerOptions ,customerAdapter.getItem(position));
	        	}
	        }

	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	    });
	}
	
	/**
	 * Only disables the spinner; the method takes no flag and never enables it.
	 */
	public void setEnabled(){
		customerSpinner.setEnabled(false);
	}
	
	/**
	 * Builds an adapter that holds at most one entry, whose name and value are both the given
	 * text, and attaches it to the spinner.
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
	 * Returns the first option whose name equals the given name. It returns null when either
	 * argument is null or when nothing matches.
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
	 * Adds the chosen customer's value twice, under two keys. For example, value "42" gives
	 * "orderDo.mailId=42" and "mailDo.id=42". Nothing is added when no customer is chosen.
	 */
	public  void addCustomerValue(List<String> addValueResults ){
		if(customerOption!=null){
			String result = "orderDo.mailId=";
			// contains compares whole strings, so removeContain runs only when the bare key itself
			// is in the list, not for an entry such as "orderDo.mailId=42".
			if(addValueResults.contains(result)){
				ListUtils.removeContain(result, addValueResults);
			}
			addValueResults.add(result+customerOption.getValue());
		}
		if(customerOption!=null){
			String result = "mailDo.id=";
			if(addValueResults.contains(result)){
				ListUtils.removeContain(result, addValueResults);
			}
			addValueResults.add(result+customerOption.getValue());
		}
	}
}
