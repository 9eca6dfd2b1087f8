/*
 * Lets the user create a lead or, when started with a leadId extra, edit an existing one. A blank
 * form is set up first. In edit mode a detail request then fetches the lead, and initAction
 * rebuilds the type and offer handlers and fills the fields. Each confirm click gathers
 * "key=value" strings into addValueResults, turns them into body parameters and posts them with
 * the token. The reply's error text picks which toast to show, and a success closes the screen.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.mmt.ClickControlledSpinner;
import com.daltatia.cherokee.activity.mmt.LeadTypeHandler3;
import com.daltatia.cherokee.activity.mmt.OfferHandler3;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.EditTextHelper;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.RadioGroupHelper;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.SpinnerHelper;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.LeadDetailWrapperVo;
import com.daltatia.cherokee.vo.LeadVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.google.gson.Gson;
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
import java.util.List;

public class LeadAddActivity extends Activity{

	@ViewInject(R.id.title_back_img)
	ImageView backImg;

	@ViewInject(R.id.add_confirm_btn)
	Button addConfirmBtn;

	@ViewInject(R.id.title_text)
	TextView titleText;

	@ViewInject(R.id.f_offer_select)
	ClickControlledSpinner offerSpinner;

	@ViewInject(R.id.f_lead_type_select)
	ClickControlledSpinner leadTypeSpinner;

	@ViewInject(R.id.f_lead_source_select)
	ClickControlledSpinner leadSourceSpinner;

	@ViewInject(R.id.f_crm_name_edit)
	EditText crmName;

	@ViewInject(R.id.f_crm_phone_edit)
	EditText crmPhone;

	@ViewInject(R.id.f_sexGroup)
	RadioGroup sexGroup;

	OfferHandler3 offerHandler3;

	LeadTypeHandler3 leadTypeHandler3;

	LeadVo leadVo;

	/**
	 * "key=value" strings that addListToRequestParams turns into body parameters; entries added by
	 * addActionValue and initAction stay for the life of the screen, while those added by a
	 * confirm click are trimmed after it.
	 */
	List<String> addValueResults = new ArrayList<String>();

	String leadId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lead_add);
		ViewUtils.inject(this);
		titleText.setText("添加客户");
		// addActionValue runs before leadId is read and before any lead is loaded, so leadVo is
		// null here and the handlers start empty; in edit mode initAction replaces them once the
		// detail arrives.
		addActionValue();
		leadId = getIntent().getStringExtra("leadId");
		if (!TextUtils.isEmpty(leadId)) {
			titleText.setText("编辑客户");
			initEdit(leadId);
		}
	}
	
	/**
	 * Fetches one lead by id with the saved token; a parsed non-error reply stores the lead and
	 * fills the form, and anything else only shows a load-failure toast and leaves the form blank.
	 */
	private void initEdit(String id){
		final ProgressDialog proDia = ProgressDialogUtils.buildLoadOfferProgress(this);
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("leadsId", id);
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		httpHelper.send(this, params, UrlUtils.LEADS_DETAIL_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				LeadDetailWrapperVo leadDetailWrapperVo = gson.fromJson(responseInfo, LeadDetailWrapperVo.class);
				proDia.dismiss();
				if(leadDetailWrapperVo!=null && !leadDetailWrapperVo.isError()){
					leadVo = leadDetailWrapperVo.getLeadVo();
					initAction();
				}else {
					ToastUtils.alertLoadDataFail(LeadAddActivity.this);
				}
			}
			@Override
			public void onFailure(HttpException error,String msg) {
				ToastUtils.alertLoadDataFail(LeadAddActivity.this);
				proDia.dismiss();
			}
		});
	}
	
	private void initAction(){
		if (leadVo != null) {
			leadTypeHandler3 = new LeadTypeHandler3(this, leadVo);
			offerHandler3 = new OfferHandler3(this, leadVo.getOfferVo());
			// Type and source are spinner positions: a stored value is recorded and selected only
			// when it is below the spinner's item count, e.g. type 2 with three items is used,
			// type 3 is skipped.
			if (leadVo.getType() != null && leadTypeSpinner.getCount() > leadVo.getType()) {
				SpinnerHelper.addSpinnerValue(addValueResults, "leadsType", leadVo.getType());
				leadTypeSpinner.setSelection(leadVo.getType());
			}
			if (leadVo.getSource() != null && leadSourceSpinner.getCount() > leadVo.getSource()) {
				SpinnerHelper.addSpinnerValue(addValueResults, "leadsSource", leadVo.getSource());
				leadSourceSpinner.setSelection(leadVo.getSource());
			}
			if (leadVo.getCustomerName() != null) {
				crmName.setText(leadVo.getCustomerName());
			}
			if (leadVo.getPhone() != null) {
				crmPhone.setText(leadVo.getPhone());
			}
			if (leadVo.getSex() != null) {
				// The sex value is a numeric string; text that is not a number makes
				// Integer.parseInt throw NumberFormatException.
				RadioGroupHelper.checked(sexGroup, Integer.parseInt(leadVo.getSex()));
			}
		}
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view){
		this.finish();
	}

	private void addActionValue(){
		if (leadVo == null) {
			leadTypeHandler3 = new LeadTypeHandler3(this, leadVo);
			offerHandler3 = new OfferHandler3(this, null);
		}
		// These radio-group values are added once, so they are part of the entries kept across
		// confirm clicks.
		RadioGroupHelper.addRadioValue(addValueResults, this, sexGroup);
	}

	@OnClick(R.id.add_confirm_btn)
	public void addConfirmAction(View view){
		// Values appended by this click are removed again once the request parameters are built.
		int baseSize = addValueResults.size();
		leadTypeHandler3.addleadValue(addValueResults);
		offerHandler3.addOfferValue(addValueResults);
		EditTextHelper.addEditValue(addValueResults, crmName, "mailDo.name");
		EditTextHelper.addEditValue(addValueResults, crmPhone, "mailDo.phone");
		if (validate()) {
			release();
		}
		// Example: with 2 kept entries, a click that appends 5 grows the list to 7 and this trims
		// it back to 2, so repeated clicks don't send the same form values twice.
		addValueResults.subList(baseSize, addValueResults.size()).clear();
	}

	/**
	 * 校验数据
	 */
	private boolean validate(){
		return true;
	}

	/**
	 * 将list中的数据装载到requestParams中
	 */
	private void addListToRequestParams(RequestParams params, List<String> lists){
		for (String s : lists) {
			// Entries have the form "key=value". Entries without an '=' or a value are skipped.
			// Anything after the first '=' is kept as the value: "a=b=c" sends a with value "b=c".
			String[] eachArray = s.split("=", 2);
			if (eachArray.length >= 2 && eachArray[1].length() > 0) {
				params.addBodyParameter(eachArray[0], eachArray[1]);
			}
		}
	}

	private void release(){
		String url = UrlUtils.ADD_LEADS_URL;
		final ProgressDialog proDia = ProgressDialogUtils.buildReleaseProgress(this);
		HttpUtils httpUtils = new HttpUtils();
		// Both timeouts are 180000 ms, three minutes, for this one request.
		httpUtils.configSoTimeout(180000);
		httpUtils.configTimeout(180000);
		RequestParams params = new RequestParams();
		addListToRequestParams(params, addValueResults);
		// In edit mode the lead id goes out as mailId, the same parameter name the delete request
		// uses for a lead id.
		if (leadId != null) {
			params.addBodyParameter("mailId", leadId + "");
		}
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				proDia.dismiss();
				Gson gson = new Gson();
				ResultVo resultVo = gson.fromJson(responseInfo.result, ResultVo.class);
				// A null errorMsg or "failed" gives the generic failure toast, "repeat" and
				// "overlimit" get their own toasts, and any other text is shown to the user; only
				// a result without an error closes the screen.
				if (resultVo.isError()) {
					if (resultVo.getErrorMsg() == null || "failed".equals(resultVo.getErrorMsg())) {
						ToastUtils.alertReleaseFailed(LeadAddActivity.this);
					}else if ("repeat".equals(resultVo.getErrorMsg())) {
						ToastUtils.alertReleaseRepeat(LeadAddActivity.this);
					}else if ("overlimit".equals(resultVo.getErrorMsg())) {
						ToastUtils.alertOverlimit(LeadAddActivity.this);
					}else {
						ToastUtils.alertReleaseError(LeadAddActivity.this, resultVo.getErrorMsg());
					}
				}else {
					ToastUtils.alertReleaseSuccess(LeadAddActivity.this);
					finish();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				proDia.dismiss();
				// A transport failure shows the same toast as an error reply of "failed" and keeps
				// the form open for another try.
				ToastUtils.alertReleaseFailed(LeadAddActivity.this);
			}
		});
	}
}
