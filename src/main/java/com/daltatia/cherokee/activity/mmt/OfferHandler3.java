/*
 * Binds an offer picker spinner on the given activity and keeps the chosen offer as an Option.
 * With an existing OfferVo the spinner starts with one entry made of stock number and title.
 * Tapping the spinner clears it and POSTs the stored token to load the offer list from JSON.
 * Picking an entry copies its group into the deal price field. addOfferValue later writes the
 * chosen id into a list of key=value strings. isEditInit stops the selection handler until the
 * first tap, so the pre-filled entry is never looked up.
 */
package com.daltatia.cherokee.activity.mmt;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.ArrayListAdapter;
import com.daltatia.cherokee.utils.ListUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferVo;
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

public class OfferHandler3 {

	@ViewInject(R.id.f_offer_select)
	public ClickControlledSpinner offerSpinner;
	
	public ArrayListAdapter offerAdapter;
	Activity context;
	OfferVo offerVo;
	List<Option> offerOptions = new ArrayList<Option>();
	public Option offerOption;
	/**
	 * True only in edit mode before the first tap; while true the spinner's initial selection
	 * event is ignored, which would otherwise set offerOption to the null findOption gives for the
	 * pre-filled name in the still-empty offerOptions.
	 */
	boolean isEditInit = false;
	
	public OfferHandler3(Activity context, OfferVo offerVo) {
		// Injection has to come before start(), which uses offerSpinner at once.
		ViewUtils.inject(this, context);
		this.context = context;
		this.offerVo = offerVo;
		start();
	}
	
	public void start() {
		if (offerVo != null) {
			isEditInit = true;
			offerAdapter = initBindData(offerSpinner, offerVo.getStockNo() + " - " + offerVo.getTitle());
			// The value half holds the offer id as text, which addOfferValue emits.
			offerOption = new Option(offerVo.getStockNo() + " - " + offerVo.getTitle(), offerVo.getOfferId()+"");
		} else {
			offerAdapter = initBindData(offerSpinner, null);
		}
		offerSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {
			
			@Override
			public void onClick() {
				// Each tap starts from an empty list and turns edit mode off, so the next
				// selection is handled.
				offerAdapter.clear();
				isEditInit = false;
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
				http.send(HttpRequest.HttpMethod.POST,
				    UrlUtils.SELECT_OFFER_URL,
				    params,
				    new RequestCallBack<String>() {
				    	@Override
				        public void onSuccess(ResponseInfo<String> responseInfo) {
				        	Gson gson = new Gson();
				        	// Replacing offerOptions makes findOption search the freshly loaded
				        	// list.
				        	offerOptions = gson.fromJson(responseInfo.result, new TypeToken<List<Option>>(){}.getType());
				    		offerAdapter.fillList(offerOptions);
				        }

						@Override
				        public void onFailure(HttpException error, String msg) {
				        	ToastUtils.alertBadNetwork(context);
				        }
				});
			}
		});
		offerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!isEditInit) {
					// Matching is by display name, e.g. item "A12 - Sedan" finds the option with
					// that exact name; no match gives null.
					offerOption = findOption(offerOptions, offerAdapter.getItem(position));
					EditText dealEdit = (EditText)context.findViewById(R.id.f_deal_price_edit);
					if (dealEdit != null) {
						dealEdit.setText(offerOption.getGroup());
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Always disables the spinner, whatever its name suggests.
	 */
	public void setEnabled() {
		offerSpinner.setEnabled(false);
	}
	
	private ArrayListAdapter initBindData(Spinner spinner, String value) {
		List<Option> data = new ArrayList<Option>();
		// The lone entry uses the label as both name and value; a null label leaves the list
		// empty.
		if (value != null)
			data.add(new Option(value, value));
	    final ArrayListAdapter adapter = new ArrayListAdapter(context, data);
	    spinner.setAdapter(adapter);
	    return adapter;
	}
	
    public Option findOption(List<Option> ops, String name) {
		if (ops == null || name == null)
			return null;
		for (Option op : ops) {
			if (name.equals(op.getName())) {
				return op;
			}
		}
		return null;
	}
    
    /**
     * No-op until an offer is chosen. For each key the old entry is removed only when the list
     * holds exactly the bare key; then key plus id is appended, e.g. id 42 adds "offerId=42" and
     * "orderDo.offerId=42".
     */
    public void addOfferValue(List<String> addValueResults) {
    	if (offerOption == null)
    		return;
    	String offerId = "offerId=";
        if (addValueResults.contains(offerId))
        	ListUtils.removeContain(offerId, addValueResults);
        addValueResults.add(offerId + offerOption.getValue());
        offerId = "orderDo.offerId=";
        if (addValueResults.contains(offerId))
        	ListUtils.removeContain(offerId, addValueResults);
        addValueResults.add(offerId + offerOption.getValue());
    }
}
