/*
 * Backs a list view with Option entries. Each row inflates a fresh item layout and shows the
 * entry's name, while getItemValue gives the matching value for the same position. fillList
 * appends entries and clear swaps in a new empty list; both then notify the view to redraw.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.vo.Option;

import java.util.ArrayList;
import java.util.List;

public class ArrayListAdapter extends BaseAdapter {

	private List<Option> list = new ArrayList<Option>();

	Activity context;

	public ArrayListAdapter(Activity context) {
		this.context = context;
	}

	public ArrayListAdapter(Activity context, List<Option> list) {
		this.context = context;
		this.list = list;
	}

	public List<Option> getList() {
		return list;
	}

	/**
	 * Appends to the list object the adapter holds, including one passed to the constructor, so
	 * that caller's list grows too.
	 */
	public void fillList(List<Option> options) {
		list.addAll(options);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		// Returns null for a position at or past the end, or for a null entry.
		if (list.size() > position) {
			Option op = list.get(position);
			if (op != null) {
				return op.getName();
			}
		}

		return null;
	}

	public String getItemValue(int position) {
		if (list.size() > position) {
			Option op = list.get(position);
			if (op != null) {
				return op.getValue();
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.array_list_adapter_item_layout, parent, false);

		TextView text = (TextView) view
				.findViewById(R.id.array_list_adapter_item_txt);
		text.setText(getItem(position));

		return view;

	}

	public void clear() {
		// Replaces the list rather than emptying it, so a list obtained earlier from getList keeps
		// its entries.
		list = new ArrayList<Option>();
		this.notifyDataSetChanged();
	}

}
