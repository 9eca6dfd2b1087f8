/*
 * Collects the report filters and opens ReportsMySearchListActivity with them.
 * MakeModelTypeHandler3 tracks the chosen make, model, type and series in its makeVo, modelVo,
 * typeVo and seriesVo fields. The time spinner fills results through SpinnerHelper. Search
 * requires a make and a model. It then passes the time type as an int extra and the other
 * selections as string extras, and forwards the reports_type it was started with.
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
import com.daltatia.cherokee.activity.mmt.ClickControlledSpinner;
import com.daltatia.cherokee.activity.mmt.MakeModelTypeHandler3;
import com.daltatia.cherokee.utils.SpinnerHelper;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.vo.MakeModelType4VinVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ReportsSearchActivity extends Activity {

    @ViewInject(R.id.f_time_select)
	Spinner timeSpinner;
    
    @ViewInject(R.id.title_text)
    TextView titleView;
    
    @ViewInject(R.id.f_make_select)
	ClickControlledSpinner makeSpinner;
	@ViewInject(R.id.f_make_txt)
	TextView makeText;

	@ViewInject(R.id.f_model_select)
	ClickControlledSpinner modelSpinner;
	@ViewInject(R.id.f_model_txt)
	TextView modelText;

	@ViewInject(R.id.f_model_select)
	ClickControlledSpinner typeSpinner;
	@ViewInject(R.id.f_type_txt)
	TextView typeText;

	@ViewInject(R.id.f_model_select)
	ClickControlledSpinner seriesSpinner;
	@ViewInject(R.id.f_series_txt)
	TextView seriesText;
	
	MakeModelTypeHandler3 mmtHandler3;
	MakeModelType4VinVo makeModelType4VinVo;
	/**
	 * "key=value" entries written by SpinnerHelper for the time spinner and read in searchAction.
	 */
	List<String> results = new ArrayList<String>();
	/**
	 * Received from the caller and passed on unchanged, so the list screen can pick its title and
	 * request flag.
	 */
	private String reportsType = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reports_search);
		ViewUtils.inject(this);
		titleView.setText(getResources().getString(R.string.f_pls_select_info));
		reportsType = this.getIntent().getStringExtra("reports_type");
		mmtHandler3 = new MakeModelTypeHandler3(this,
				makeModelType4VinVo,null);
		SpinnerHelper.addSpinnerValue(results, timeSpinner, getResources()
				.getStringArray(R.array.time_type_items), "timeType",0);
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View v) {
		this.finish();
	}
	
	@OnClick(R.id.f_search_txt)
	public void searchAction(View v) {
		// Make is checked first, then model. With neither chosen the user sees only the
		// missing-make toast.
		if (mmtHandler3.makeVo == null) {
			ToastUtils.alertNullMake(this);
		} else if (mmtHandler3.modelVo != null) {
			Intent intent = new Intent(this,ReportsMySearchListActivity.class);
			Bundle bd = new Bundle();
			// Each "key=value" entry (only timeType) becomes an int extra, as the list screen reads
			// it. Entries without a value are skipped.
			for(String result: results){
				String[] each_array = result.split("=");
				if(each_array.length>=2){
					// Integer.parseInt throws NumberFormatException if the value after "=" is not
					// a whole number.
					bd.putInt(each_array[0], Integer.parseInt(each_array[1]));
				}
			}
			intent.putExtra("reports_type", this.reportsType);
			bd.putString("makeId", mmtHandler3.makeVo.getValue());
			bd.putString("modelId", mmtHandler3.modelVo.getValue());
			// Type and series are optional. An unchosen one is sent as a null extra, which the
			// list screen forwards in its request.
			bd.putString("typeId", mmtHandler3.typeVo==null?null:mmtHandler3.typeVo.getValue());
			bd.putString("series", mmtHandler3.seriesVo==null?null:mmtHandler3.seriesVo.getValue());
			intent.putExtras(bd);
			startActivity(intent);
		} else {
			ToastUtils.alertNullModel(this);
		}
	}
}
