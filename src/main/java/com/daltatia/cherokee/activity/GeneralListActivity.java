/*
 * Shows a server-fetched list of options for one step of a vehicle picker, chosen by the
 * "mmt_code" intent extra and fetched from the "mmt_url" extra. onCreate injects the views, fills
 * the search bar, builds the adapter and sends the first request. Later resumes and every
 * search-text edit request the list again with the search text as criteria. loadList adds body
 * parameters read from SharedPreferenceUtils for the chosen step and numbers each request, so only
 * the newest response updates the options list and adapter. On step "3" the add button saves the
 * search text as the type and closes the screen.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.GeneralListAdapter;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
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
import java.util.LinkedList;
import java.util.List;

public class GeneralListActivity extends Activity {

	ListView listView;

	/**
	 * Replaced by a new ArrayList on each accepted response, so the adapter gets the new list
	 * through setOptions rather than through this first reference.
	 */
	List<Option> options = new LinkedList<Option>();

	private GeneralListAdapter generalListAdapter;

	@ViewInject(R.id.title_text)
	TextView titleText;

	@ViewInject(R.id.show_no_content)
	LinearLayout noContentText;

	@ViewInject(R.id.title_back_img)
	ImageView backImg;

	@ViewInject(R.id.add_type_btn)
	Button addTypeBtn;

	@ViewInject(R.id.search_bar)
	LinearLayout searchBar;
	
	@ViewInject(R.id.search_bar_edit)
	EditText searchBarEdit;

	/**
	 * False only between onCreate's first load and the first onResume, so that resume does not
	 * fetch the list a second time; onResume sets it back to true, so every later resume and every
	 * search edit reloads.
	 */
	boolean init = true;
	
	private String customerTypeName;

	/**
	 * Incremented per request; a callback whose captured number no longer matches is stale and is
	 * ignored. E.g. typing two characters sends requests 1 and 2; if request 1 answers after
	 * request 2, it is dropped because requestSeq is already 2.
	 */
	private int requestSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_general_list);
		ViewUtils.inject(GeneralListActivity.this);
		
		customerTypeName = getIntent().getStringExtra("typeName");
		initSearchBar();

		String mmtCode = getIntent().getStringExtra("mmt_code");
		String mmtUrl = getIntent().getStringExtra("mmt_url");

		initList(mmtCode, mmtUrl);
		init = false;

	}

	public void initList(String mmtCode, String mmtUrl) {
		listView = (ListView) findViewById(R.id.general_list);
		generalListAdapter = new GeneralListAdapter(this, options, mmtCode);
		listView.setAdapter(generalListAdapter);
		// The first request sends an empty criteria; the prefilled search text is only sent from
		// the first edit or a later resume.
		loadList(mmtCode, mmtUrl, "");
	}

	private void loadList(String mmtCode, String url, String criteria) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("token",
				SharedPreferenceUtils.getToken(GeneralListActivity.this));

		// mmtCode selects the step: "0" sends only token and criteria, "1" adds the stored make
		// id, "2" the stored model id, and "3" the model id plus the stored series value as year,
		// and also shows the add button; any other code sets no title.
		if (mmtCode.equals("0")) {
			titleText.setText("请选择品牌");
		} else if (mmtCode.equals("1")) {
			params.addBodyParameter("makeId",
					SharedPreferenceUtils.getMakeId(GeneralListActivity.this));
			titleText.setText("请选择车系");
		} else if (mmtCode.equals("2")) {
			params.addBodyParameter("modelId",
					SharedPreferenceUtils.getModelId(GeneralListActivity.this));
			titleText.setText("请选择年款");
		} else if (mmtCode.equals("3")) {
			params.addBodyParameter("modelId",
					SharedPreferenceUtils.getModelId(GeneralListActivity.this));
			params.addBodyParameter("year",
					SharedPreferenceUtils.getSeries(GeneralListActivity.this));
			titleText.setText("请选择车型");
			addTypeBtn.setVisibility(View.VISIBLE);
		}
		// Both callers pass "" or the search text, so criteria is always sent.
		if(criteria != null){
			params.addBodyParameter("criteria",criteria);
		}
		final int seq = ++requestSeq;
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (seq != requestSeq) {
							return;
						}

						Gson gson = new Gson();
						// A fresh list is filled from the JSON array and handed to the adapter, so
						// results replace the earlier ones instead of being appended; the
						// no-content view shows when the array is empty.
						options = new ArrayList<Option>();
						options.addAll(gson.fromJson(responseInfo.result,
								new TypeToken<List<Option>>() {
								}.getType()));
						generalListAdapter.setOptions(options);
						generalListAdapter.notifyDataSetChanged();
						noContentText.setVisibility(options.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (seq != requestSeq) {
							return;
						}
						// A failed request also empties the list and shows the no-content view, so
						// rows from an earlier criteria are not left on screen beside the network
						// toast.
						options = new ArrayList<Option>();
						generalListAdapter.setOptions(options);
						generalListAdapter.notifyDataSetChanged();
						noContentText.setVisibility(View.VISIBLE);
						ToastUtils.alertBadNetwork(GeneralListActivity.this);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (init) {
			String criteria = searchBarEdit.getText().toString();
			String mmtCode = getIntent().getStringExtra("mmt_code");
			String mmtUrl = getIntent().getStringExtra("mmt_url");
			loadList(mmtCode, mmtUrl,criteria);
		}
		
		init = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		finish();
	}
	
	private void initSearchBar(){
		searchBar.setVisibility(View.VISIBLE);
		// The text is set before the watcher is attached, so filling it does not trigger a reload.
		searchBarEdit.setText(customerTypeName);
		searchBarEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Reuses onResume to reload; because init is true once onCreate has finished,
				// every edit sends a new request with the current text.
				onResume();
			}
		});
	}

	@OnClick(R.id.add_type_btn)
	public void addTypeAction(View view) {
		// Only the step "3" screen acts: it clears the stored type and type id, stores the typed
		// text as the type and closes.
		if (getIntent().getStringExtra("mmt_code").equals("3")) {
			SharedPreferenceUtils.removeType(GeneralListActivity.this);
			SharedPreferenceUtils.removeTypeId(GeneralListActivity.this);
			SharedPreferenceUtils.addType(
					GeneralListActivity.this,
					searchBarEdit.getText().toString());
			finish();
		}

	}

}
