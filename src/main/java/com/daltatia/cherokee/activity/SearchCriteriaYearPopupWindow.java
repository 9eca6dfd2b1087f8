/*
 * Bottom popup that writes a licence date range, or a "no licence date" choice, into a CriteriaVo
 * shared with its host activity. It is built and shown the same way as the price popup: the
 * constructor stores the host and the criteria, then init inflates, shows, injects and calls
 * action. action sets up both date fields through EditTextHelper.formatUI, wires the finish button
 * to fill llicenceDate, hlicenceDate and year and pass them to the host's onResume(CriteriaVo),
 * and makes the checkbox enable or disable both fields. The host has to be a
 * WholesaleSearchCriteriaActivity.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.EditTextHelper;
import com.daltatia.cherokee.utils.YYYYMMDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

public class SearchCriteriaYearPopupWindow extends PopupWindow {
	
	@ViewInject(R.id.f_licenceDate_l_txt)
	TextView licenceDateLowText;
	@ViewInject(R.id.f_licenceDate_l_layout)
	RelativeLayout licenceDateLowLayout;
	@ViewInject(R.id.f_licenceDate_l)
	TextView licenceDateLowEdit;
	@ViewInject(R.id.f_licenceDate_h_txt)
	TextView licenceDateHighText;
	@ViewInject(R.id.f_licenceDate_h_layout)
	RelativeLayout licenceDateHighLayout;
	@ViewInject(R.id.f_licenceDate_h)
	TextView licenceDateHighEdit;
	@ViewInject(R.id.f_licenceDate_no_check)
	CheckBox licenceDateNoCheck;
	@ViewInject(R.id.wholesale_search_criteria_year_finish_btn)
	View finishBtn;
	
	CriteriaVo criteriaVo;
	Activity context;

	/**
	 * This constructor leaves context and criteriaVo null and skips init, so no content or
	 * listeners are set up.
	 */
	public SearchCriteriaYearPopupWindow(Context context){
		super(context);
	}

	public SearchCriteriaYearPopupWindow(Activity context,CriteriaVo criteriaVo){
		super(context);
		this.context = context;
		this.criteriaVo = criteriaVo;
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.search_criteria_year_layout, null);
		this.setContentView(view);

		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		this.setFocusable(true);
		this.setAnimationStyle(R.anim.pop_action);
		this.showAtLocation((View) context.findViewById(R.id.wholesale_search_criteria), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		ViewUtils.inject(this, view);
		action();
	}
	
	public void action(){
		
		// The same Calendar instance goes to both formatUI calls, so the low field and the high
		// field share it.
		Calendar calendar = Calendar.getInstance();
		
		EditTextHelper.formatUI(licenceDateLowLayout, licenceDateLowEdit, context, YYYYMMDialog.CUT_TYPE_MM,licenceDateNoCheck,null,calendar);
		EditTextHelper.formatUI(licenceDateHighLayout, licenceDateHighEdit, context, YYYYMMDialog.CUT_TYPE_MM,licenceDateNoCheck,null,calendar);
		
		//年限完成提交
		finishBtn.setOnClickListener(new View.OnClickListener() {
			// The cast runs when the listener is created, so a host of the wrong type fails while
			// the popup is opening.
			final WholesaleSearchCriteriaActivity parentContext = (WholesaleSearchCriteriaActivity)context;
			@Override
			public void onClick(View v) {
				if(licenceDateNoCheck.isChecked()){
					// Both bounds are set to -1 only on this checked path. The field text is
					// ignored, even if dates were entered before the box was ticked.
					criteriaVo.llicenceDate = -1;
					criteriaVo.hlicenceDate = -1;
					criteriaVo.year = (context.getResources().getString(R.string.f_licenceDate_no_info));
				}else{
					// One filled field clears the other bound. When both are empty, earlier bounds
					// and the year text are kept. Integer.valueOf throws NumberFormatException on
					// text that is not an int.
					if(!TextUtils.isEmpty(licenceDateLowEdit.getText())){ 
						criteriaVo.llicenceDate = Integer.valueOf(licenceDateLowEdit.getText().toString());
						if(!TextUtils.isEmpty(licenceDateHighEdit.getText())){
							criteriaVo.hlicenceDate = Integer.valueOf(licenceDateHighEdit.getText().toString());
							criteriaVo.year = licenceDateLowEdit.getText()+context.getResources().getString(R.string.criteria_to_info)+licenceDateHighEdit.getText()+context.getResources().getString(R.string.criteria_year_unit_info);
						}else{
							criteriaVo.hlicenceDate = null;
							// When only the low bound is filled, the suffix is
							// criteria_year_after_info; for example, low 2010 gives "2010", then
							// the year unit text, then that suffix.
							criteriaVo.year = licenceDateLowEdit.getText()+context.getResources().getString(R.string.criteria_year_unit_info)+context.getResources().getString(R.string.criteria_year_after_info);
						}
					}else if(!TextUtils.isEmpty(licenceDateHighEdit.getText())){
						criteriaVo.llicenceDate = null;
						criteriaVo.hlicenceDate = Integer.valueOf(licenceDateHighEdit.getText().toString());
						// When only the high bound is filled, the suffix is
						// criteria_year_before_info, placed after the high value and the year unit
						// text.
						criteriaVo.year = licenceDateHighEdit.getText()+context.getResources().getString(R.string.criteria_year_unit_info)+context.getResources().getString(R.string.criteria_year_before_info);
					}
				}
				
				// The host's overload receives the same CriteriaVo instance that was passed into
				// the constructor.
				parentContext.onResume(criteriaVo);
				dismiss();
			}
		});
		
		// This listener fires only when the checkbox changes, so it does not set the fields'
		// enabled state for the checkbox's initial value.
		licenceDateNoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Disabling the fields keeps their text; the finish handler is what ignores that
				// text while the box is checked.
				licenceDateLowEdit.setEnabled(!isChecked);
				licenceDateHighEdit.setEnabled(!isChecked);
			}
		});
		
	}
	
}
