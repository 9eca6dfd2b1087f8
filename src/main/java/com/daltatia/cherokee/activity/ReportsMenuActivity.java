/*
 * Shows an inventory dashboard and serves as a menu of report screens. On creation it injects its
 * views, then posts the saved token to the dashboard URL. A parsed reply fills the selling and
 * sold figures through initEditUI, while a null parse result sets every figure to zero through
 * initUI. A failed request leaves the views with the layout's own text. Click handlers open either
 * the per-type report list or the report search screen, passing a reports_type extra that those
 * screens read, and the gotoActivity extra decides whether leaving this screen also opens
 * MainActivity.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.XDashboardVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ReportsMenuActivity extends Activity{
	
	@ViewInject(R.id.title_text)
	TextView titleText;
	
	@ViewInject(R.id.profit_makemodel)
	TextView makemodelProfit;
	@ViewInject(R.id.profit_bodytype)
	TextView bodytypeProfit;
	@ViewInject(R.id.sellers_makemodel)
	TextView makemodelSellers;
	@ViewInject(R.id.sellers_bodytype)
	TextView bodytypeSellers;
	
	
	@ViewInject(R.id.selling_offer_count_value)
	TextView sellingOfferCount;
	@ViewInject(R.id.average_selling_days_value)
	TextView sellingDays;
	@ViewInject(R.id.selling_offer_total_retail_value)
	TextView sellingRetail;
	@ViewInject(R.id.selling_offer_total_retail_unit)
	TextView sellingRetailUnit;
	@ViewInject(R.id.average_pic_count)
	TextView sellingPicCount;
	@ViewInject(R.id.selling_offer_average_cost_value)
	TextView sellingCost;
	@ViewInject(R.id.selling_offer_average_cost_unit)
	TextView sellingCostUnit;
	@ViewInject(R.id.selling_offer_average_mileage_value)
	TextView sellingMileage;
	@ViewInject(R.id.selling_offer_average_mileage_unit)
	TextView sellingMileageUnit;
	@ViewInject(R.id.sold_offer_count)
	TextView soldOfferCount;
	@ViewInject(R.id.sold_offer_total_deal_value)
	TextView soldDeal;
	@ViewInject(R.id.sold_offer_total_deal_unit)
	TextView soldDealUnit;
	@ViewInject(R.id.sold_offer_total_cost_value)
	TextView soldCost;
	@ViewInject(R.id.sold_offer_total_cost_unit)
	TextView soldCostUnit;
	@ViewInject(R.id.sold_offer_profit_value)
	TextView soldProfit;
	@ViewInject(R.id.sold_offer_profit_unit)
	TextView soldProfitUnit;
	
	
	/**
	 * Holds the caller's gotoActivity extra. onCreate replaces this default with the extra, which
	 * is null when the intent carries none, and both back paths compare it to "reports" with an
	 * equals call that tolerates null.
	 */
	String gotoActivity = "menu";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reports_menu);
		// Injection must follow setContentView, because the annotated views are looked up in the
		// inflated layout; without it every TextView field stays null and the first setText
		// throws.
		ViewUtils.inject(this);
		gotoActivity = getIntent().getStringExtra("gotoActivity");
		titleText.setText(getResources().getString(R.string.menu_inventory_reports));
		initReports();
	}
	
	private void initReports() {
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));

		// The callback runs only after the request ends, so the figures fill in some time after
		// the screen first appears.
		httpHelper.send(this, params, UrlUtils.REPORTS_MENU_DATA_URL, new ResponseCallBack() {
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				// Gson returns null for an empty body, and that case is sent to the zero-filled
				// layout below.
				XDashboardVo xDashboardVo = gson.fromJson(responseInfo, XDashboardVo.class);
				if(xDashboardVo == null) {
					initUI();
				} else {
					initEditUI(xDashboardVo);
				}
			}

			// A failure is ignored: no message is shown and the views keep the text the layout
			// gives them.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	// Amounts are shown split: integer part in the value view, decimals plus unit in the unit view
	private void initEditUI(XDashboardVo xDashboardVo) {
		// For "1234.56" the value view gets "1234" and the unit view gets ".56" followed by the
		// price unit; for "1234" the value view gets "1234" and the unit view only the unit.
		if(xDashboardVo != null) {
			// Joining with an empty string hands setText text; a plain int passed to
			// TextView.setText would be read as a string resource id instead.
			sellingOfferCount.setText(""+xDashboardVo.getSellCount());
			sellingDays.setText(""+xDashboardVo.getAverageDaysCount());
			
			String retailStr = getResources().getString(R.string.f_price_unit);
			String retailStrUnit = "";
				// split takes a regular expression, so the dot is escaped; a bare "." would match
				// every character. The starting value of retailStr is overwritten on both branches
				// and never shown.
				if(xDashboardVo.getTotalRetail().contains(".")) {
					retailStr = xDashboardVo.getTotalRetail().split("\\.")[0];
					retailStrUnit = "." + xDashboardVo.getTotalRetail().split("\\.")[1]
								+ getResources().getString(R.string.f_price_unit);
				}else {
					retailStr = xDashboardVo.getTotalRetail();
					retailStrUnit = getResources().getString(R.string.f_price_unit);
				}
			sellingRetail.setText(retailStr);
			sellingRetailUnit.setText(retailStrUnit);
			
			sellingPicCount.setText(""+xDashboardVo.getAverageImageCount());
			
			String costStr = getResources().getString(R.string.f_price_unit);
			String costStrUnit = "";
				if(xDashboardVo.getAverageCostCount().contains(".")) {
					costStr = xDashboardVo.getAverageCostCount().split("\\.")[0];
					costStrUnit = "." + xDashboardVo.getAverageCostCount().split("\\.")[1]
									+ getResources().getString(R.string.f_price_unit);
				}else {
					costStr = xDashboardVo.getAverageCostCount();
					costStrUnit = getResources().getString(R.string.f_price_unit);
				}
			sellingCost.setText(costStr);
			sellingCostUnit.setText(costStrUnit);
			
			String mileServerStr = getResources().getString(R.string.f_price_unit);
			String mileServerStrUnit ="";
				// Mileage is split the same way but gets the mileage unit instead of the price
				// unit.
				if(xDashboardVo.getAverageMileageCount().contains(".")) {
					mileServerStr = xDashboardVo.getAverageMileageCount().split("\\.")[0];
					mileServerStrUnit = "." + xDashboardVo.getAverageMileageCount().split("\\.")[1]
										+getResources().getString(R.string.f_mileage2_unit);
				}else {
					mileServerStr = xDashboardVo.getAverageMileageCount();
					mileServerStrUnit = getResources().getString(R.string.f_mileage2_unit);
				}
			sellingMileage.setText(mileServerStr);
			sellingMileageUnit.setText(mileServerStrUnit);
			
			soldOfferCount.setText(""+xDashboardVo.getSoldCount());
			
			// The sold totals start as empty strings, but both branches assign them, so the
			// starting value never reaches a view.
			String dealServerStr ="";
			String unitDealStr ="";
				if(xDashboardVo.getTotalDeal().contains(".")) {
					dealServerStr = xDashboardVo.getTotalDeal().split("\\.")[0];
					unitDealStr = "." + xDashboardVo.getTotalDeal().split("\\.")[1]
									+ getResources().getString(R.string.f_price_unit);
				}else {
					dealServerStr = xDashboardVo.getTotalDeal();
					unitDealStr = getResources().getString(R.string.f_price_unit);
				}
			soldDeal.setText(dealServerStr);
			soldDealUnit.setText(unitDealStr);
			
			String costServerStr ="";
			String unitCostStr ="";
				if(xDashboardVo.getTotalCost().contains(".")) {
					costServerStr = xDashboardVo.getTotalCost().split("\\.")[0];
					unitCostStr = "." + xDashboardVo.getTotalCost().split("\\.")[1]
									+ getResources().getString(R.string.f_price_unit);
				}else {
					costServerStr = xDashboardVo.getTotalCost();
					unitCostStr = getResources().getString(R.string.f_price_unit);
				}
			soldCost.setText(costServerStr);
			soldCostUnit.setText(unitCostStr);
			
			String profitServerStr = getResources().getString(R.string.f_price_unit);
			String unitProfitStr ="";
				if(xDashboardVo.getTotalProfit().contains(".")) {
					profitServerStr = xDashboardVo.getTotalProfit().split("\\.")[0];
					unitProfitStr = "." +xDashboardVo.getTotalProfit().split("\\.")[1]
									+ getResources().getString(R.string.f_price_unit);
				}else {
					profitServerStr = xDashboardVo.getTotalProfit();
					unitProfitStr = getResources().getString(R.string.f_price_unit);
				}
			soldProfit.setText(profitServerStr);
			soldProfitUnit.setText(unitProfitStr);
			
		}
		
		
	}
	
	/**
	 * Zero-filled state used when the reply parses to null. Each unit view still receives its unit
	 * so the screen looks like the filled one: mileage gets the mileage unit and every amount gets
	 * the price unit.
	 */
	private void initUI(){
		sellingOfferCount.setText("0");
		sellingDays.setText("0");
		sellingRetail.setText("0");
		sellingRetailUnit.setText(getResources().getString(R.string.f_price_unit));
		sellingPicCount.setText("0");
		sellingCost.setText("0");
		sellingCostUnit.setText(getResources().getString(R.string.f_price_unit));
		sellingMileage.setText("0");
		sellingMileageUnit.setText(getResources().getString(R.string.f_mileage2_unit));
		
		soldOfferCount.setText("0");
		soldDeal.setText("0");
		soldDealUnit.setText(getResources().getString(R.string.f_price_unit));
		soldCost.setText("0");
		soldCostUnit.setText(getResources().getString(R.string.f_price_unit));
		soldProfit.setText("0");
		soldProfitUnit.setText(getResources().getString(R.string.f_price_unit));
	}
	
	/**
	 * The four profit and seller handlers differ only in the reports_type they pass.
	 * ReportsMyActivity picks its title and its request flag from that value, so these strings
	 * must match the ones it checks.
	 */
	@OnClick(R.id.profit_makemodel)
	public void profitMakemodelAction(View v) {
		Intent i = new Intent(this, ReportsMyActivity.class);
		i.putExtra("reports_type", "makemodel_profit");
		startActivity(i);
	}
	
	@OnClick(R.id.profit_bodytype)
	public void profitBodytypeAction(View v) {
		Intent i = new Intent(this, ReportsMyActivity.class);
		i.putExtra("reports_type", "bodytype_profit");
		startActivity(i);
	}
	
	@OnClick(R.id.sellers_makemodel)
	public void sellersMakemodelAction(View v) {
		Intent i = new Intent(this, ReportsMyActivity.class);
		i.putExtra("reports_type", "makemodel_sellers");
		startActivity(i);
	}
	
	@OnClick(R.id.sellers_bodytype)
	public void sellersBodytypeAction(View v) {
		Intent i = new Intent(this, ReportsMyActivity.class);
		i.putExtra("reports_type", "bodytype_sellers");
		startActivity(i);
	}
	
	/**
	 * The market, discount and markup entries open the search screen instead, again keyed by
	 * reports_type.
	 */
	@OnClick(R.id.market_reports)
	public void marketReports(View v) {
		Intent i = new Intent(this, ReportsSearchActivity.class);
		i.putExtra("reports_type", "reports_market");
		startActivity(i);
	}
	
	@OnClick(R.id.discount_reports)
	public void discountReports(View v) {
		Intent i = new Intent(this, ReportsSearchActivity.class);
		i.putExtra("reports_type", "reports_discount");
		startActivity(i);
	}
	
	@OnClick(R.id.markup_reports)
	public void markupReports(View v) {
		Intent i = new Intent(this, ReportsSearchActivity.class);
		i.putExtra("reports_type", "reports_markup");
		startActivity(i);
	}
	
	/**
	 * When the screen was opened with gotoActivity "reports", leaving it starts MainActivity
	 * rather than only returning to the screen below. Any other value, null included, just closes
	 * this screen.
	 */
	@OnClick(R.id.back_img)
	public void backImgAction(View v) {
		if("reports".equals(gotoActivity)) {
			Intent i = new Intent();
			i = new Intent(this,MainActivity.class);
			startActivity(i);
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes this screen. The MainActivity start below still runs,
		// because finishing does not end the method.
		super.onBackPressed();
		if("reports".equals(gotoActivity)) {
			Intent i = new Intent();
			i = new Intent(this,MainActivity.class);
			startActivity(i);
		}
		finish();
	}
}
