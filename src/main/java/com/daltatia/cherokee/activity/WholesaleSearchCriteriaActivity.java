/*
 * Builds one search criterion and adds it to the stored criteria list shown below the form. For
 * make/model and location it starts another activity, passes the current criterion as JSON in a
 * criteria extra, and finishes itself; the criterion comes back only through the intent that
 * starts this screen. Price and year are edited through popups that get the same CriteriaVo
 * object. loadCriteria rebuilds the list and labels, and the finish button appends the criterion
 * to storage, clears it and reloads.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.CriteriaListAdapter;
import com.daltatia.cherokee.utils.CriteriaHelper;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @function 批发报价的筛选条件
 * 
 */
public class WholesaleSearchCriteriaActivity extends Activity {
	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.wholesale_search_criteria_finish_btn)
	View finishBtn;
	@ViewInject(R.id.wholesale_search_criteria_mmt)
	LinearLayout mmt;
	@ViewInject(R.id.wholesale_search_criteria_price)
	LinearLayout price;
	@ViewInject(R.id.wholesale_search_criteria_year)
	LinearLayout year;
	@ViewInject(R.id.wholesale_search_criteria_location)
	LinearLayout location;

	@ViewInject(R.id.wholesale_search_criteria_mmt_txt)
	TextView mmtText;
	@ViewInject(R.id.wholesale_search_criteria_price_txt)
	TextView priceText;
	@ViewInject(R.id.wholesale_search_criteria_year_txt)
	TextView yearText;
	@ViewInject(R.id.wholesale_search_criteria_location_txt)
	TextView locationText;
	TextView locationText1;

	CriteriaListAdapter criteriaListAdapter;
	ListView listView;

	/**
	 * The criterion being edited. The price and year popups share it, and it is set to null after
	 * a save until loadCriteria replaces it.
	 */
	CriteriaVo criteriaVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wholesale_search_criteria);
		ViewUtils.inject(this);

		titleText.setText(R.string.criteria_title_info);
		listView = (ListView) findViewById(R.id.wholesale_search_criteria_list);

		loadCriteria(null);
	}

	private void loadCriteria(CriteriaVo vo) {
		List<CriteriaVo> list = CriteriaHelper.fromJsonList(SharedPreferenceUtils.getCriteria(this));
		criteriaListAdapter = new CriteriaListAdapter(this, list);
		listView.setAdapter(criteriaListAdapter);
		criteriaListAdapter.setListView(listView);

		// With no vo, the criterion comes from the intent's criteria extra. If that gives nothing,
		// an empty CriteriaVo is used and the finish button stops taking taps.
		if (vo == null) {
			criteriaVo = CriteriaHelper.fromJsonSingle(this.getIntent().getStringExtra("criteria"));
			if (criteriaVo == null) {
				criteriaVo = new CriteriaVo();
				finishBtn.setClickable(false);
			} else {
				finishBtn.setClickable(true);
			}
		} else {
			criteriaVo = vo;
			finishBtn.setClickable(true);
		}

		// Every label is first reset to the blank text in light gray, so a field that is now empty
		// does not keep its old value. The checks below then show each non-empty field in the
		// sort_bar color.
		mmtText.setTextColor(getResources().getColor(R.color.lightgray));
		priceText.setTextColor(getResources().getColor(R.color.lightgray));
		yearText.setTextColor(getResources().getColor(R.color.lightgray));
		locationText.setTextColor(getResources().getColor(R.color.lightgray));
		mmtText.setText(getResources().getString(R.string.criteria_blank_info));
		priceText.setText(getResources().getString(R.string.criteria_blank_info));
		yearText.setText(getResources().getString(R.string.criteria_blank_info));
		locationText.setText(getResources().getString(R.string.criteria_blank_info));

		if (!TextUtils.isEmpty(criteriaVo.mmt)) {
			mmtText.setTextColor(getResources().getColor(R.color.sort_bar));
			mmtText.setText(criteriaVo.mmt);
		}
		if (!TextUtils.isEmpty(criteriaVo.price)) {
			priceText.setTextColor(getResources().getColor(R.color.sort_bar));
			priceText.setText(criteriaVo.price);
		}
		if (!TextUtils.isEmpty(criteriaVo.year)) {
			yearText.setTextColor(getResources().getColor(R.color.sort_bar));
			yearText.setText(criteriaVo.year);
		}
		if (!TextUtils.isEmpty(criteriaVo.location)) {
			locationText.setTextColor(getResources().getColor(R.color.sort_bar));
			locationText.setText(criteriaVo.location);
		}
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		this.finish();
	}

	@OnClick(R.id.wholesale_search_criteria_finish_btn)
	public void clickFinishBtnAction(View view) {
		// A criterion without a name is refused with a toast, even when its other fields are set.
		if (criteriaVo == null || TextUtils.isEmpty(criteriaVo.getName())) {
			ToastUtils.alertNullCriteria(this);
		} else {
			List<CriteriaVo> list = CriteriaHelper.fromJsonList(SharedPreferenceUtils.getCriteria(this));
			// A missing stored list starts a new one, so the first save still works.
			if (list == null) {
				list = new ArrayList<CriteriaVo>();
			}
			list.add(criteriaVo);
			SharedPreferenceUtils.addCriteria(this, list);
			// Clearing the field and removing the extra before the reload stops loadCriteria from
			// reading the criterion just saved back out of the intent. The list still picks up the
			// new entry.
			criteriaVo = null;
			this.getIntent().removeExtra("criteria");
			this.onResume(null);
		}
	}

	@OnClick(R.id.wholesale_search_criteria_mmt)
	public void clickMmtAction(View view) {
		Intent intent = new Intent(this, SearchCriteriaMmtActivity.class);
		// The current criterion is sent as JSON and this screen finishes, so the edited value can
		// only come back by starting this activity again with a criteria extra.
		intent.putExtra("criteria", CriteriaHelper.toJsonSingle(criteriaVo));
		startActivity(intent);
		this.finish();
	}

	@OnClick(R.id.wholesale_search_criteria_price)
	public void clickPriceAction(View view) {
		// Unlike make/model and location, price and year stay on this screen and hand criteriaVo
		// straight to the popup.
		new SearchCriteriaPricePopupWindow(this, criteriaVo);
	}

	@OnClick(R.id.wholesale_search_criteria_year)
	public void clickYearAction(View view) {
		new SearchCriteriaYearPopupWindow(this, criteriaVo);
	}

	@OnClick(R.id.wholesale_search_criteria_location)
	public void clickLocationAction(View view) {
		Intent intent = new Intent(this, SearchCriteriaLocationActivity.class);
		intent.putExtra("criteria", CriteriaHelper.toJsonSingle(criteriaVo));
		startActivity(intent);
		this.finish();
	}

	/**
	 * Public overload that reloads the list and labels with vo as the criterion, or from the
	 * intent when vo is null. It calls the framework onResume itself before reloading.
	 */
	public void onResume(CriteriaVo vo) {

		super.onResume();
		loadCriteria(vo);
	}
}
