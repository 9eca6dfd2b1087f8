/*
 * Dropdown menu under the title-bar switch that lists the statistics pages. Each entry passes a
 * title string resource and a page type to clickEvent. That method retitles the activity, loads
 * the matching URL into its WebView and closes the menu. Constructing the window shows it at once,
 * so the activity only calls new. Views are looked up through the activity on each click, not held
 * as fields.
 */
package com.daltatia.cherokee.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;

public class StatisticsPopupWindow extends PopupWindow {

	StatisticsActivity statisticsActivity;

	public StatisticsPopupWindow(StatisticsActivity statisticsActivity) {
		super(statisticsActivity);
		this.statisticsActivity = statisticsActivity;

		init();
	}

	private void init() {
		// Inflated without a parent; the window's WRAP_CONTENT size sets the layout size instead.
		View view = LayoutInflater.from(statisticsActivity).inflate(R.layout.statistics_select_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Outside touches, the background drawable and focus together let the menu close on a tap
		// outside it or on back.
		setOutsideTouchable(true);
		setBackgroundDrawable(statisticsActivity.getResources().getDrawable(R.drawable.alert_menu_background));
		setFocusable(true);
		setAnimationStyle(R.anim.pop_action);
		// Shown before the listeners are attached; no tap can arrive before init returns, since
		// both run on the UI thread.
		showAsDropDown(statisticsActivity.findViewById(R.id.title_switch_text));

		TextView risk = (TextView) view.findViewById(R.id.statistics_risk);
		TextView sellCost = (TextView) view.findViewById(R.id.statistics_sell_cost);
		TextView soldCost = (TextView) view.findViewById(R.id.statistics_sold_cost);
		TextView sales = (TextView) view.findViewById(R.id.statistics_sales);
		TextView sellCycle = (TextView) view.findViewById(R.id.statistics_sell_cycle);
		TextView makeProfit = (TextView) view.findViewById(R.id.statistics_make_profit);
		TextView modelProfit = (TextView) view.findViewById(R.id.statistics_model_profit);
		TextView vehicleProfit = (TextView) view.findViewById(R.id.statistics_vehicle_profit);
		TextView reportProfit = (TextView) view.findViewById(R.id.statistics_report_profit);
		TextView reportDiscount = (TextView) view.findViewById(R.id.statistics_report_discount);
		TextView reportMarkup = (TextView) view.findViewById(R.id.statistics_report_markup);

		risk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_risk, "risk");
			}
		});

		sellCost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_sell_cost, "sellCost");
			}
		});

		soldCost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_sold_cost, "soldCost");
			}
		});

		sales.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_sales, "sales");
			}
		});

		sellCycle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_sell_cycle, "sellCycle");
			}
		});

		makeProfit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_make_profit, "makeProfit");
			}
		});

		modelProfit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_model_profit, "modelProfit");
			}
		});

		vehicleProfit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_vehicle_profit, "vehicleProfit");
			}
		});

		reportProfit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The market report types carry a path segment, passed unchanged to
				// formatStatisticsUrl.
				clickEvent(R.string.statistics_report_profit, "marketReport/profit");
			}
		});

		reportDiscount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_report_discount, "marketReport/discount");
			}
		});

		reportMarkup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent(R.string.statistics_report_markup, "marketReport/markup");
			}
		});
	}

	private void clickEvent(Integer id, String type) {
		// Calls onResume directly to build a fresh loading dialog before loadUrl, so
		// onProgressChanged has one to dismiss.
		statisticsActivity.onResume();
		TextView titleText = (TextView) statisticsActivity.findViewById(R.id.title_text);
		titleText.setText(statisticsActivity.getResources().getString(id));
		WebView statisticsWeb = (WebView) statisticsActivity.findViewById(R.id.statistics_table);
		statisticsWeb.loadUrl(UrlUtils.formatStatisticsUrl(type, SharedPreferenceUtils.getToken(statisticsActivity)));
		// Closes the menu after each choice, so a new instance is built on every switch tap.
		this.dismiss();
	}
}
