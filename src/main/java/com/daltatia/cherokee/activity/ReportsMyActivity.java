/*
 * Lists report rows of one type page by page and shows summed sold, profit, cost and deal figures
 * below the list. A totals request runs first, and however it ends it starts a page-one list
 * request; later pages load when the list asks through its refresh listener. Calls share paging
 * state: pageNo is the next page to fetch, isLoading blocks overlapping next-page loads, and
 * loadGeneration lets only the latest request's reply change the list. When year, rank and
 * timeType are set they go with both requests, and the arrow buttons step them and then refetch
 * through onResume.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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
import com.daltatia.cherokee.vo.ReportsOperateVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

public class ReportsMyActivity extends Activity{

	@ViewInject(R.id.title_text)
	TextView titleView;
	
	@ViewInject(R.id.title_search_img)
	ImageView searchView;
	
	@ViewInject(R.id.reports_time_type_select)
	TextView timeTypeView;
	
	@ViewInject(R.id.reports_list_bottom_sold_count)
	TextView soldCountBottom;
	@ViewInject(R.id.reports_list_bottom_sold_offer_profit)
	TextView profitBottom;
	@ViewInject(R.id.reports_list_bottom_sold_offer_total_deal)
	TextView dealCountBottom;
	@ViewInject(R.id.reports_list_bottom_sold_offer_total_cost)
	TextView costBottom;
	
	@ViewInject(R.id.show_no_reports)
	LinearLayout noReportsView;
	
	/**
	 * Looked up by id in initReportsList rather than injected like the other views.
	 */
	RefreshableSpecialListView refreshableListView;
	private ReportsMyListAdapter reportsListAdapter;
	
	/**
	 * Backing list shared with the adapter. Replies clear it or append to it in place and then
	 * notify the adapter, so the list object itself is never replaced.
	 */
	List<OfferDataVo> offerDataVos = new LinkedList<OfferDataVo>();
	private int pageNo = 1;		//第一页
	ProgressDialog proDia;
	/**
	 * Set when a list request starts and cleared only by the reply of the latest generation.
	 */
	private boolean isLoading = false;
	/**
	 * Each list request increments this. A reply whose captured generation differs from the
	 * current value has been superseded, so it only ends the refresh indicator.
	 */
	private int loadGeneration = 0;
	
	String reportsType = null;		//弹出reports类型
	/**
	 * A null value leaves the parameter out of both requests; searchAction sends 0 in its place.
	 */
	Integer timeType = null;
	Integer year = null;
	Integer rank = null;
	
	/**
	 * This class only ever sets it to true, so every onResume builds a progress dialog and
	 * refetches.
	 */
	boolean init = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_reports);
		ViewUtils.inject(this);
		reportsType = getIntent().getStringExtra("reports_type");
		// An unknown or missing reports_type leaves the layout's own title. The first case puts a
		// space between the two parts, while the others join them directly.
		if("makemodel_profit".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.title_profit_reports)+" "+getResources().getString(R.string.f_make_model));
		}else if("bodytype_profit".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.title_profit_reports) + getResources().getString(R.string.reports_by_bodytype));
		}else if("makemodel_sellers".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.title_sell_well_reports) + getResources().getString(R.string.f_make_model));
		}else if("bodytype_sellers".equals(reportsType)) {
			titleView.setText(getResources().getString(R.string.title_sell_well_reports) + getResources().getString(R.string.reports_by_bodytype));
		}
		searchView.setVisibility(View.VISIBLE);
		timeTypeView.setText(getResources().getString(R.string.all_default));
		initReportsList();
	}
	
	private void initReportsList() {
		refreshableListView = (RefreshableSpecialListView) this.findViewById(R.id.reports_my_list);
		refreshableListView.setActivity(this);
		reportsListAdapter = new ReportsMyListAdapter(this, offerDataVos);
		refreshableListView.setAdapter(reportsListAdapter);
		reportsListAdapter.setReportsType(reportsType);
		// onResume also calls loadReportOperate after onCreate, so on first open the
		// totals-then-list chain starts twice; the generation check keeps only the later list
		// reply.
		loadReportOperate();

		refreshableListView.setOnRefreshDataListener(new OnRefreshDataListener() {

			@Override
			public void onRefreshData(int headerOrFooter) {
				loadReportsList(headerOrFooter);
			}
		});
	}
	
	
	private void loadReportOperate() {
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		if(null != year)
			params.addBodyParameter("year", String.valueOf(year));
		if(null != rank)
			params.addBodyParameter("rank", String.valueOf(rank));
		if(null != timeType)
			params.addBodyParameter("timeType", String.valueOf(timeType));

		httpHelper.send(this, params, UrlUtils.REPORTS_LIST_DATA_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				ReportsOperateVo operateVo = gson.fromJson(responseInfo, ReportsOperateVo.class);
				// The adapter gets the totals even when they are null, before the bottom views are
				// updated.
				reportsListAdapter.setOperateVo(operateVo);
				if(operateVo != null) {
					soldCountBottom.setText(operateVo.getSoldCount()+getResources().getString(R.string.car_unit));
					profitBottom.setText(operateVo.getTotalProfit()+getResources().getString(R.string.f_price_unit));
					costBottom.setText(operateVo.getTotalCost()+getResources().getString(R.string.f_price_unit));
					dealCountBottom.setText(operateVo.getTotalDeal()+getResources().getString(R.string.f_price_unit));
				}
				// The list loads only after the totals request ends, and always from page one. If the
				// totals request fails, the list still loads.
				loadReportsList(OnRefreshDataListener.HEADER);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				loadReportsList(OnRefreshDataListener.HEADER);
			}
		});
	}
	
	// headerOrFooter: 0 reloads from the first page, 1 loads the next page
	public void loadReportsList(final int headerOrFooter) {
		// This drops a next-page request while another is in flight; a reload from page one
		// supersedes any earlier request. The flag is cleared on success and on failure alike.
		if(!isLoading || headerOrFooter == OnRefreshDataListener.HEADER){
			isLoading = true;
			final int generation = ++loadGeneration;
			if (OnRefreshDataListener.FOOTER == headerOrFooter) {
				refreshableListView.showPageProgress(true);
			}
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();
			// Saved so that a failed load can restore the counter. Example: from pageNo 3, a
			// footer request fetches page 3 and moves to 4 on success or stays at 3 on failure; a
			// header request fetches page 1 and moves to 2 on success or goes back to 3 on
			// failure.
			final int lastPageNo = pageNo;
			if (headerOrFooter == OnRefreshDataListener.HEADER)
				pageNo = 1;

			String url = UrlUtils.REPORTS_URL;
			
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
			params.addBodyParameter("pageNo", pageNo+"");
			params.addBodyParameter("flag", reportsType);
			if(null != year)
				params.addBodyParameter("year", String.valueOf(year));
			if(null != rank)
				params.addBodyParameter("rank", String.valueOf(rank));
			if(null != timeType)
				params.addBodyParameter("timeType", String.valueOf(timeType));
			
			httpHelper.send(this, params, url, new ResponseCallBack() {
				@Override
				public void onSuccess(String responseInfo) {
					// The refresh indicator ends for every reply, superseded or not, because this
					// call comes before the generation check.
					refreshableListView.onRefreshComplete(headerOrFooter);
					if (generation != loadGeneration) return;
					isLoading = false;
					Gson gson = new Gson();
					if (headerOrFooter == OnRefreshDataListener.HEADER) {
						// A reload clears the rows before appending, so the new first page
						// replaces the old list instead of adding to it.
						offerDataVos.clear();
					}
					OfferReportsWrapperVo offerWrapperVo = gson.fromJson(responseInfo, OfferReportsWrapperVo.class);
					if (offerWrapperVo != null && offerWrapperVo.hasOffer()) {
						offerDataVos.addAll(offerWrapperVo.getOfferDataVos());
					}
					// An empty reply on page one swaps the list for the no-reports view. An empty
					// later page only shows a toast and keeps the rows already loaded.
					if (1 == pageNo && (offerWrapperVo == null|| !offerWrapperVo.hasOffer())) {
						noReportsView.setVisibility(View.VISIBLE);
						refreshableListView.setVisibility(View.GONE);
					} else if(offerWrapperVo == null || !offerWrapperVo.hasOffer()){
						ToastUtils.alertNoMoreOffer(ReportsMyActivity.this);
					} else {
						noReportsView.setVisibility(View.GONE);
						refreshableListView.setVisibility(View.VISIBLE);
					}
					// pageNo advances even after an empty reply, so the next footer request asks
					// for the page after that one.
					pageNo++;
					reportsListAdapter.notifyDataSetChanged();
					if (proDia != null) {
						proDia.dismiss();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					refreshableListView.onRefreshComplete(headerOrFooter);
					if (generation != loadGeneration) return;
					isLoading = false;
					pageNo = lastPageNo;
					reportsListAdapter.notifyDataSetChanged();
					if (proDia != null) {
						proDia.dismiss();
					}
				}
			});
		}
	}
	
	@OnClick(R.id.back_img)
	public void backImgAction(View v) {
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(init) {
			// A new dialog is built on each resume; only a list reply from the latest generation
			// dismisses it.
			proDia = ProgressDialogUtils.buildDataListProgress(this);
			loadReportOperate();
		}
		init = true;
	}

	@OnClick(R.id.reports_time_type_select)
	public void timeTypeAction(View v) {
		 // The popup is built with this activity, and no reference to it is kept here.
		 new ReportTimeTypePopupWindows(this);
	}
	
	// timeType 2 = month, 3 = quarter, 4 = year
	@OnClick(R.id.arrow_left)
	public void arrowLeftAction(View v) {
		// Steps the period back one unit and wraps the rank into the previous year: month 1
		// becomes month 12, and quarter 1 becomes quarter 4, of year minus 1. A quarter's label
		// shows its months from rank*3-2 to rank*3, so quarter 2 shows 4-6. Calling onResume
		// refetches the totals and the list for the new period; while timeType is null nothing
		// happens.
		if(null != timeType) {
			if(2 == timeType && null != year && null != rank) {
				if(1 == rank){
					year = year - 1;
					rank = 12;
				}else {
					rank = rank - 1;
				}
				timeTypeView.setText(year+"年"+rank+"月份");
			}if(3 == timeType && null != year && null != rank) {
				if(1 == rank){
					year = year - 1;
					rank = 4;
				}else {
					rank = rank - 1;
				}
				Integer lmonth = rank * 3 -2;
				Integer hmonth =  rank * 3;
				timeTypeView.setText(year+"年"+lmonth+"-"+hmonth+"月份");
			}if(4 == timeType && null != year) {
				year = year - 1;
				timeTypeView.setText(year+"年");
			}
			onResume();
		}
	}
	
	@OnClick(R.id.arrow_right)
	public void arrowRightAction(View v) {
		// The forward mirror of the left arrow: month 12 becomes month 1, and quarter 4 becomes
		// quarter 1, of year plus 1, and year mode adds one year.
		if(null != timeType) {
			if(2 == timeType && null != year && null != rank) {
				if(12 == rank){
					year = year + 1;
					rank = 1;
				}else {
					rank = rank + 1;
				}
				timeTypeView.setText(year+"年"+rank+"月份");
			}if(3 == timeType && null != year && null != rank) {
				if(4 == rank){
					year = year + 1;
					rank = 1;
				}else {
					rank = rank + 1;
				}
				Integer lmonth = rank * 3 -2;
				Integer hmonth =  rank * 3;
				timeTypeView.setText(year+"年"+lmonth+"-"+hmonth+"月份");
			}if(4 == timeType && null != year) {
				year = year + 1;
				timeTypeView.setText(year+"年");
			}
			onResume();
		}
	}
	
	@OnClick(R.id.title_search_img)
	public void searchAction(View v) {
		Intent i = new Intent(this, ReportsMySearchListActivity.class);
		i.putExtra("reports_type", reportsType);
		// Int extras cannot carry null, so each unset period field is sent as 0.
		i.putExtra("year", year == null ? 0 : year);
		i.putExtra("rank", rank == null ? 0 : rank);
		i.putExtra("timeType", timeType == null ? 0 : timeType);
		startActivity(i);
	}
}
