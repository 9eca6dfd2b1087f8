/*
 * Shows how many search criteria are saved and links to the wholesale offer list and to the
 * criteria editor. The count is the size of the list that CriteriaHelper parses from the stored
 * criteria JSON. It is worked out again on every resume, so entries saved in the editor show up
 * when the user returns.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.CriteriaHelper;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @function 批发报价的导航主界面
 *
 */
public class WholesaleMainActivity extends Activity {

	/**
	 * Holds the saved-criteria count as text.
	 */
	@ViewInject(R.id.wholesale_main_criteria_no_txt)
	TextView no;
	@ViewInject(R.id.title_text)
	TextView titleText;
	ProgressDialog proDia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wholesale_main);
		ViewUtils.inject(this);
		
		titleText.setText(getResources().getString(R.string.wholesale_car));
		
		no.setText(CriteriaHelper.fromJsonList(
				SharedPreferenceUtils.getCriteria(this)).size()+ "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		no.setText(CriteriaHelper.fromJsonList(
				SharedPreferenceUtils.getCriteria(this)).size()+ "");
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		this.finish();
	}

	@OnClick(R.id.wholesale_main_list_btn)
	public void wholesaleMainListBtnAction(View view) {
		Intent intent = new Intent(this, OfferListActivity.class);
		// The offer_manager_type extra marks this request as wholesale for OfferListActivity.
		intent.putExtra("offer_manager_type", "wholesale");
		startActivity(intent);
	}

	@OnClick(R.id.wholesale_main_search_criteria)
	public void wholesaleMainSearchCriteriaAction(View view) {
		Intent intent = new Intent(this, WholesaleSearchCriteriaActivity.class);
		startActivity(intent);
	}
}
