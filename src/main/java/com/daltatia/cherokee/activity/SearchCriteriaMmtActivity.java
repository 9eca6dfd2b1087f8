/*
 * Shows a make and model selection layout for a CriteriaVo that arrives as JSON in the "criteria"
 * extra, then sends the updated criteria to WholesaleSearchCriteriaActivity. onCreate injects the
 * views, parses the criteria and builds a MakeModelTypeHandler3 around that same object, and
 * action wires the finish button. On finish the handler writes its values into the CriteriaVo,
 * which is serialized again and sent in a new Intent before this screen closes.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.mmt.ClickControlledSpinner;
import com.daltatia.cherokee.activity.mmt.MakeModelTypeHandler3;
import com.daltatia.cherokee.utils.CriteriaHelper;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SearchCriteriaMmtActivity extends Activity{

	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.title_back_img)
	ImageView backImg;
	@ViewInject(R.id.f_make_txt)
	TextView makeText;
	@ViewInject(R.id.f_make_select)
	ClickControlledSpinner makeSpinner;
	@ViewInject(R.id.f_model_txt)
	TextView modelText;
	@ViewInject(R.id.f_model_select)
	ClickControlledSpinner modelSpinner;
	@ViewInject(R.id.wholesale_search_criteria_mmt_finish_btn)
	View finishBtn;
	
	CriteriaVo criteriaVo;
	MakeModelTypeHandler3 mmtHandler3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, and it throws if
		// the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_criteria_mmt_layout);
		// Injection has to follow setContentView so the @ViewInject fields resolve against the
		// inflated layout; the titleText and backImg calls below depend on it.
		ViewUtils.inject(this);
		
		titleText.setText(this.getResources().getString(R.string.criteria_mmt_title_info));
		backImg.setVisibility(View.GONE);
		criteriaVo = CriteriaHelper.fromJsonSingle(getIntent().getStringExtra("criteria"));
		// The handler is built only after criteriaVo is parsed, so it receives the incoming
		// values.
		mmtHandler3 = new MakeModelTypeHandler3(SearchCriteriaMmtActivity.this, criteriaVo);
		
		action();
	}
	
	public void action(){
		finishBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//标志类型
				mmtHandler3.addMmtValue(criteriaVo);
				
				//跳转
				Intent intent = new Intent(SearchCriteriaMmtActivity.this,WholesaleSearchCriteriaActivity.class);
				// The criteria go back as JSON in a fresh Intent rather than as an activity
				// result, and finish() removes this screen from the back stack.
				intent.putExtra("criteria",CriteriaHelper.toJsonSingle(criteriaVo));
				startActivity(intent);
				
				finish();
			}
		});
	}
	
}
