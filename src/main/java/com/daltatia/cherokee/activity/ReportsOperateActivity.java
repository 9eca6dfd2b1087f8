/*
 * Shows a paged operate report for the time type passed as a string extra. loadList posts the
 * token, the page and timeType to REPORTS_OPERATE_URL, then parses the reply into operateVos, a
 * list the adapter shares. The first load runs as a footer load, and later loads come from header
 * and footer refresh events. The fields isLoading, pageNo and proDia are shared by loadList, its
 * callbacks and onResume. onResume shows a dialog while a load is running, and the callbacks
 * dismiss it.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.ReportsOperateListAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.ReportsOperateVo;
import com.daltatia.cherokee.vo.ReportsOperateWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

public class ReportsOperateActivity extends Activity {
	
	@ViewInject(R.id.reports_operate_title)
	TextView titleText;
	
	RefreshableListView refreshableListView;
	
	/**
	 * Shared with the adapter: cleared on a header load and appended on success.
	 */
	List<ReportsOperateVo> operateVos = new LinkedList<ReportsOperateVo>();
	
	ReportsOperateListAdapter listAdapter;
	
	/**
	 * Next page to request, starting at 1: reset to 1 by a header load and incremented after each
	 * success.
	 */
	private int pageNo = 1;

	private boolean isLoading = false;
	
	String timeType;
	
	ProgressDialog proDia;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reports_operate);
		ViewUtils.inject(this);
		titleText.setText(getResources().getString(R.string.reports_by_operate));
		timeType = this.getIntent().getStringExtra("timeType");
		// The first load is a footer load, so it shows the page progress at the foot. pageNo is
		// not reset, but it is still 1.
		initList(OnRefreshDataListener.FOOTER);
	}
	
	public void initList(int headOrFooter){
		refreshableListView = (RefreshableListView) findViewById(R.id.reports_operate_list);
		listAdapter = new ReportsOperateListAdapter(this, operateVos);
		refreshableListView.setAdapter(listAdapter);
		// Gives the adapter a reference to the list view it is bound to.
		listAdapter.setRefreshableListView(refreshableListView);
		loadList(headOrFooter);
		// When refresh data mode (HEADER or FOOTER) trigger, listener will call
		// back.
		refreshableListView
				.setOnRefreshDataListener(new OnRefreshDataListener() {
					// type value is HEADER or FOOTER.
					@Override
					public void onRefreshData(int type) {
						loadList(type);
					}
				});
	}
	
	public void loadList(final int headerOrFooter){
		// A running load blocks a new one only when no progress dialog is showing. While the
		// dialog shows, a second request is still sent.
		if (isLoading && (proDia == null || !proDia.isShowing())) {
			return;
		}
		isLoading = true;
		if (OnRefreshDataListener.FOOTER == headerOrFooter) {
			refreshableListView.showPageProgress(true);
		}
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		// Saved so the failure callback can put back the page that was current before this load.
		final int lastPageNo = pageNo;
		if (headerOrFooter == OnRefreshDataListener.HEADER) {
			pageNo = 1;
		}
		String url = UrlUtils.REPORTS_OPERATE_URL;
		params.addBodyParameter("token",
				SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("timeType", timeType);
		httpHelper.send(this, params, url, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				isLoading = false;
				refreshableListView.onRefreshComplete(headerOrFooter);
				Gson gson = new Gson();
				if (headerOrFooter == OnRefreshDataListener.HEADER) {
					operateVos.clear();
				}
				ReportsOperateWrapperVo reportsOperateWrapperVo = gson.fromJson(
						responseInfo, ReportsOperateWrapperVo.class);
				if (reportsOperateWrapperVo != null && reportsOperateWrapperVo.hasItem()) {
					operateVos.addAll(reportsOperateWrapperVo
							.getReportsOperateVos());
				}
				// pageNo still names the page just fetched. An empty first page shows the toast
				// and hides the list, because this screen has no empty-state view.
				if ((1 == pageNo)
						&& (reportsOperateWrapperVo == null || !reportsOperateWrapperVo.hasItem())){
					ToastUtils.alertNoMoreOffer(ReportsOperateActivity.this);
					refreshableListView.setVisibility(View.GONE);
				}else if(reportsOperateWrapperVo == null || !reportsOperateWrapperVo.hasItem()){
					ToastUtils.alertNoMoreOffer(ReportsOperateActivity.this);
				} else{
					refreshableListView.setVisibility(View.VISIBLE);
				}
				// Added even after an empty page, so the next footer load asks for the page after
				// it.
				pageNo++;
				if(listAdapter!=null)listAdapter.notifyDataSetChanged();
				if(proDia!=null)proDia.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isLoading = false;
				// pageNo goes back to its value before this load, so the same page is retried.
				pageNo = lastPageNo;
				refreshableListView.onRefreshComplete(headerOrFooter);
				if(listAdapter!=null)listAdapter.notifyDataSetChanged();
				if(proDia!=null)proDia.dismiss();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new dialog is built on resume while a load is running and no dialog shows. That load's
		// callback, success or failure, dismisses it.
		if (isLoading && (proDia == null || !proDia.isShowing())) {
			proDia = ProgressDialogUtils.buildDataListProgress(this);
		}
	}
	
	@OnClick(R.id.title_back_img)
	public void backImgAction(View v){
		finish();
	}
}
