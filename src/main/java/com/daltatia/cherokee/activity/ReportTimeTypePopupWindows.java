/*
 * Shows a full-screen dropdown of report time ranges under the activity's time selector and writes
 * the chosen range back into that activity. Creating the object is enough to display it, because
 * the constructor calls initSelect, which sets up the window, shows it, and then fills each
 * option's label from the current date. Each option's click handler works out its range again from
 * a fresh Calendar. It then stores year, rank and timeType on the activity, copies its label into
 * the selector, calls the activity's onResume and dismisses the popup. Those three activity fields
 * are the only state the popup shares with ReportsMyActivity.
 */
package com.daltatia.cherokee.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.R;

import java.util.Calendar;

public class ReportTimeTypePopupWindows extends PopupWindow{

	/**
	 * Owning screen: its year, rank and timeType fields receive the selection, and its
	 * reports_time_type_select TextView shows the chosen label.
	 */
	ReportsMyActivity activity;
	
	/**
	 * Clickable rows, one per range; each row gets its own listener at the end of initSelect.
	 */
	LinearLayout allDefaultLayout;
	LinearLayout thisMonthLayout;
	LinearLayout lastMonthLayout;
	LinearLayout thisQuarterLayout;
	LinearLayout lastQuarterLayout;
	LinearLayout thisYearLayout;
	LinearLayout lastYearLayout;
	
	/**
	 * Labels inside those rows, filled with the concrete dates of each range when the popup opens.
	 */
	TextView allDefault;
	TextView thisMonth;
	TextView lastMonth;
	TextView thisQuarter;
	TextView lastQuarter;
	TextView thisYear;
	TextView lastYear;
	
	public ReportTimeTypePopupWindows(ReportsMyActivity activity) {
		super(activity);
		this.activity = activity;
		
		initSelect();
	}
	
