/*
 * Shows a small dropdown under the worksheet title switch as soon as it is built, offering an add
 * entry and three status filters. Add calls the activity's addWorksheet(). Each status entry
 * relabels the switch text, stores its code ("0" processing, "1" done, "2" canceled) through
 * changeStatus(), reloads the list by calling onResume() and then dismisses the popup.
 */
package com.daltatia.cherokee.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.R;

public class WorksheetPopupWindow extends PopupWindow{
	TextView worksheetAdd;
	TextView worksheetProcessing;
	TextView worksheetDone;
	TextView worksheetCanceled;
	WorksheetActivity worksheetActivity;
	
	public WorksheetPopupWindow(WorksheetActivity worksheetActivity){
		super(worksheetActivity);
		this.worksheetActivity=worksheetActivity;
		initSelect();
	}
	private void initSelect() {
		View view = LayoutInflater.from(worksheetActivity).inflate(R.layout.worksheet_select_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(worksheetActivity.getResources().getDrawable(R.drawable.alert_menu_background));
		setFocusable(true);
		setAnimationStyle(R.anim.pop_action);
		// Anchored to the same switch text whose label the status entries rewrite.
		showAsDropDown(worksheetActivity.findViewById(R.id.title_switch_text));
	
		worksheetAdd = (TextView) view.findViewById(R.id.worksheet_select_add);
		worksheetProcessing = (TextView) view.findViewById(R.id.worksheet_select_status_processing);
		worksheetDone = (TextView) view.findViewById(R.id.worksheet_select_status_done);
		worksheetCanceled = (TextView) view.findViewById(R.id.worksheet_select_status_canceled);

		worksheetAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				worksheetActivity.addWorksheet(v);
				dismiss();
			}
		});
		worksheetProcessing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView switchText = ((TextView)worksheetActivity.findViewById(R.id.title_switch_text));
				switchText.setText(worksheetActivity.getResources().getString(R.string.msg_worksheet_select_status_processing));
				worksheetActivity.changeStatus("0");
				// changeStatus must run first, because onResume() reads the static status when it
				// rebuilds the list.
				worksheetActivity.onResume();
				dismiss();
			}
		});
		
		worksheetDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView switchText = ((TextView)worksheetActivity.findViewById(R.id.title_switch_text));
				switchText.setText(worksheetActivity.getResources().getString(R.string.msg_worksheet_select_status_done));
				worksheetActivity.changeStatus("1");
				worksheetActivity.onResume();
				dismiss();
			}
		});
		
		worksheetCanceled.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView switchText = ((TextView)worksheetActivity.findViewById(R.id.title_switch_text));		
				switchText.setText(worksheetActivity.getResources().getString(R.string.msg_worksheet_select_status_canceled));
				worksheetActivity.changeStatus("2");
				worksheetActivity.onResume();
				dismiss();
			}
		});
	}
}
