/*
 * Fills a dialog list with transmission names. Tapping one stores a converted form in the offer
 * detail JSON in shared preferences, shows the plain name in the given text view and dismisses the
 * dialog.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.OfferInfoVPTrans;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.google.gson.Gson;

import java.util.List;

public class GearboxAdapter extends BaseAdapter {

	private List<String> gearboxs;
	private Context context;
	private AlertDialog dialog;
	private TextView et;

	public GearboxAdapter(List<String> gearboxs, Context context,
			AlertDialog dialog, TextView et) {
		this.gearboxs = gearboxs;
		this.context = context;
		this.dialog = dialog;
		this.et = et;
	}

	@Override
	public int getCount() {
		return gearboxs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the name; the string has to be read from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled, so the click listener is set again on each bind to capture this row's
		// name.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_child_item, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.list_child_item_txt);
		final String name = gearboxs.get(position);
		tv.setText(name);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Gson g = new Gson();
				OfferDetailVo offerDetailVo = g.fromJson(
						SharedPreferenceUtils.getOfferDetailVo(context),
						OfferDetailVo.class);
				// The stored value comes from transmissionV2P, while the text view gets the name
				// as displayed.
				offerDetailVo.setTransmission(OfferInfoVPTrans
						.transmissionV2P(name));
				SharedPreferenceUtils.addOfferDetailVo(context,
						g.toJson(offerDetailVo));
				et.setText(name);
				dialog.dismiss();
			}
		});

		return convertView;
	}
}
