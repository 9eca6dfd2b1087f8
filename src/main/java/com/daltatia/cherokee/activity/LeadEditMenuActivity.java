/*
 * Presents the actions available for one lead, whose id and offer id come in as intent extras.
 * Ordering opens a new worksheet for the lead and closes the menu, and editing opens the lead
 * form. Deleting asks for confirmation first and then posts a delete request with the token. It
 * closes the menu on success or shows a failure toast.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LeadEditMenuActivity extends Activity {

	@ViewInject(R.id.title_text)
	TextView titleText;

	/**
	 * Both come from the launching intent and are null when the extra is absent.
	 */
	String leadId, offerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lead_edit_menu);
		ViewUtils.inject(this);
		leadId = getIntent().getStringExtra("leadId");
		offerId = getIntent().getStringExtra("offerId");
		titleText.setText(getResources().getString(R.string.title_leads_edit));
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view){
		finish();
	}
	
	@OnClick(R.id.lead_item_order)
	public void orderAction(View view){
		// Passes the lead and its offer with the source marked as "lead", then closes the menu so
		// going back skips past it.
		Intent intent = new Intent(this, WorksheetAddActivity.class);//新建回单
		intent.putExtra("leadId", leadId);
		intent.putExtra("offerId", offerId);
		intent.putExtra("stemFrom", "lead");
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.lead_item_edit)
	public void editAction(View view){
		// Unlike the order action, the menu stays open, so leaving the edit screen returns here.
		Intent intent = new Intent(this, LeadAddActivity.class);//编辑客户
		Bundle bd = new Bundle();
		bd.putSerializable("leadId", leadId);
		intent.putExtras(bd);
		startActivity(intent);
	}

	@OnClick(R.id.lead_item_delete)
	public void deleteAction(View view){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.login_pic3)
		.setTitle(R.string.alert_dialog_tips)
		.setMessage(R.string.alert_dialog_delete_confirm)
		.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The delete request is sent only after the user confirms; cancelling does
				// nothing.
				deleteLead();
			}
		})
		.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//do nothing
			}
		})
		.create();
		dialog.show();
	}

	public void deleteLead(){
		// Without a lead id no request is sent and nothing is shown to the user.
		if (TextUtils.isEmpty(leadId)) {
			return ;
		}
		final ProgressDialog proDia = ProgressDialogUtils.buildOperatorProgress(this);
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		params.addBodyParameter("mailId", leadId);
		httpHelper.send(this, params, UrlUtils.DELETE_LEADS_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				// Any successful reply closes the menu; the response body is not examined.
				finish();
				proDia.dismiss();
			}
			@Override
			public void onFailure(HttpException error,String msg) {
				proDia.dismiss();
				ToastUtils.alertReleaseFailed(LeadEditMenuActivity.this);
			}
		});
	}
}
