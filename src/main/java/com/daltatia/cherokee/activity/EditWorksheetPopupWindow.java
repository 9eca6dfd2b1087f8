/*
 * Shows the same edit_lead_layout sheet for one worksheet row of a WorksheetListAdapter, with the
 * order and edit buttons hidden so only delete and cancel remain. The constructor stores the
 * adapter, row view and worksheet, and initSelect shows the window at once, anchored to
 * worksheet_list_main, then wires the buttons. A confirmed delete calls deleteWorksheet, which
 * posts the token and order id and, on a non-error reply, has the adapter remove the stored row
 * view.
 */
package com.daltatia.cherokee.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.WorksheetListAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.ResultVo;
import com.daltatia.cherokee.vo.WorksheetVo;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class EditWorksheetPopupWindow extends PopupWindow {

	Button orderButton;

	Button editButton;

	Button deleteButton;

	Button cancelButton;

	WorksheetListAdapter adapter;
	
	WorksheetVo worksheetVo;
	
	View worksheetItemView;

	/**
	 * Creating the window shows it, so the adapter's context must already contain
	 * worksheet_list_main and title_switch_text.
	 */
	public EditWorksheetPopupWindow(WorksheetListAdapter adapter, View worksheetItemView, WorksheetVo worksheetVo) {
		super(adapter.getContext());
		this.adapter = adapter;
		this.worksheetVo = worksheetVo;
		this.worksheetItemView = worksheetItemView;
		initSelect();
	}

	private void initSelect() {
		View view = LayoutInflater.from(adapter.getContext()).inflate(R.layout.edit_lead_layout, null);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(adapter.getContext().getResources().getDrawable(R.drawable.btn_style_alert_dialog_background));
		this.setFocusable(true);
		this.setAnimationStyle(R.anim.pop_action);
		this.showAtLocation((View) adapter.getContext().findViewById(R.id.worksheet_list_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		this.showAsDropDown( adapter.getContext().findViewById(R.id.title_switch_text));
		orderButton = (Button) view.findViewById(R.id.lead_operator_order_btn);
		editButton = (Button) view.findViewById(R.id.lead_operator_edit_btn);
		// GONE rather than INVISIBLE takes the two actions out of the layout, so the sheet shrinks
		// to delete and cancel; the hidden buttons get no listeners.
		orderButton.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		deleteButton = (Button) view.findViewById(R.id.lead_operator_delete_btn);
		cancelButton = (Button) view.findViewById(R.id.lead_operator_cancel_btn);

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The negative button only closes the dialog; the sheet stays open until cancel or
				// an outside tap.
				AlertDialog  dialog = new AlertDialog.Builder(adapter.getContext())
										.setIcon(R.drawable.login_pic3)
										.setTitle(R.string.alert_dialog_tips)
										.setMessage(R.string.alert_dialog_delete_confirm)
										.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												// deleteWorksheet is asynchronous, so the sheet
												// closes while the request is in flight; the
												// callbacks rely only on the adapter and the row
												// view.
												deleteWorksheet();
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
	 * Skips everything when worksheetVo is null; otherwise the progress dialog is dismissed in
	 * both callbacks.
	 */
	public void deleteWorksheet() {
		if(worksheetVo != null) {
			final ProgressDialog proDia = ProgressDialogUtils.buildOperatorProgress(adapter.getContext());
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token",SharedPreferenceUtils.getToken(adapter.getContext()));
			// Concatenation with an empty string turns the order id into its text, e.g. 42 becomes
			// "42", for the string body parameter.
			params.addBodyParameter("orderId",worksheetVo.getOrderId()+"");
			httpHelper.send(adapter.getContext(), params, UrlUtils.DELETE_WORKSHEET_URL, new ResponseCallBack(){

						@Override
						public void onSuccess(String responseInfo) {
							Gson gson = new Gson();
							ResultVo resultVo = gson.fromJson(responseInfo, ResultVo.class);
							// The row leaves the list only on a non-error result; a network failure
							// also gets a toast.
							if(!resultVo.isError()){
								adapter.remove(worksheetItemView);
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
