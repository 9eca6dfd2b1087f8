/*
 * Shows a paged list of reports, filtered by the intent extras and by the text in a search box.
 * loadReportsList posts the filters and the current search text to REPORTS_URL and parses the JSON
 * into offerDataVos, a list the adapter shares. The fields isLoading and pageNo keep to one
 * request at a time and track the next page to fetch. Pull-to-refresh asks for page one, and the
 * footer asks for the next page. Each edit to the search box goes through onResume, which shows a
 * progress dialog and reloads page one. When a request completes, it fires one more page-one load
 * if the text changed while the request was running.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.ReportsMyListAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDataVo;
import com.daltatia.cherokee.vo.OfferReportsWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

public class ReportsMySearchListActivity extends Activity {

	@ViewInject(R.id.title_text)
	TextView titleView;

	RefreshableListView refreshableListView;

	/**
	 * Shared with the adapter: a header load clears it and a successful load appends to it, so
	 * notifyDataSetChanged must follow each change.
	 */
	List<OfferDataVo> offerDataVos = new LinkedList<OfferDataVo>();

	private ReportsMyListAdapter reportsListAdapter;

	/**
	 * Next page to request: a header load resets it to 1 and each success adds one, so after page
	 * 1 loads the footer asks for page 2.
	 */
	private int pageNo = 1;

	/**
	 * Allows one request at a time; both callbacks clear it.
	 */
	private boolean isLoading = false;
	
	@ViewInject(R.id.show_no_reports)
	LinearLayout noReportsView;
	
	String reportsType = null;
	
	ProgressDialog proDia;
	
	/**
	 * Read with a default of 0, and 0 means the filter is left out of the request.
	 */
	Integer timeType = null;
	Integer year = null;
	Integer rank = null;
	/**
	 * Read by onResume. The code only ever sets it to true.
	 */
	boolean init = true;
    @ViewInject(R.id.reports_search_bar_edit)
    EditText searchBarEdit;
    /**
     * Sent exactly as received from the intent, and may be null when the search screen had no
     * choice for it.
     */
    private String makeId = null;
    private String modelId = null;
    private String typeId = null;
    private String series = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_search_reports);
		ViewUtils.inject(this);
		// Picks the title below and is sent as the "flag" parameter of every request.
		reportsType = this.getIntent().getStringExtra("reports_type");
		timeType = this.getIntent().getIntExtra("timeType", 0);
		year = this.getIntent().getIntExtra("year", 0);
		rank = this.getIntent().getIntExtra("rank", 0);
		makeId = this.getIntent().getStringExtra("makeId");
		modelId = this.getIntent().getStringExtra("modelId");
		typeId = this.getIntent().getStringExtra("typeId");
		series = this.getIntent().getStringExtra("series");
		if ("reports_market".equals(reportsType)) {
			titleView.setText(getResources().getString(
					R.string.reports_dcs_reports)
					+ " "
					+ getResources().getString(R.string.reports_by_profit));
		} else if ("reports_discount".equals(reportsType)) {
			titleView.setText(getResources().getString(
					R.string.reports_dcs_reports)
					+ " "
					+ getResources().getString(R.string.reports_by_discount));
		} else if ("reports_markup".equals(reportsType)) {
			titleView.setText(getResources().getString(
					R.string.reports_dcs_reports)
					+ " "
					+ getResources().getString(R.string.reports_by_markup));
		} else{
			titleView.setText(getResources().getString(
					R.string.fuzzy_search));
		}
		initReportsList();
		this.initSearchBar();
	}

	private void initSearchBar(){

		    searchBarEdit.addTextChangedListener(new TextWatcher() {  
		        public void onTextChanged(CharSequence s, int start, int before, int count) {  
		        	
		        }
		  
		        public void beforeTextChanged(CharSequence s, int start, int count,  
		                int after) {  
		        }
		  
		        public void afterTextChanged(Editable s) {
		        	// Each edit goes through onResume, which builds a progress dialog and requests
		        	// page one with the new text. Edits made while a request is running are
		        	// dropped by the isLoading guard and requested again once that request completes.
		        	ReportsMySearchListActivity.this.onResume();
		        }  
		    });  
		
	}
	/**
	 * Binds the adapter to the shared list, starts the first page-one load, then routes header and
	 * footer refresh events to loadReportsList.
	 */
	private void initReportsList() {
		refreshableListView = (RefreshableListView) findViewById(R.id.reports_my_search_list);
		
		reportsListAdapter = new ReportsMyListAdapter(this, offerDataVos);
		refreshableListView.setAdapter(reportsListAdapter);
		this.reportsListAdapter.setReportsType(reportsType);
		loadReportsList(OnRefreshDataListener.HEADER);
		// When refresh data mode (HEADER or FOOTER) trigger, listener will call
		// back.
		refreshableListView
				.setOnRefreshDataListener(new OnRefreshDataListener() {
					// type value is HEADER or FOOTER.
					@Override
					public void onRefreshData(int type) {
						loadReportsList(type);
					}
				});
	}

	/**
	 * A call made while a request is running returns at once. Otherwise the call builds the body
	 * from the token, the page, the flag, the filters and the search text, and hands the result to
	 * the callbacks below.
	 */
	public void loadReportsList(final int headerOrFooter) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		if (OnRefreshDataListener.FOOTER == headerOrFooter) {
			refreshableListView.showPageProgress(true);
		}
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		// Saved before a header load sets pageNo to 1, so the failure callback can put back the
		// page that was current before.
		final int lastPageNo = pageNo;
		if (headerOrFooter == OnRefreshDataListener.HEADER) {
			pageNo = 1;
		}
		String url = UrlUtils.REPORTS_URL;
		params.addBodyParameter("token",
				SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("flag", reportsType);
		// Each of these three filters is sent only when it is set and not zero.
		if(year!=null&&year!=0)
		params.addBodyParameter("year", String.valueOf(year));
		if(rank!=null&&rank!=0)
		params.addBodyParameter("rank", String.valueOf(rank));
		if(timeType!=null&&timeType!=0)
		params.addBodyParameter("timeType", String.valueOf(timeType));
		params.addBodyParameter("makeId", this.makeId);
		params.addBodyParameter("modelId", this.modelId);
		params.addBodyParameter("typeId", this.typeId);
		params.addBodyParameter("series", this.series);
        String criteriaName = searchBarEdit.getText().toString();
        // Empty text is sent as an empty criteria value rather than omitted.
        if(TextUtils.isEmpty(criteriaName))criteriaName = "";
        params.addBodyParameter("criteria", criteriaName);
		// Captured so a callback can tell whether the box changed while this request was running.
		final String sentCriteria = criteriaName;
		httpHelper.send(this, params, url, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				isLoading = false;
				refreshableListView.onRefreshComplete(headerOrFooter);
				Gson gson = new Gson();
				// A page-one load replaces the list, while a footer load keeps the earlier pages
				// and appends.
				if (headerOrFooter == OnRefreshDataListener.HEADER) {
					offerDataVos.clear();
				}
				OfferReportsWrapperVo offerWrapperVo = gson.fromJson(
						responseInfo, OfferReportsWrapperVo.class);
				if (offerWrapperVo != null && offerWrapperVo.hasOffer()) {
					offerDataVos.addAll(offerWrapperVo.getOfferDataVos());
				}
				// pageNo has not been incremented yet, so it still names the page just fetched. An
				// empty page 1 shows the no-reports view, while an empty page 3 only shows a toast
				// and keeps the list.
				if ((1 == pageNo)
						&& (offerWrapperVo == null || !offerWrapperVo
								.hasOffer())) {
					noReportsView.setVisibility(View.VISIBLE);
					refreshableListView.setVisibility(View.GONE);
				} else if(offerWrapperVo == null || !offerWrapperVo.hasOffer()){
					ToastUtils.alertNoMoreOffer(ReportsMySearchListActivity.this);
				} else{
					noReportsView.setVisibility(View.GONE);
					refreshableListView.setVisibility(View.VISIBLE);
				}
				// This runs even when the page came back empty. After an empty page 3, the next
				// footer load asks for page 4.
				pageNo++;
				reportsListAdapter.notifyDataSetChanged();
				if(proDia!=null)proDia.dismiss();
				// Example: the request for "a" is running and the user types "ab". That edit's
				// load was dropped by isLoading, so "a" differs from "ab" here and page one is
				// fetched for "ab".
				if (!sentCriteria.equals(searchBarEdit.getText().toString())) {
					loadReportsList(OnRefreshDataListener.HEADER);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isLoading = false;
				// pageNo goes back to its value before this load, so the next footer request
				// retries the same page.
				pageNo = lastPageNo;
				refreshableListView.onRefreshComplete(headerOrFooter);
				reportsListAdapter.notifyDataSetChanged();
				if(proDia!=null)proDia.dismiss();
				// Same check as on success, so a changed search text is still requested after a
				// failed load.
				if (!sentCriteria.equals(searchBarEdit.getText().toString())) {
					loadReportsList(OnRefreshDataListener.HEADER);
				}
			}

		});
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View v) {
		this.finish();
	}

	/**
	 * Because init is true at this point in every path shown, each resume, and each search-box
	 * edit routed here, builds a new dialog and requests page one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(init){
			proDia = ProgressDialogUtils.buildDataListProgress(this);
			loadReportsList(OnRefreshDataListener.HEADER);
		}
		init = true;
	}
}
