/*
 * Shows a date picker dialog limited to a min/max range and writes the picked date into a TextView
 * as a full date, year-month or year only, depending on cutType. After the dialog is shown,
 * cutField finds the DatePicker in the dialog's view tree and hides the day column, or the day and
 * month columns. It picks which child to hide from the system date-format setting. showSeries pins
 * the maximum and initial date to next year, marks the title when that year's series is not
 * flagged in the list, and stores the chosen year in SharedPreferenceUtils.
 */
package com.daltatia.cherokee.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.daltatia.cherokee.vo.Option;

import java.util.Calendar;
import java.util.List;

public class YYYYMMDialog {

	/**
	 * The levels add up: cutField hides the day column for any value of 1 or more, and also the
	 * month column for 2 or more.
	 */
	public final static int CUT_NO = 0;// 显示完整的年月日
	public final static int CUT_TYPE_DD = 1;// 显示年月
	public final static int CUT_TYPE_MM = 2;// 显示年

	public static void show(final Activity act,final TextView editText, final int cutType,final Calendar min,
			final Calendar max) {
		Calendar c = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener onDataSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				// The picker's month is zero-based, hence the +1. For example, March 2020 with
				// CUT_TYPE_DD gives "2020-3", and any unknown cutType falls through to the full
				// date.
				if (CUT_TYPE_DD == cutType) {
					editText.setText(year + "-" + (month + 1));
				} else if (CUT_TYPE_MM == cutType) {
					editText.setText(year + "");
				} else if (cutType == CUT_NO) {
					editText.setText(year + "-" + (month + 1) + "-"
							+ dayOfMonth);
				} else {
					editText.setText(year + "-" + (month + 1) + "-"
							+ dayOfMonth);
				}
			}
		};
		DatePickerDialog datePickerDialog = new DatePickerDialogWithMaxMinRange(
				act, onDataSetListener, min, max, c);
		datePickerDialog.show();

		// This runs after show() because the dialog's content, including its DatePicker, only
		// exists in the decor view once the dialog has been created.
		cutField(act,datePickerDialog, cutType);
	}
	
	public static void showSeries(final Activity act,final TextView editText,
			final int cutType, final Calendar min, final Calendar max,
			List<Option> seriesList) {
		Calendar c = Calendar.getInstance();
		
		//1. 设置opengtab最大项为 T+1的系列款
		c.add(Calendar.YEAR,1);
		
		//2. 设置 title
		String originalTitle = c.get(Calendar.YEAR) +" 款";
		//判断时候满足条件
		boolean isMatched = false;
		// A match needs an option whose value equals the title exactly and whose black flag is the
		// string "true"; otherwise the title gets a note added.
		for ( Option option : seriesList) {
			if ( option.getValue().equals(originalTitle) &&   option.getBlack().equals("true") ) {
				isMatched = true;
			}
		}
		if ( !isMatched ) {
			originalTitle =originalTitle+ "(该年款下暂无车型)";
		}
		
		DatePickerDialog.OnDateSetListener onDataSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				// Only the year is used; the month and day chosen in the picker are ignored.
				String series = year + " 款";
				editText.setText(series);
				SharedPreferenceUtils.addSeries(act, series);
				// After saving the new series, this clears the stored type id.
				SharedPreferenceUtils.removeTypeId(act);
			}
		};
		
		DatePickerDialog datePickerDialog = new DatePickerDialogWithMaxMinRange(
				act, onDataSetListener, min, c, c, true, originalTitle,seriesList);
		datePickerDialog.show();

		cutField(act, datePickerDialog, cutType);
	}

	private static void cutField(final Activity act, final Dialog datePickerDialog, final int cutType) {
		if (CUT_NO != cutType) {
			// The system date-format setting decides which child column is day or month. A null or
			// unrecognised value gives index 2 for day and 1 for month.
			String ymd = Settings.System.getString(act
					.getContentResolver(), Settings.System.DATE_FORMAT);

			int sdkVersion = SystemUtils.getSDKVersionNumber();

			DatePicker dp = findDatePicker((ViewGroup) datePickerDialog
					.getWindow().getDecorView());

			if (dp != null) {
				// Before HONEYCOMB, the spinners sit directly inside the DatePicker's first child;
				// above ICE_CREAM_SANDWICH they sit one level deeper. Levels from HONEYCOMB
				// through ICE_CREAM_SANDWICH match neither branch, so nothing is hidden there.
				if(sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
					ViewGroup dpy = (ViewGroup) dp.getChildAt(0);
					if (cutType >= CUT_TYPE_DD) {
						int index = findDDIndex(ymd);
						dpy.getChildAt(index).setVisibility(View.GONE);
					}

					if (cutType >= CUT_TYPE_MM) {
						int index = findMMIndex(ymd);
						dpy.getChildAt(index).setVisibility(View.GONE);
					}
				}
				
				if (sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					ViewGroup dpy = (ViewGroup) dp.getChildAt(0);
					dpy = (ViewGroup) dpy.getChildAt(0);
					if (cutType >= CUT_TYPE_DD) {
						int index = findDDIndex(ymd);
						dpy.getChildAt(index).setVisibility(View.GONE);
					}

					if (cutType >= CUT_TYPE_MM) {
						int index = findMMIndex(ymd);
						dpy.getChildAt(index).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Maps the format to the day column's position. For example, "MM-dd-yyyy" puts day second
	 * (index 1), and any other string gives 2.
	 */
	public static int findDDIndex(String ymd) {
		if ("MM-dd-yyyy".equals(ymd)) {
			return 1;
		} else if ("dd-MM-yyyy".equals(ymd)) {
			return 0;
		} else if ("yyyy-MM-dd".equals(ymd)) {
			return 2;
		}

		return 2;
	}

	/**
	 * Maps the format to the month column's position; only "MM-dd-yyyy" puts month first, and
	 * every other value gives 1.
	 */
	private static int findMMIndex(String ymd) {
		if ("MM-dd-yyyy".equals(ymd)) {
			return 0;
		} else if ("dd-MM-yyyy".equals(ymd)) {
			return 1;
		} else if ("yyyy-MM-dd".equals(ymd)) {
			return 1;
		}
		return 1;
	}

	/**
	 * A depth-first search in child order that returns the first DatePicker found, or null when
	 * the group is null or holds none.
	 */
	private static DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}

		return null;
	}

}
