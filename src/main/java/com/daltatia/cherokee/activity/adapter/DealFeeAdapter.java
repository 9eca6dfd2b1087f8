/*
 * Shows the names of a list of SettingsVo entries, one freshly inflated row per entry. The
 * ListView field is only stored and returned through its setter and getter.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.vo.SettingsVo;

import java.util.List;

public class DealFeeAdapter extends BaseAdapter {
	Activity context;
	List<SettingsVo> settingsVos;
	ListView listView;

	public DealFeeAdapter(Activity activity, List<SettingsVo> settingsVos) {
		this.context = activity;
		this.settingsVos = settingsVos;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem then returns null.
		return settingsVos == null ? 0 : settingsVos.size();
	}

	@Override
	public Object getItem(int position) {
		return settingsVos == null ? null : settingsVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View dealFeeItemView = LayoutInflater.from(context).inflate(R.layout.worksheet_add_deal_fee_item_layout, null);
		TextView name = (TextView) dealFeeItemView.findViewById(R.id.worksheet_add_deal_fee_item_text);
		
		// Assumes a non-null list and a position below its size, which holds when the count above
		// drives the calls.
		SettingsVo settingsVo = settingsVos.get(position);
		name.setText(settingsVo.getName());
		
		return dealFeeItemView;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

}
