/*
 * Shows a pick list for one level of a make, model, series and type choice, selected by mmtCode
 * "0" to "3". A tap saves the picked name, and for some levels its value, to shared preferences.
 * It then clears every saved level below it and finishes the host activity. Level "3" also styles
 * rows from each option's group and black flags.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.GeneralListActivity;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.vo.Option;

import java.util.LinkedList;
import java.util.List;

public class GeneralListAdapter extends BaseAdapter {

	ListView ListView;
	List<Option> options = new LinkedList<Option>();
	GeneralListActivity context;
	String mmtCode;

	public GeneralListAdapter(GeneralListActivity context, List<Option> options,
			String mmtCode) {
		this.options = options;
		this.context = context;
		this.mmtCode = mmtCode;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, and getItem then returns null.
		return (options == null || options.isEmpty()) ? 0 : options.size();
	}

	@Override
	public Object getItem(int position) {
		return (options == null || options.isEmpty()) ? null : options
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Option option = options.get(position);

		View listItemLayoutView = LayoutInflater.from(context).inflate(
				R.layout.general_list_item_layout, null);

		// In level "3", an option whose group is "true" shows the split-up layout above it. Other
		// rows keep the layout's default visibility; since each call inflates a new row, no
		// earlier visibility carries over.
		if (mmtCode.equals("3")
				&& !TextUtils.isEmpty(option.getGroup())
				&& option.getGroup().equals("true")) {
			LinearLayout li = (LinearLayout) listItemLayoutView
					.findViewById(R.id.general_list_item_split_up);
			li.setVisibility(View.VISIBLE);
		}
		TextView titleView = (TextView) listItemLayoutView
				.findViewById(R.id.general_list_item_title_txt);

		listItemLayoutView.setTag(option.getValue());
		titleView.setText(option.getName());

		View listItemView = listItemLayoutView
				.findViewById(R.id.general_list_item_title);
		// In level "3", getBlack must not be null. "false" greys the title, while any other value
		// leaves the layout's colour.
		if (mmtCode.equals("3") && option.getBlack().equals("false"))
			titleView.setTextColor(Color.LTGRAY);

		listItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each branch clears the levels below the chosen one. For example, a new make
				// removes model, model id, series, type and type id, so no earlier lower choice
				// survives.
				if (mmtCode.equals("0")) {
					SharedPreferenceUtils.addMake(context, option.getName());
					SharedPreferenceUtils.addMakeId(context, option.getValue());
					SharedPreferenceUtils.removeModel(context);
					SharedPreferenceUtils.removeModelId(context);
					SharedPreferenceUtils.removeSeries(context);
					SharedPreferenceUtils.removeType(context);
					SharedPreferenceUtils.removeTypeId(context);
				}
				else if (mmtCode.equals("1")) {
					SharedPreferenceUtils.addModel(context, option.getName());
					SharedPreferenceUtils
							.addModelId(context, option.getValue());
					SharedPreferenceUtils.removeSeries(context);
					SharedPreferenceUtils.removeType(context);
					SharedPreferenceUtils.removeTypeId(context);

				} else if (mmtCode.equals("2")) {
					SharedPreferenceUtils.addSeries(context, option.getName());
					SharedPreferenceUtils.removeType(context);
					SharedPreferenceUtils.removeTypeId(context);
				} else if (mmtCode.equals("3")) {
					// Type and type id are removed before adding, so an option with an empty value
					// leaves no type id from an earlier pick.
					SharedPreferenceUtils.removeType(context);
					SharedPreferenceUtils.removeTypeId(context);
					SharedPreferenceUtils.addType(context, option.getName());
					if (!TextUtils.isEmpty(option.getValue())) {
						SharedPreferenceUtils.addTypeId(context,
								option.getValue());
					}
				}

				// Finishes for every mmtCode, including values outside "0" to "3", which store
				// nothing.
				context.finish();
			}
		});

		return listItemLayoutView;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(GeneralListActivity context) {
		this.context = context;
	}

}
