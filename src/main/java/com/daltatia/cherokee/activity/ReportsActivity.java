/*
 * Lists the report rows of one report kind, fetching them a page at a time from the reports
 * endpoint and appending them to a list shown through ReportsListAdapter. The report kind and its
 * filters (make, model, type, series, time range) arrive as intent extras in onCreate and are sent
 * unchanged with every request. The kind also picks the title. loadReportsList is the single fetch
 * path for the first load, resume, pull-to-refresh and load-more; isLoading lets only one request
 * run at a time, and pageNo tracks the next page to ask for.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.ReportsListAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDataVo;
import com.daltatia.cherokee.vo.OfferReportsWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;
import java.util.List;

public class ReportsActivity extends Activity {
	
	private ReportsListAdapter reportsListAdapter;
	private String reportsType = null;
	/**
	 * Backing list handed to the adapter; responses change it in place, and notifyDataSetChanged
	 * then redraws it.
	 */
	List<OfferDataVo> offerDataVos = new LinkedList<OfferDataVo>();
	
	/** 当前页页码 **/
	private int pageNo = 1;
	/**
	 * Set while a request is in flight; further loadReportsList calls return without doing
	 * anything until a callback clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Package-visible switch checked in onResume: other code can clear it to skip one reload, and
	 * onResume sets it back to true.
	 */
	boolean init = true;
	
	private String makeId = null;
	private String modelId = null;
	private String typeId = null;
	private String timeType = null;
	private String series = null;
	
	ProgressDialog proDia;
	RefreshableListView refreshableListView;
	@ViewInject(R.id.reports_title)
	TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reports);
		ViewUtils.inject(this);
		
		reportsType = getIntent().getStringExtra("reports_type");
		makeId = getIntent().getStringExtra("makeId");
		modelId = getIntent().getStringExtra("modelId");
		typeId = getIntent().getStringExtra("typeId");
		timeType = getIntent().getStringExtra("timeType");
		series = getIntent().getStringExtra("series");
		// A missing or unknown reports_type matches none of these branches and leaves the layout's
		// title text as it is.
		if ("makemodel_profit".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.reports_by_makemodel) + getResources().getString(R.string.reports_by_profit));
		} else if ("bodytype_profit".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.reports_by_bodytype) + getResources().getString(R.string.reports_by_profit));
		} else if ("makemodel_sellers".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.reports_by_makemodel) + getResources().getString(R.string.reports_by_sellers));
		} else if ("bodytype_sellers".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.reports_by_bodytype) + getResources().getString(R.string.reports_by_sellers));
		} else if ("reports_market".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.reports_dcs_market) + getResources().getString(R.string.reports_by_profit));
		} else if ("reports_discount".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.reports_dcs_market) + getResources().getString(R.string.reports_by_discount));
		} else if ("reports_markup".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.reports_dcs_market) + getResources().getString(R.string.reports_by_markup));
		}
		
		initReportsList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (init) {
			proDia = ProgressDialogUtils.buildDataListProgress(this);
			// A resume reloads from page 1. If the request started in initReportsList is still
			// pending, isLoading makes this call return at once, and that earlier request's
			// callback closes the dialog.
			loadReportsList(OnRefreshDataListener.HEADER);
		}
		init = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	private void initReportsList() {
		refreshableListView = (RefreshableListView) findViewById(R.id.reports_list);
		reportsListAdapter = new ReportsListAdapter(this, offerDataVos);
		reportsListAdapter.setReportsType(reportsType);
		refreshableListView.setAdapter(reportsListAdapter);
		
		reportsListAdapter.setRefreshableListView(refreshableListView);
		// The first page is requested here with FOOTER, which shows the page progress rather than
		// the header refresh.
		loadReportsList(OnRefreshDataListener.FOOTER);
		
		refreshableListView.setOnRefreshDataListener(new OnRefreshDataListener() {
			@Override
			public void onRefreshData(int headerOrFooter) {
				loadReportsList(headerOrFooter);
			}
		});
	}

	/**
	 * @param headerOrFooter 0:下拉刷新。1:上拉加载更多。
	 */
	public void loadReportsList(final int headerOrFooter) {

		if (!isLoading) {
			isLoading = true;
			//上拉加载更多 加载时显示进度条.
			if (OnRefreshDataListener.FOOTER == headerOrFooter) {
				refreshableListView.showPageProgress(true);
			}

			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();

			// Saved before a HEADER reset so that a failed request can restore the page count,
			// letting load-more carry on where it was.
			final int lastPageNo = pageNo;
			if (headerOrFooter == OnRefreshDataListener.HEADER) {
				pageNo =1;
			}
			String url = UrlUtils.REPORTS_URL;
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
			// For example, after three pages pageNo is 4. A pull-to-refresh sends 1; on success it
			// clears the list and leaves pageNo at 2, and on failure pageNo goes back to 4 and the
			// rows stay.
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("flag", reportsType);
			params.addBodyParameter("makeId", makeId);
			params.addBodyParameter("modelId", modelId);
			params.addBodyParameter("typeId", typeId);
			params.addBodyParameter("series", series);
			params.addBodyParameter("timeType", timeType);

			httpHelper.send(ReportsActivity.this, params, url, new ResponseCallBack() {

				@Override
				public void onSuccess(String responseInfo) {
					// Cleared before parsing, so a response Gson cannot parse still lets the next
					// load start.
					isLoading = false;
					refreshableListView.onRefreshComplete(headerOrFooter);
					Gson gson = new Gson();
					// Old rows are dropped only on a refresh and only after a response arrives, so
					// a failed refresh keeps them.
					if (headerOrFooter == OnRefreshDataListener.HEADER) {
						offerDataVos.clear();
					}
					OfferReportsWrapperVo offerWrapperVo = gson.fromJson(responseInfo, OfferReportsWrapperVo.class);
					// fromJson returns null for an empty body; that case, like a wrapper without
					// offers, adds no rows.
					if (offerWrapperVo != null && offerWrapperVo.hasOffer()) {
						offerDataVos.addAll(offerWrapperVo.getOfferDataVos());
					}
					// Advances even when the page brought no rows, so the next load-more asks for
					// the following page.
					pageNo++;
					reportsListAdapter.notifyDataSetChanged();
					// proDia is created only in onResume, so it may be null; it is dismissed on
					// success and failure alike.
					if (proDia != null) {
						proDia.dismiss();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					isLoading = false;
					pageNo = lastPageNo;
					// The list widget is still told the load finished, so its header or footer
					// indicator stops.
					refreshableListView.onRefreshComplete(headerOrFooter);
					reportsListAdapter.notifyDataSetChanged();
					if (proDia != null) {
						proDia.dismiss();
					}
				}
			});
		}
	}

}
