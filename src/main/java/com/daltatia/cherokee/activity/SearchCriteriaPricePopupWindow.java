/*
 * Bottom popup that writes a low and high price bound into a CriteriaVo shared with its host
 * activity. The two-argument constructor stores the host and the criteria, and init inflates the
 * layout, configures the popup, shows it anchored to the host's wholesale_search_criteria view,
 * injects the fields and wires the finish button. On finish the popup updates lprice, hprice and
 * the display text price on that same object, passes it to the host's onResume(CriteriaVo) and
 * dismisses itself. The host has to be a WholesaleSearchCriteriaActivity.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SearchCriteriaPricePopupWindow extends PopupWindow {

	@ViewInject(R.id.f_retail_l_text)
	TextView retailLowText;
	@ViewInject(R.id.f_retail_l_edit)
	EditText retailLowEdit;
	@ViewInject(R.id.f_retail_h_text)
	TextView retailHighText;
	@ViewInject(R.id.f_retail_h_edit)
	EditText retailHighEdit;
	@ViewInject(R.id.wholesale_search_criteria_price_finish_btn)
	View finishBtn;
	
	CriteriaVo criteriaVo;
	Activity context;

	/**
	 * This constructor leaves context and criteriaVo null and never calls init, so the popup gets
	 * no content and no listener.
	 */
	public SearchCriteriaPricePopupWindow(Context context) {
		super(context);
	}

	public SearchCriteriaPricePopupWindow(Activity context,CriteriaVo criteriaVo) {
		super(context);
		this.context = context;
		this.criteriaVo = criteriaVo;
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.search_criteria_price_layout, null);
		this.setContentView(view);

		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		this.setFocusable(true);
		this.setAnimationStyle(R.anim.pop_action);
		this.showAtLocation((View) context.findViewById(R.id.wholesale_search_criteria), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		// Injection reads from the inflated view and not from the window, so it still works after
		// showAtLocation.
		ViewUtils.inject(this, view);
		action();
	}
	
	public void action(){
		//价格完成提交
		finishBtn.setOnClickListener(new View.OnClickListener() {
			// This field initializer runs when the listener is created inside action(), so a host
			// of another type fails with ClassCastException as soon as the popup opens, not on the
			// first click.
			final WholesaleSearchCriteriaActivity parentContext = (WholesaleSearchCriteriaActivity)context;
			@Override
			public void onClick(View v) {
				// One filled field clears the other bound. If both are empty, earlier lprice,
				// hprice and price stay as they were. Integer.valueOf throws NumberFormatException
				// on non-digit text or on values outside int.
				if(!TextUtils.isEmpty(retailLowEdit.getText())){ 
					criteriaVo.lprice = Integer.valueOf(retailLowEdit.getText().toString());
					if(!TextUtils.isEmpty(retailHighEdit.getText())){
						criteriaVo.hprice = Integer.valueOf(retailHighEdit.getText().toString());
						// For example, low "5" and high "10" give "5", then the criteria_to_info
						// text, then "10", then the price unit text.
						criteriaVo.price = retailLowEdit.getText()+context.getResources().getString(R.string.criteria_to_info)+retailHighEdit.getText()+context.getResources().getString(R.string.criteria_price_unit_info);
					}else{
						criteriaVo.hprice = null;
						criteriaVo.price = retailLowEdit.getText()+context.getResources().getString(R.string.criteria_price_unit_info)+context.getResources().getString(R.string.criteria_price_before_info);
					}
				}else if(!TextUtils.isEmpty(retailHighEdit.getText())){
					criteriaVo.lprice = null;
					criteriaVo.hprice = Integer.valueOf(retailHighEdit.getText().toString());
					criteriaVo.price = retailHighEdit.getText()+context.getResources().getString(R.string.criteria_price_unit_info)+context.getResources().getString(R.string.criteria_price_after_info);
				}
				// This is the host's overload that takes a CriteriaVo, not the lifecycle
				// onResume(), which takes no arguments.
				parentContext.onResume(criteriaVo);
				dismiss();
			}
		});
	}
	
}
