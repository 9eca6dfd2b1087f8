/*
 * Lets the user pick a time type and opens the operate report for it. SpinnerHelper fills results
 * with "key=value" strings from the spinner choice, using the key "timeType". On search, each
 * entry becomes a string extra, which ReportsOperateActivity reads with getStringExtra.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.SpinnerHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ReportsOperateSearchActivity extends Activity {
    @ViewInject(R.id.f_time_type_select)
	Spinner timeSpinner;
    
    /**
     * Filled by SpinnerHelper as the spinner selection changes, and read only when search is
     * pressed.
     */
    List<String> results = new ArrayList<String>();
    
	@ViewInject(R.id.reports_operate_title)
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reports_operate_search);
		ViewUtils.inject(this);
		titleText.setText(getResources().getString(R.string.search));
		SpinnerHelper.addSpinnerValue(results, timeSpinner, getResources()
				.getStringArray(R.array.time_type_other_items), "timeType",0);
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View v) {
		finish();
	}

	@OnClick(R.id.reports_f_search_txt)
	public void searchAction(View v){
		Intent intent = new Intent(this,ReportsOperateActivity.class);
		Bundle bd = new Bundle();
		// Each entry splits on "=": the first part becomes the extra key and the second part the
		// value. An entry with no "=" or an empty value gives fewer than two parts and is skipped,
		// and any parts after the second are ignored.
		for(String result: results){
			String[] each_array = result.split("=");
			if(each_array.length>=2){
				// Stored as a string, matching the getStringExtra read of timeType in
				// ReportsOperateActivity.
				bd.putString(each_array[0], each_array[1]);
			}
		}
		intent.putExtras(bd);
		startActivity(intent);
	}
}
