/*
 * Edits the location part of a search-criteria object and hands it back to the wholesale criteria
 * screen. The criteria arrive as a JSON string extra and are parsed into criteriaVo, which is
 * given to LocationHandler3. On finish, the handler writes the chosen location into criteriaVo,
 * and the updated object is sent as JSON to a new WholesaleSearchCriteriaActivity. The back image
 * is hidden, so the finish button is the on-screen way out.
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
import com.daltatia.cherokee.activity.mmt.LocationHandler3;
import com.daltatia.cherokee.utils.CriteriaHelper;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SearchCriteriaLocationActivity extends Activity {
	private LocationHandler3 locationHandler3;
	Activity context;
	@ViewInject(R.id.wholesale_search_criteria_location_finish_btn)
	View finishBtn;
	CriteriaVo criteriaVo;
	
	@ViewInject(R.id.title_back_img)
	ImageView backImg;
	@ViewInject(R.id.title_text)
	TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_criteria_location_layout);
		ViewUtils.inject(this);
		titleText.setText(getResources().getString(R.string.criteria_location_title_info));
		backImg.setVisibility(View.GONE);
		// Parsed from the "criteria" extra, and the same object is both shown by the handler and
		// updated on finish.
		criteriaVo = CriteriaHelper.fromJsonSingle(this.getIntent().getStringExtra("criteria"));
		locationHandler3 = new LocationHandler3(this,criteriaVo);
		this.action();
	}

	public void action() {
		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must run before toJsonSingle below, or the serialized criteria would not include
				// the location chosen here.
				locationHandler3.addLocationValue(criteriaVo);
				Intent intent = new Intent(SearchCriteriaLocationActivity.this,WholesaleSearchCriteriaActivity.class);
		    	intent.putExtra("criteria", CriteriaHelper.toJsonSingle(criteriaVo));
	    		SearchCriteriaLocationActivity.this.startActivity(intent);
				// Closes this screen after starting the criteria screen, so pressing back from
				// there does not return here.
				finish();
			}

		});
	}

}