	@SuppressWarnings("deprecation")
	private void initSelect() {

		View view = LayoutInflater.from(activity).inflate(
				R.layout.reports_time_type_select_layout, null);// 弹出页面布局
		
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.my_boarder));
		setFocusable(true);
		setAnimationStyle(R.anim.pop_action);
		// The window is shown here, before the rows are looked up and wired, so one constructor
		// call both displays the popup and registers its handlers.
		showAsDropDown(activity
				.findViewById(R.id.reports_time_type_select));
		
		//点击层
		allDefaultLayout = (LinearLayout)view.findViewById(R.id.time_type_all_default_layout);
		thisMonthLayout = (LinearLayout)view.findViewById(R.id.time_type_this_month_layout);
		lastMonthLayout = (LinearLayout)view.findViewById(R.id.time_type_last_month_layout);
		thisQuarterLayout = (LinearLayout)view.findViewById(R.id.time_type_this_quarter_layout);
		lastQuarterLayout = (LinearLayout)view.findViewById(R.id.time_type_last_quarter_layout);
		thisYearLayout = (LinearLayout)view.findViewById(R.id.time_type_this_year_layout);
		lastYearLayout = (LinearLayout)view.findViewById(R.id.time_type_last_year_layout);
		
		allDefault = (TextView)view.findViewById(R.id.time_type_all_default);
		thisMonth = (TextView)view.findViewById(R.id.time_type_this_month);
		lastMonth = (TextView)view.findViewById(R.id.time_type_last_month);
		thisQuarter = (TextView)view.findViewById(R.id.time_type_this_quarter);
		lastQuarter = (TextView)view.findViewById(R.id.time_type_last_quarter);
		thisYear = (TextView)view.findViewById(R.id.time_type_this_year);
		lastYear = (TextView)view.findViewById(R.id.time_type_last_year);
		
		Calendar c = Calendar.getInstance();
		Integer year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 to get 1 to 12 for display and for the
		// activity.
		Integer month = c.get(Calendar.MONTH) + 1;
		thisYear.setText(year+"年");
		thisMonth.setText((year+"年"+month+"月份"));
		
		month = c.get(Calendar.MONTH) + 1;
		// Quarter from a 1-12 month: exact multiples of 3 divide evenly and the rest round up. For
		// example, month 5 gives 5/3+1 = 2, so the label covers months 2*3-2 = 4 to 2*3 = 6.
		Integer quarter = (month%3)==0? (month/3):(month/3+1);
		Integer lmonth = quarter*3-2;
		Integer hmonth = quarter*3;
		thisQuarter.setText(year+"年"+lmonth+"-"+hmonth+"月份");
		
		// Calendar.add also rolls the year, so in January this label shows December of the
		// previous year.
		c.add(Calendar.MONTH, -1);
		lastMonth.setText((c.get(Calendar.YEAR)+"年"+(c.get(Calendar.MONTH)+1)+"月份"));
		
		// Quarter 1 wraps to quarter 4 of the previous year, so in February the label shows last
		// year with months 10-12; this changes year, which later lines must not rely on.
		if (quarter == 1){
			year = year - 1;
			quarter = 4;
		} else quarter = quarter -1;
		lmonth = quarter*3-2;
		hmonth = quarter*3;
		lastQuarter.setText(year+"年"+lmonth+"-"+hmonth+"月份");
		
		// Read from a new Calendar because year may already have been lowered by the quarter wrap
		// above, and c was moved back a month.
		lastYear.setText((Calendar.getInstance().get(Calendar.YEAR) - 1)+"年");
		
		// Clearing all three fields means no time filter, and the selector shows the all_default
		// string.
		allDefaultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textView = (TextView)activity.findViewById(R.id.reports_time_type_select);
				textView.setText(activity.getString(R.string.all_default));
				activity.year = null;
				activity.rank = null;
				activity.timeType = null;
				// The fields are set before onResume is called, so that call already sees the new
				// range; dismiss comes last.
				activity.onResume();
				dismiss();
			}
		});
		
		// timeType 2 marks a month range, with rank holding the month 1 to 12.
		thisMonthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textView = (TextView)activity.findViewById(R.id.reports_time_type_select);
				Calendar c = Calendar.getInstance();
				Integer year = c.get(Calendar.YEAR);
				Integer month = c.get(Calendar.MONTH) + 1;
				activity.year = year;
				activity.rank = month;
				activity.timeType = 2;
				textView.setText(year+"年"+month+"月份");
				activity.onResume();
				dismiss();
			}
		});

		// Stepping back one month first keeps the year right in January, where rank becomes 12 and
		// year drops by one.
		lastMonthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textView = (TextView)activity.findViewById(R.id.reports_time_type_select);
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -1);
				Integer year = c.get(Calendar.YEAR);
				Integer month = c.get(Calendar.MONTH) + 1;
				activity.year = year;
				activity.rank = month;
				activity.timeType = 2;
				textView.setText(year+"年"+month+"月份");
				activity.onResume();
				dismiss();
			}
		});
		
		// timeType 4 marks a whole year, so rank is cleared.
		thisYearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textView = (TextView)activity.findViewById(R.id.reports_time_type_select);
				Calendar c = Calendar.getInstance();
				Integer year = c.get(Calendar.YEAR);
				activity.year = year;
				activity.rank = null;
				activity.timeType = 4;
				textView.setText(year+"年");
				activity.onResume();
				dismiss();
			}
		});
		
		// Same as the current-year option, but one year back through Calendar.add.
		lastYearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textView = (TextView)activity.findViewById(R.id.reports_time_type_select);
				Calendar c = Calendar.getInstance();
				c.add(Calendar.YEAR, -1);
				Integer year = c.get(Calendar.YEAR);
				activity.year = year;
				activity.rank = null;
				activity.timeType = 4;
				textView.setText(year+"年");
				activity.onResume();
				dismiss();
			}
		});
		
		// timeType 3 marks a quarter, with rank 1 to 4 computed by the same rule as the label.
		thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textView = (TextView)activity.findViewById(R.id.reports_time_type_select);
				Calendar c = Calendar.getInstance();
				Integer year = c.get(Calendar.YEAR);
				Integer month = c.get(Calendar.MONTH) + 1;
				Integer quarter = (month%3)==0? (month/3):(month/3+1);
				Integer lmonth = quarter*3-2;
				Integer hmonth = quarter*3;
				activity.year = year;
				activity.rank = quarter;
				activity.timeType = 3;
				textView.setText(year+"年"+lmonth+"-"+hmonth+"月份");
				activity.onResume();
				dismiss();
			}
		});
		
		// Repeats the label's wrap rule: in quarter 1 it stores quarter 4 of the previous year,
		// otherwise the preceding quarter of the current year.
		lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textView = (TextView)activity.findViewById(R.id.reports_time_type_select);
				Calendar c = Calendar.getInstance();
				Integer month = c.get(Calendar.MONTH) + 1;
				Integer quarter = (month%3)==0? (month/3):(month/3+1);
				Integer year;
				if (quarter == 1){
					year = c.get(Calendar.YEAR) - 1;
					quarter = 4;
				} else {
					year = c.get(Calendar.YEAR);
					quarter = quarter -1;
				}
				Integer lmonth = quarter*3-2;
				Integer hmonth = quarter*3;
				activity.year = year;
				activity.rank = quarter;
				activity.timeType = 3;
				textView.setText(year+"年"+lmonth+"-"+hmonth+"月份");
				activity.onResume();
				dismiss();
			}
		});
	}
}
