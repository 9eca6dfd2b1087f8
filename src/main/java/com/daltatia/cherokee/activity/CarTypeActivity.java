/*
 * Lets the user pick a year and type for a car make and model passed in the launching Intent, or
 * enter a custom type name, and writes the choice into the offer-detail JSON kept in
 * SharedPreferences. onResume reads the make and model extras and calls initYear, which fetches
 * the list of years. initType then fetches the types for one year at a time, starting each request
 * from the previous response, until every year is in map, and only then builds the expandable
 * list. Each confirm handler deserializes the stored OfferDetailVo, overwrites make, model and its
 * own set of fields, saves it, sets result code 200 and finishes.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.CarTypeExpandableAdapter;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarTypeActivity extends Activity{
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.show_car_type)
	private ExpandableListView show_car_type;
	@ViewInject(R.id.customerTypeName)
	private EditText customerTypeName;
	@ViewInject(R.id.delete)
	private ImageView delete;
	@ViewInject(R.id.title_btn_ok_img)
	private ImageView title_btn_ok_img;
	/**
	 * Previous custom type name from the "editType" extra, used only to prefill the input field.
	 */
	private String typeName;
	private String modelId;
	private String model;
	private String makeId;
	private String make;
	/**
	 * Year labels in the order the server returned them; count indexes into this list to pick the
	 * next year to request.
	 */
	private List<String> years = new ArrayList<String>();
	/**
	 * Year label mapped to that year's type entries; one key is added per initType response, and
	 * the whole map is handed to the adapter.
	 */
	private Map<String, List<String>> map = new HashMap<String, List<String>>();
	/**
	 * Number of initType requests started so far; compared with years.size() to detect the reply
	 * to the last year.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_type);
		ViewUtils.inject(this);
		title_btn_ok_img.setVisibility(View.VISIBLE);
		title_text.setText("年款车型");
		// The prefill must show the clear button here because the TextWatcher is attached
		// afterwards and does not fire for this setText.
		typeName = getIntent().getStringExtra("editType");
		if(StringUtils.hasText(typeName)){
			customerTypeName.setText(typeName);
			delete.setVisibility(View.VISIBLE);
		}
		customerTypeName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear button is visible only while the field holds text.
				if (!TextUtils.isEmpty(arg0.toString())) {
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.GONE);
				}
			}
		});
	}

	@OnClick(R.id.delete)
	public void clickDelete(View view){
		customerTypeName.setText("");
	}
	@OnClick(R.id.car_type_null)//无车型按钮
	public void clickcar_type_null(View view){
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(this), OfferDetailVo.class);
		// makeId and modelId must be decimal integer text, otherwise Integer.valueOf throws before
		// anything is saved.
		offerDetailVo.setMakeId(Integer.valueOf(makeId));
		offerDetailVo.setModelId(Integer.valueOf(modelId));
		offerDetailVo.setMakeName(make);
		offerDetailVo.setModelName(model);
		// Clears any earlier series, type and VIN selection so only make and model remain in the
		// stored record.
		offerDetailVo.setSeries(null);
		offerDetailVo.setSeriesName(null);
		offerDetailVo.setTypeId(null);
		offerDetailVo.setTypeName(null);
		offerDetailVo.setCustomerTypeName("");//无车型，区别于自定义车型
		offerDetailVo.setVin(null);
		SharedPreferenceUtils.addOfferDetailVo(this, gson.toJson(offerDetailVo));
		// No Intent data is attached; the caller gets only the code, and the updated record is in
		// SharedPreferences.
		setResult(200);
		finish();
	}
	@OnClick(R.id.title_btn_ok)//确定按钮
	public void click_ok(View view){
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(this), OfferDetailVo.class);
		offerDetailVo.setMakeId(Integer.valueOf(makeId));
		offerDetailVo.setModelId(Integer.valueOf(modelId));
		offerDetailVo.setMakeName(make);
		offerDetailVo.setModelName(model);
		offerDetailVo.setTypeId(null);
		offerDetailVo.setSeries(null);
		offerDetailVo.setCustomerYear(null);
		offerDetailVo.setTypeName(null);
		offerDetailVo.setSeriesName(null);
		// Saves whatever the field holds, including an empty string, after clearing type, series
		// and customer year.
		offerDetailVo.setCustomerTypeName(customerTypeName.getText().toString());
		SharedPreferenceUtils.addOfferDetailVo(this, gson.toJson(offerDetailVo));
		setResult(200);
		finish();
	}
	private void initYear() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("modelId", modelId);
		// Posts token and modelId; the reply is parsed as a JSON array of Option.
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.MMT_URL[2], params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.alertBadNetwork(CarTypeActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				List<Option> modelSeriesoptions = new ArrayList<Option>();
				modelSeriesoptions.addAll((List) gson.fromJson(arg0.result,
						new TypeToken<List<Option>>() {
						}.getType()));
				for (Option p : modelSeriesoptions) {
					// Only each option's name is kept, as a year label.
					years.add(p.getName());
				}
				System.out.println(years.size());
				// Starts the chain at index count; with no years, no type request is made and the
				// list gets no adapter.
				if (years.size() > 0) {
					initType(years.get(count));
				}
			}
		});
	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View view) {
		finish();
	}

	private void initType(final String year) {
		// Incremented before sending, so inside the callback count equals the number of years
		// already requested. For years [A,B,C]: A is sent with count 1, its reply sends B (count
		// 2), B's reply sends C (count 3), and C's reply sees 3 == 3 and builds the adapter.
		count++;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("modelId", modelId);
		params.addBodyParameter("series", year);
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.MMT_URL[3], params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed request only shows a toast; the chain stops here and no adapter is set.
				ToastUtils.alertBadNetwork(CarTypeActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				List<String> v = new ArrayList<String>();
				Gson gson = new Gson();
				List<Option> typeoptions = new ArrayList<Option>();
				typeoptions.addAll((List) gson.fromJson(arg0.result,
						new TypeToken<List<Option>>() {
						}.getType()));
				for (Option p : typeoptions) {
					// Each type is stored as name and value joined by "=", e.g. name X with value
					// 12 gives "X=12".
					v.add(p.getName() + "=" + p.getValue());
				}
				// Keyed by the year string, so a repeated year label replaces its earlier list.
				map.put(year, v);
				if (count == years.size()) {
					CarTypeExpandableAdapter adapter = new CarTypeExpandableAdapter(map, CarTypeActivity.this,modelId,makeId,make,model);
					show_car_type.setAdapter(adapter);
					// Every group is expanded and the indicator removed, so all types are shown at
					// once.
					for(int i =0; i < adapter.getGroupCount(); i++)
						show_car_type.expandGroup(i);
					show_car_type.setGroupIndicator(null);
				} else {
					initType(years.get(count));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取品牌 车型 ID
		modelId = getIntent().getStringExtra("modelId");
		makeId = getIntent().getStringExtra("makeId");
		model = getIntent().getStringExtra("model");
		make = getIntent().getStringExtra("make");
		if (modelId != null) {
			initYear();
		}
	}
	@OnClick(R.id.title_btn_ok_img)//确定按钮
	public void title_btn_ok_img(View view){
		Gson gson = new Gson();
		OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(this), OfferDetailVo.class);
		// Unlike the other two confirm handlers, only make and model are overwritten; the stored
		// series, type and custom name stay as they were.
		offerDetailVo.setMakeName(make);
		offerDetailVo.setMakeId(Integer.valueOf(makeId));
		offerDetailVo.setModelId(Integer.valueOf(modelId));
		offerDetailVo.setModelName(model);
		SharedPreferenceUtils.addOfferDetailVo(this, gson.toJson(offerDetailVo));
		setResult(200);
		finish();
	}



}
