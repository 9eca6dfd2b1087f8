/*
 * Shows a bottom action sheet for one lead row of a LeadListAdapter, offering to open a new
 * worksheet for the lead, edit it, delete it, or close. The constructor stores the adapter, the
 * row view and the lead, then initSelect inflates edit_lead_layout, shows the window and wires the
 * four buttons, so creating the object is what puts it on screen. Delete goes through a
 * confirmation dialog into deleteLead, which posts the token and lead id and, on a non-error
 * reply, asks the adapter to drop the stored row view. The adapter's context serves as the
 * activity for view lookups and for starting activities.
 */
package com.daltatia.cherokee.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.LeadListAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.LeadVo;
import com.daltatia.cherokee.vo.ResultVo;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class EditLeadPopupWindow extends PopupWindow {

	Button orderButton;

	Button editButton;

	Button deleteButton;

	Button cancelButton;

	/**
	 * Source of the context used for every view lookup, dialog and intent, and the list that the
	 * deleted row is removed from.
	 */
	LeadListAdapter adapter;
	
	LeadVo leadVo;
	
	/**
	 * The row view handed back to adapter.remove after a successful delete; it is kept as given
	 * and not inspected here.
	 */
	View leadItemView;

	/**
	 * Showing happens inside initSelect, so the adapter's context must already hold the views
	 * lead_list_main and title_switch_text when this runs.
	 */
	public EditLeadPopupWindow(LeadListAdapter adapter, View leadItemView, LeadVo leadVo) {
		super(adapter.getContext());
		this.adapter = adapter;
		this.leadVo = leadVo;
		this.leadItemView = leadItemView;
		initSelect();
	}

	private void initSelect() {
		View view = LayoutInflater.from(adapter.getContext()).inflate(
				R.layout.edit_lead_layout, null);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Outside touches, the background drawable and focus together let a tap outside the sheet
		// or the back key close it, while the buttons still get clicks.
		setOutsideTouchable(true);
		setBackgroundDrawable(adapter.getContext().getResources()
				.getDrawable(R.drawable.btn_style_alert_dialog_background));
		this.setFocusable(true);
		this.setAnimationStyle(R.anim.pop_action);
		// The window is shown before the buttons are looked up; that order works because the
		// listeners are set on views of content already in place.
		this.showAtLocation((View) adapter.getContext().findViewById(R.id.lead_list_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		this.showAsDropDown( adapter.getContext().findViewById(R.id.title_switch_text));
		orderButton = (Button) view.findViewById(R.id.lead_operator_order_btn);
		editButton = (Button) view.findViewById(R.id.lead_operator_edit_btn);
		deleteButton = (Button) view.findViewById(R.id.lead_operator_delete_btn);
		cancelButton = (Button) view.findViewById(R.id.lead_operator_cancel_btn);

		orderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the lead id and offer id as extras, plus the marker "lead" under stemFrom,
				// then closes the sheet.
				Intent intent = new Intent(adapter.getContext(),WorksheetAddActivity.class);
				intent.putExtra("leadId", leadVo.getLeadsId());
				intent.putExtra("offerId", leadVo.getOfferId());
				intent.putExtra("stemFrom", "lead");
				adapter.getContext().startActivity(intent);
				dismiss();
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(adapter.getContext(),LeadAddActivity.class);
				// Unlike the order button, the lead id travels inside a Bundle as a serializable
				// under leadId, so LeadAddActivity must read it from the extras under that key.
				Bundle bd = new Bundle();
				bd.putSerializable("leadId", leadVo.getLeadsId());
				intent.putExtras(bd);
				adapter.getContext().startActivity(intent);
				dismiss();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the positive button runs deleteLead and closes the sheet; the negative
				// button just closes the dialog and leaves the sheet open.
				AlertDialog  dialog = new AlertDialog.Builder(adapter.getContext())
										.setIcon(R.drawable.login_pic3)
										.setTitle(R.string.alert_dialog_tips)
										.setMessage(R.string.alert_dialog_delete_confirm)
										.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												// The request is asynchronous, so the sheet closes
												// at once while it runs; the callbacks use only the
												// adapter and row view fields, not the visible
												// window.
												deleteLead();
												dismiss();
											}
										})
										.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												
											}
										})
										.create();
				dialog.show();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


	}

	/**
	 * Does nothing when leadVo is null. Otherwise builds the progress dialog and posts the stored
	 * token and lead id to DELETE_LEADS_URL; both callbacks dismiss the dialog.
	 */
	public void deleteLead() {
		if(leadVo != null) {
			final ProgressDialog proDia = ProgressDialogUtils.buildOperatorProgress(adapter.getContext());
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token",SharedPreferenceUtils.getToken(adapter.getContext()));
			// The server receives the lead id under the body key mailId.
			params.addBodyParameter("mailId",leadVo.getLeadsId());
			httpHelper.send(adapter.getContext(), params, UrlUtils.DELETE_LEADS_URL, new ResponseCallBack(){

						@Override
						public void onSuccess(String responseInfo) {
							Gson gson = new Gson();
							ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
							// The row is removed only on a non-error result; on an error result or
							// a network failure the list is left as it was. A network failure also
							// gets a toast.
							if(!resultVo.isError()){
								adapter.remove(leadItemView);
							}
							proDia.dismiss();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							proDia.dismiss();
							ToastUtils.alertReleaseFailed(adapter.getContext());
						}
			});
		}
	}

}
