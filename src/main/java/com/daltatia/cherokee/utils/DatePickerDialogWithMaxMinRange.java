/*
 * A date picker dialog that limits the chosen date to an optional lower and upper bound and can
 * retitle itself with the picked year. Both constructors start the platform dialog on the current
 * date. They then call datePickerDialog, which copies the bounds. On newer API levels it passes
 * the bounds to the DatePicker. On older ones it sets m_fired so that onDateChanged clamps each
 * change itself. When titleFlag is set, onDateChanged also looks up the year in seriesList to
 * choose the title text.
 */
package com.daltatia.cherokee.utils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;

import com.daltatia.cherokee.vo.Option;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialogWithMaxMinRange extends DatePickerDialog {

    /**
     * Max Year
     */
    private int maxYear = 0;

    /**
     * Max Month
     */
    private int maxMonth = 0;

    /**
     * Max Day
     */
    private int maxDay = 0;

    /**
     * Min Year
     */
    private int minYear = 0;

    /**
     * Min Month
     */
    private int minMonth = 0;

    /**
     * Min Day
     */
    private int minDay = 0;

    /**
     * Max Date
     */
    private Calendar m_maxDateCalendar;

    /**
     * Min Date
     */
    private Calendar m_minDateCalendar;

    /**
     * Current Calendar
     */
    private Calendar m_calendar;

    /**
     * Fired Switch
     */
    private boolean m_fired = false;

    /**
     * When true, every date change replaces the title with the picked year's label.
     */
    private boolean titleFlag = false;

    /**
     * Holds the options searched by year label in onDateChanged; the second constructor replaces
     * it with the caller's list.
     */
    List<Option> seriesList = new ArrayList<Option>();

    /**
     * Contructor
     *
     * @param p_context
     * @param p_callBack
     * @param p_minCalendar
     * @param p_maxCalendar
     * @param p_currentCalendar
     */
    @SuppressLint("NewApi")
    public DatePickerDialogWithMaxMinRange(Context p_context, OnDateSetListener p_callBack, Calendar p_minCalendar, Calendar p_maxCalendar,
                                           Calendar p_currentCalendar) {
        // The platform dialog takes a zero-based month, which is exactly what Calendar.MONTH
        // returns, so no conversion is needed.
        super(p_context, p_callBack, p_currentCalendar.get(Calendar.YEAR), p_currentCalendar.get(Calendar.MONTH), p_currentCalendar
                .get(Calendar.DAY_OF_MONTH));
        // This runs after super because it needs getDatePicker(), which exists only once the base
        // dialog is built.
        datePickerDialog(p_context, p_callBack, p_minCalendar, p_maxCalendar, p_currentCalendar);
    }

    public DatePickerDialogWithMaxMinRange(Context p_context, OnDateSetListener p_callBack, Calendar p_minCalendar, Calendar p_maxCalendar,
                                           Calendar p_currentCalendar, boolean p_titleFlag, String p_orginalTitle, List<Option> p_seriesList) {
        super(p_context, p_callBack, p_currentCalendar.get(Calendar.YEAR), p_currentCalendar.get(Calendar.MONTH), p_currentCalendar
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialog(p_context, p_callBack, p_minCalendar, p_maxCalendar, p_currentCalendar);
        this.titleFlag = p_titleFlag;
        this.seriesList = p_seriesList;
        // This sets the starting title; later changes replace it only when p_titleFlag is true.
        super.setTitle(p_orginalTitle);
    }

    /**
     * Common Contruct Mehtod
     *
     * @param p_context
     * @param p_callBack
     * @param p_minCalendar
     * @param p_maxCalendar
     * @param p_currentCalendar
     */
    @SuppressLint("NewApi")
    private void datePickerDialog(Context p_context, OnDateSetListener p_callBack, Calendar p_minCalendar, Calendar p_maxCalendar,
                                  Calendar p_currentCalendar) {

        if (p_minCalendar != null) {
            // The bounds are cloned, so the caller can change its own Calendar afterwards without
            // moving the limits.
            m_minDateCalendar = (Calendar) p_minCalendar.clone();
            // The split fields are what onDateChanged passes to updateDate when it snaps back to
            // this bound.
            minDay = m_minDateCalendar.get(Calendar.DAY_OF_MONTH);
            minMonth = m_minDateCalendar.get(Calendar.MONTH);
            minYear = m_minDateCalendar.get(Calendar.YEAR);
        }
        if (p_maxCalendar != null) {
            m_maxDateCalendar = (Calendar) p_maxCalendar.clone();
            maxDay = m_maxDateCalendar.get(Calendar.DAY_OF_MONTH);
            maxMonth = m_maxDateCalendar.get(Calendar.MONTH);
            maxYear = m_maxDateCalendar.get(Calendar.YEAR);
        }
        // A private working copy that onDateChanged overwrites on each change. It keeps the time
        // of day of p_currentCalendar.
        m_calendar = (Calendar) p_currentCalendar.clone();

        if (p_minCalendar != null) {
            try {
                // From HONEYCOMB on, the DatePicker enforces the bound itself. Below that, m_fired
                // switches on the manual clamping in onDateChanged. If the call throws, the error
                // is ignored and m_fired stays false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    m_fired = false;
                    this.getDatePicker().setMinDate(m_minDateCalendar.getTime().getTime());
                } else {
                    m_fired = true;
                }
            } catch (Throwable ex) {
            }
        }

        if (p_maxCalendar != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    m_fired = false;
                    this.getDatePicker().setMaxDate(m_maxDateCalendar.getTime().getTime());
                } else {
                    m_fired = true;
                }
            } catch (Throwable ex) {
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker p_view, int p_year, int p_monthOfYear, int p_dayOfMonth) {
        super.onDateChanged(p_view, p_year, p_monthOfYear, p_dayOfMonth);
        // This runs only when the bounds could not be handed to the DatePicker.
        if (m_fired) {
            // Only year, month and day are replaced. The comparisons below therefore also weigh
            // the time fields kept from the current calendar against those of each bound.
            m_calendar.set(Calendar.YEAR, p_year);
            m_calendar.set(Calendar.MONTH, p_monthOfYear);
            m_calendar.set(Calendar.DAY_OF_MONTH, p_dayOfMonth);
            // Compare Year Max Month Max Date
            if (m_maxDateCalendar != null && m_calendar.after(m_maxDateCalendar)) {
                m_fired = true;
                // Limits the month index to 11, the last zero-based month that updateDate is
                // given.
                if (maxMonth > 11) {
                    maxMonth = 11;
                }
                p_view.updateDate(maxYear, maxMonth, maxDay);
                // Compare Year Min Date
            } else if (m_minDateCalendar != null && m_calendar.before(m_minDateCalendar)) {
                m_fired = true;
                if (minMonth > 11) {
                    minMonth = 11;
                }
                p_view.updateDate(minYear, minMonth, minDay);
            } else {
                m_fired = true;
                // An in-range date is passed back to the picker unchanged.
                p_view.updateDate(p_year, p_monthOfYear, p_dayOfMonth);
            }
        }

        if (titleFlag) {
            // Builds the lookup key from the year, a space and a suffix character, e.g. 2015 gives
            // "2015 款", and compares it with Option.getValue().
            String year = p_year + " 款";
            boolean flag = false;
            for (Option item : seriesList) {
                if (item.getValue().equals(year)) {
                    // The short title is used only if a matching option has getBlack() equal to
                    // the exact string "true".
                    if (item.getBlack().equals("true")) {
                        flag = true;
                    }
                }
            }
            if (flag) {
                super.setTitle(p_year + " 款");
            } else {
                // Otherwise a parenthesised note is appended to the year label.
                super.setTitle(p_year + " 款(该年款下暂无车型)");
            }
        }
    }
}
