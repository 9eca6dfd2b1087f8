/*
 * Lists worksheets fetched page by page from the worksheets endpoint, filtered by a static status
 * code and the search-bar text. loadList() posts the token, page number and filters. Its callback
 * appends the page, or replaces the list on a header refresh, and then updates the empty view.
 * isLoading lets only one request run at a time, and requestSeq makes responses that were
 * overtaken by a search edit be ignored. A search edit and a status choice from
 * WorksheetPopupWindow both reload by calling onResume(), which rebuilds the list from page 1 with
 * the current text and status.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.WorksheetListAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.WorksheetVo;
import com.daltatia.cherokee.vo.WorksheetWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

public class WorksheetActivity extends Activity {

	@ViewInject(R.id.title_text)
	TextView titleText;

	@ViewInject(R.id.show_no_worksheet)
	LinearLayout noMailText;
	@ViewInject(R.id.search_bar)
	LinearLayout searchBar;
	@ViewInject(R.id.search_bar_edit)
	EditText searchBarEdit;


	@ViewInject(R.id.title_back_img)
	ImageView backImg;

	@ViewInject(R.id.title_switch_text)
	TextView switchText;

	/**
	 * The backing list every adapter from initList() shares; header loads clear it, footer loads
	 * append to it.
	 */
	List<WorksheetVo> worksheetVos = new LinkedList<WorksheetVo>();

	ProgressDialog proDia;
	boolean init = true;

	/**
	 * Static, so the chosen filter outlives this instance; WorksheetPopupWindow changes it through
	 * changeStatus().
	 */
	private static String status;

	private WorksheetListAdapter worksheetListAdapter;
	RefreshableListView refreshableListView;
	private int pageNo = 1;

	/**
	 * Blocks a second request while one is in flight; cleared when a response arrives or by a
	 * search edit.
	 */
	private boolean isLoading = false;
	/**
	 * Bumped on each search edit; a response whose captured seq differs only ends the refresh
	 * indicator.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_worksheets);
		ViewUtils.inject(this);
		
		switchText.setText(getResources().getString(R.string.msg_worksheet_select_status_processing));
		titleText.setText(getResources().getString(R.string.title_worksheets));
		switchText.setVisibility(View.VISIBLE);
		// Starts on "0", the same code the popup uses for the processing label set above.
		status = "0";
		// onResume() runs after this and calls initList again with the search text; if this
		// request is still pending then, isLoading makes that second load a no-op.
		initList(OnRefreshDataListener.FOOTER, null, status);
		initSearchBar();
	}
	
	private void initSearchBar(){
		searchBar.setVisibility(View.VISIBLE);
		searchBarEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Invalidates any pending response and frees the loading guard, so the reload
				// below is not skipped.
				requestSeq++;
				isLoading = false;
				if (null != proDia) {
					proDia.dismiss();
				}
				// Calls onResume() directly to reload from page 1 with the new text.
				onResume();		
			}
		});
	}

	/**
	 * Each call creates a new adapter over the same worksheetVos and a new listener; the listener
	 * captures criteria and status, so pulls reuse them until the next initList call.
	 */
	public void initList(final int headerOrFooter, final String criteria, final String status) {
		refreshableListView = (RefreshableListView) findViewById(R.id.worksheet_list);

		worksheetListAdapter = new WorksheetListAdapter(this, worksheetVos);
		refreshableListView.setAdapter(worksheetListAdapter);
		worksheetListAdapter.setRefreshableListView(refreshableListView);

		// 第一次加载列表
		loadList(headerOrFooter, criteria, status);
		refreshableListView.setOnRefreshDataListener(new OnRefreshDataListener() {

			@Override
			public void onRefreshData(int headerOrFooter) {
				loadList(headerOrFooter, criteria, status);
			}
		});

	}
	

	private void loadList(final int headerOrFooter, String criteria, String status) {
		if (!isLoading) {
			isLoading = true;
			final int seq = requestSeq;
			// 只初次加载遮罩
			if (OnRefreshDataListener.FOOTER == headerOrFooter) {
				refreshableListView.showPageProgress(true);
			}

			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();

			String url;

			// 下拉刷新时从第一页重新加载
			final int lastPageNo = pageNo;
			if (OnRefreshDataListener.HEADER == headerOrFooter) {
				pageNo = 1;
			}
			url = UrlUtils.WORKSHEETS_URL;

			params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
			// pageNo is the next page to fetch; after page 1 succeeds it becomes 2, and the next
			// footer load asks for page 2.
			params.addBodyParameter("pageNo", pageNo + "");
			
			// A null value omits the field, but the search text from onResume() is never null, so
			// an empty criteria is still sent.
			if (criteria != null) {
				params.addBodyParameter("criteria", criteria);// 检索字段
			} 
			
			if (status != null) {
				params.addBodyParameter("status", status);
			}
			
			httpHelper.send(this, params, url, new ResponseCallBack() {

				@Override
				public void onSuccess(String responseInfo) {
					if (seq != requestSeq) {
						refreshableListView.onRefreshComplete(headerOrFooter);
						// isLoading is left alone because the search edit that made this response
						// stale already cleared it.
						return;
					}
					isLoading = false;
					refreshableListView.onRefreshComplete(headerOrFooter);

					Gson gson = new Gson();

					if (OnRefreshDataListener.HEADER == headerOrFooter) {
						worksheetVos.clear();
					}


					WorksheetWrapperVo worksheetWrapperVo = gson.fromJson(responseInfo, WorksheetWrapperVo.class);
					
					if (worksheetWrapperVo != null && worksheetWrapperVo.hasWorksheet()) {
						worksheetVos.addAll(worksheetWrapperVo.getWorksheetVos());
					}

					// An empty first page swaps the list for the empty view; an empty later page
					// only shows a toast.
					if (1 == pageNo && (worksheetWrapperVo == null || !worksheetWrapperVo.hasWorksheet())) {
						noMailText.setVisibility(View.VISIBLE);
						refreshableListView.setVisibility(View.GONE);
					} else if (worksheetWrapperVo == null || !worksheetWrapperVo.hasWorksheet()) {
						ToastUtils.alertNoMoreMail(WorksheetActivity.this);
					} else {
						noMailText.setVisibility(View.GONE);
						refreshableListView.setVisibility(View.VISIBLE);
					}

					// Advances even when the page came back empty.
					pageNo++;

					worksheetListAdapter.notifyDataSetChanged();

					if (null != proDia) {
						proDia.dismiss();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (seq != requestSeq) {
						refreshableListView.onRefreshComplete(headerOrFooter);
						return;
					}
					isLoading = false;
					// Undoes the header reset, e.g. a failed pull-down while on page 4 had set
					// page 1 and now goes back to 4.
					pageNo = lastPageNo;
					refreshableListView.onRefreshComplete(headerOrFooter);
					worksheetListAdapter.notifyDataSetChanged();

					if (null != proDia) {
						proDia.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Nothing in this class sets init to false, so every resume and each call from the search
		// bar or popup reloads from page 1.
		if (init) {
			// A new progress dialog is built for each reload; the response handlers and search
			// edits dismiss it.
			proDia = ProgressDialogUtils.buildWorksheetListProgress(this);
			String criteria = searchBarEdit.getText().toString();
			initList(OnRefreshDataListener.HEADER, criteria, status);
		}
		init = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		this.finish();
	}

	@OnClick(R.id.title_switch_text)
	public void selectStatus(View view) {
		// The popup shows itself from its constructor.
		new WorksheetPopupWindow(WorksheetActivity.this);

	}
	
	/**
	 * Opens the add screen; the popup's add entry calls this.
	 */
	public void addWorksheet(View view) {
		Intent intent = new Intent(WorksheetActivity.this, WorksheetAddActivity.class);
		startActivity(intent);
	}

	/**
	 * Only stores the filter; the caller must then reload, as WorksheetPopupWindow does with
	 * onResume().
	 */
	public void changeStatus(String status_num) {
		status = status_num;
	}
}
