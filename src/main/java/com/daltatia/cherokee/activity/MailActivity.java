/*
 * Shows a paged list of site mail fetched with the stored token and filtered by an optional
 * criteria string. initMailList rebinds the list view to a fresh adapter over the shared mailVos
 * list and loads a page, and later pulls on the list call loadMailList again with the same
 * criteria. A header pull restarts at page one and replaces the list when the reply arrives, and a
 * footer pull appends the next page. The isLoading flag drops requests made while one is in
 * flight, and the progress dialog created in onResume is dismissed by whichever callback finishes.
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
import com.daltatia.cherokee.activity.adapter.MailListAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.MailVo;
import com.daltatia.cherokee.vo.MailWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

public class MailActivity extends Activity {

	@ViewInject(R.id.show_no_mail) LinearLayout noMailText;
	@ViewInject(R.id.title_back_img) ImageView backImg;
	@ViewInject(R.id.title_switch_text) TextView switchText;
	@ViewInject(R.id.title_text) TextView titleText;
	
	List<MailVo> mailVos = new LinkedList<MailVo>();
	RefreshableListView refreshableListView;
	private MailListAdapter mailListAdapter;
	ProgressDialog proDia;
	/**
	 * True until onResume runs after an initMailList call; MailPopupWindow calls initMailList and
	 * then onResume so that a progress dialog is shown for the new filter.
	 */
	boolean init = true;
	/**
	 * Page number of the next request; it is incremented after every successful reply, so it sits
	 * one past the page just shown.
	 */
	private int pageNo = 1;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mail);
		ViewUtils.inject(this);
		switchText.setText(getResources().getString(R.string.msg_mail_unread));
		titleText.setText(getResources().getString(R.string.site_mail));
		switchText.setVisibility(View.VISIBLE);
		// The first load uses FOOTER while pageNo is still 1, so it appends page one to the empty
		// list and shows the footer progress indicator.
		initMailList(OnRefreshDataListener.FOOTER, null);
	}
	
	/**
	 * The criteria string is captured by the refresh listener, so later pulls keep the same filter
	 * until initMailList is called again.
	 */
	public void initMailList(final int headerOrFooter, final String criteria) {
		init = true;
		refreshableListView = (RefreshableListView) findViewById(R.id.site_mail_list);
		mailListAdapter = new MailListAdapter(this, mailVos);
		refreshableListView.setAdapter(mailListAdapter);
		mailListAdapter.setRefreshableListView(refreshableListView);
		loadMailList(headerOrFooter, criteria);
		// 当拉动显示框时，invoke
		refreshableListView.setOnRefreshDataListener(new OnRefreshDataListener() {
			@Override
			public void onRefreshData(final int headerOrFooter) {
				loadMailList(headerOrFooter, criteria);
			}
		});
	}

	private void loadMailList(final int headerOrFooter, final String criteria) {
		// A request triggered while another is pending is dropped rather than queued.
		if (!isLoading) {
			isLoading = true;
			if (OnRefreshDataListener.FOOTER == headerOrFooter) {
				refreshableListView.showPageProgress(true);
			}
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();
			// 0: reload from the first page
			final int lastPageNo = pageNo;
			if (headerOrFooter == OnRefreshDataListener.HEADER) {
				pageNo = 1;
			}
			String url = UrlUtils.SELECT_MAIL_URL;
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
			params.addBodyParameter("pageNo", pageNo + "");
			if (criteria != null) {
				params.addBodyParameter("criteria", criteria);
			}
			httpHelper.send(this, params, url, new ResponseCallBack() {
				@Override
				public void onSuccess(String responseInfo) {
					isLoading = false;
					refreshableListView.onRefreshComplete(headerOrFooter);
					Gson gson = new Gson();
					// Clearing only on success keeps the old items visible if a header reload
					// fails.
					if (headerOrFooter == OnRefreshDataListener.HEADER) {
						mailVos.clear();
					}
					MailWrapperVo mailrWrapperVo = gson.fromJson(responseInfo, MailWrapperVo.class);
					if (mailrWrapperVo != null && mailrWrapperVo.hasMail()) {
						mailVos.addAll(mailrWrapperVo.getMailVos());
					}
					// pageNo still holds the requested page here, so an empty reply for page 1
					// swaps in the empty-state view, while an empty later page only shows a toast.
					// Example: page 3 returns no mail, the toast shows, and pageNo still advances
					// to 4.
					if (1 == pageNo && (mailrWrapperVo == null || !mailrWrapperVo.hasMail())) {
						noMailText.setVisibility(View.VISIBLE);
						refreshableListView.setVisibility(View.GONE);
					} else if (mailrWrapperVo == null || !mailrWrapperVo.hasMail()) {
						ToastUtils.alertNoMoreMail(MailActivity.this);
					} else {
						noMailText.setVisibility(View.GONE);
						refreshableListView.setVisibility(View.VISIBLE);
					}
					pageNo++;
					mailListAdapter.notifyDataSetChanged();
					if (proDia != null) {
						proDia.dismiss();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Restores pageNo and leaves mailVos untouched, so the next pull requests the
					// same page again.
					isLoading = false;
					pageNo = lastPageNo;
					refreshableListView.onRefreshComplete(headerOrFooter);					
					mailListAdapter.notifyDataSetChanged();
					if (proDia != null) {
						proDia.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 第一次加载进度条
		if (init) {
			proDia = ProgressDialogUtils.buildMailListProgress(this);
		}
		init = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	// 返回图标响应事件
	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		finish();
	}
	
	/**
	 * 鼠标点击"未读"事件响应
	 * 
	 * @param view
	 */
	@OnClick(R.id.title_switch_text)
	public void selectStatus(View view) {
		new MailPopupWindow(this);
	}
}
