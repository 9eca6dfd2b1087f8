/*
 * Shows a paged list of leads for the saved token, filtered by a status tag and by the search box
 * text. onCreate starts with a footer load, and onResume and each search-box edit ask for a page-1
 * header load. loadList holds the shared paging state: pageNo, the isLoading guard and a single
 * deferred reload. Its callbacks refill the shared leadVos list, switch between the list and the
 * empty view, and then start any reload that was deferred.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.LeadListAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.LeadVo;
import com.daltatia.cherokee.vo.LeadWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

public class LeadActivity extends Activity{

	@ViewInject(R.id.title_back_img)
	ImageView backImg;

	@ViewInject(R.id.title_switch_text)
	TextView switchText;

	@ViewInject(R.id.title_text)
	TextView titleText;

	@ViewInject(R.id.search_bar)
	LinearLayout searchBar;

	@ViewInject(R.id.search_bar_edit)
	EditText searchBarEdit;

	@ViewInject(R.id.show_no_lead)
	LinearLayout noLeadText; 
	
	ProgressDialog proDia;

	RefreshableListView refreshableListView;

	/**
	 * Backing list shared with every adapter that initList creates; header loads clear it and each
	 * successful load appends the page returned.
	 */
	List<LeadVo> leadVos = new LinkedList<LeadVo>();

	/**站内信适配器**/
	private LeadListAdapter leadListAdapter;

	boolean init = true;
	//当前记录的页码数
	private int pageNo = 1;
	//防止操作太快导致连续加载数据的问题
	private boolean isLoading = false;
	//加载期间收到的页码1重新加载请求
	private boolean reloadPending = false;
	/**
	 * Search text saved with a deferred page-1 reload; a later deferred request overwrites an
	 * earlier one, so only the newest text is reloaded.
	 */
	private String pendingCriteria;

	/**
	 * Status filter sent as the request tag; being static, its value is shared by every instance
	 * of this activity rather than held per screen.
	 */
	private static String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leads);
		ViewUtils.inject(this);
		switchText.setText(getResources().getString(R.string.msg_lead_unread));
		titleText.setText(getResources().getString(R.string.title_leads));
		switchText.setVisibility(View.VISIBLE);
		tag = "1";
		// The first load is a footer load of page 1 with no criteria; if it is still running when
		// onResume asks for a header reload, that reload waits in reloadPending.
		initList(OnRefreshDataListener.FOOTER, null, tag);
		initSearchBar();
	}
	
	private void initSearchBar(){
		searchBar.setVisibility(View.VISIBLE);
		searchBarEdit.addTextChangedListener(new EditChangedListener());
	}

	/**
	 * 初始化列表数据
	 */
	public void initList(final int headerOrFooter, final String criteria, final String status){
		tag = status;
		// Each call builds a new adapter over the same leadVos list and replaces the refresh
		// listener, whose closure keeps this call's criteria for later pulls and page loads.
		refreshableListView = (RefreshableListView) findViewById(R.id.site_lead_list);
		leadListAdapter = new LeadListAdapter(LeadActivity.this, leadVos);
		refreshableListView.setAdapter(leadListAdapter);
		leadListAdapter.setRefreshableListView(refreshableListView);
		loadList(headerOrFooter, criteria);
		refreshableListView.setOnRefreshDataListener(new OnRefreshDataListener() {
			@Override
			public void onRefreshData(int headerOrFooter) {
				loadList(headerOrFooter, criteria);
			}
		});
	}

	private void loadList(final int headerOrFooter, final String criteria){
		// Only one request runs at a time. A page-1 reload made while one is running is run once
		// it finishes; footer loads made meanwhile are ignored.
		if(!isLoading){
			isLoading = true;
			if(OnRefreshDataListener.FOOTER == headerOrFooter){
				refreshableListView.showPageProgress(true);
			}
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();
			// Saved before a header load resets pageNo to 1, so a failed load can put it back.
			final int lastPageNo = pageNo;
			if(headerOrFooter == OnRefreshDataListener.HEADER){
				pageNo = 1;
			}
			String url = UrlUtils.LEADS_URL;
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
			params.addBodyParameter("pageNo", pageNo + "");
			if (!TextUtils.isEmpty(criteria)) {
				params.addBodyParameter("criteria", criteria);
			}
			if(!TextUtils.isEmpty(tag)){
				params.addBodyParameter("tag", tag);
			}
			httpHelper.send(this, params, url, new ResponseCallBack() {
				@Override
				public void onSuccess(String responseInfo) {
					// Cleared first so that runPendingReload at the end of this callback is able
					// to start a new request.
					isLoading = false;
					refreshableListView.onRefreshComplete(headerOrFooter);
					Gson gson = new Gson();
					if (headerOrFooter == OnRefreshDataListener.HEADER) {
						leadVos.clear();
					}
					LeadWrapperVo leadWrapperVo = gson.fromJson(responseInfo, LeadWrapperVo.class);
					if (leadWrapperVo != null && leadWrapperVo.hasLead()) {
						leadVos.addAll(leadWrapperVo.getLeadVos());
					}
					// pageNo is not yet incremented, so this tests whether the page just asked for
					// was the first: no matches on page 1 show the empty view, while an empty page
					// 3 only shows a toast.
					if (1 == pageNo && (leadWrapperVo == null || !leadWrapperVo.hasLead())) {
						noLeadText.setVisibility(View.VISIBLE);
						refreshableListView.setVisibility(View.GONE);
					}else if (leadWrapperVo == null || !leadWrapperVo.hasLead()) {
						ToastUtils.alertNoMoreMail(LeadActivity.this);
					}else {
						noLeadText.setVisibility(View.GONE);
						refreshableListView.setVisibility(View.VISIBLE);
					}
					// After a header load pageNo goes from 1 to 2, so the next footer load asks
					// for page 2.
					pageNo ++ ;
					leadListAdapter.notifyDataSetChanged();
					if(proDia!=null){
						proDia.dismiss();
					}
					runPendingReload();
				}
				@Override
				public void onFailure(HttpException error,String msg) {
					// pageNo goes back to its value before this load, so the next attempt requests
					// the same page again.
					pageNo = lastPageNo;
					isLoading = false;
					refreshableListView.onRefreshComplete(headerOrFooter);
					leadListAdapter.notifyDataSetChanged();
					if(proDia!=null){
						proDia.dismiss();
					}
					runPendingReload();
				}
			});
		}else if(headerOrFooter == OnRefreshDataListener.HEADER){
			reloadPending = true;
			pendingCriteria = criteria;
		}
	}

	/**
	 * Called at the end of both callbacks after isLoading is cleared; the flag is reset before
	 * loadList so the same deferred reload is not started twice.
	 */
	private void runPendingReload(){
		if(reloadPending){
			reloadPending = false;
			loadList(OnRefreshDataListener.HEADER, pendingCriteria);
		}
	}

	@Override	
	public void onResume() {
		super.onResume();
		// Builds a progress dialog that the load callbacks dismiss, then reloads page 1 with the
		// current search text and status tag.
		if(init){
			proDia = ProgressDialogUtils.buildLeadListProgress(LeadActivity.this);
			String criteria = searchBarEdit.getText().toString();
			initList(OnRefreshDataListener.HEADER, criteria, tag);
		}
		init=true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view){
		this.finish();
	}

	@OnClick(R.id.title_switch_text)
	public void selectStatus(View view){
		new LeadPopupWindow(this);
	}
	
	/**
	 * Only stores the new status; nothing reloads here, and the next loadList sends the new tag.
	 */
	public void changeTag(String updateTag){
		tag = updateTag;
	}

	private class EditChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit reruns the resume path, so each keystroke reloads page 1 with the current
			// text as the search criteria. A change made while a load is still running is loaded
			// once that load finishes.
			onResume();
		}
	}
}
