/*
 * Backs a plain offer list whose positions map one to one onto offerVos, with no header row. Each
 * row shows image, title, price, licence date (or a resource fallback) and mileage with colour,
 * and is tagged with its offer id. A tap routes on offer status through OfferHelper: selling,
 * draft and re-draft offers open the edit menu with the whole offer as JSON, others open the
 * detail screen for result. A long press opens SelectOfferPopupWindow, and remove(View) drops the
 * offer whose id is on the row's tag.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.OfferDetailActivity;
import com.daltatia.cherokee.activity.OfferEditMenuActivity;
import com.daltatia.cherokee.activity.RefreshableListView;
import com.daltatia.cherokee.activity.SelectOfferPopupWindow;
import com.daltatia.cherokee.utils.OfferHelper;
import com.daltatia.cherokee.vo.OfferVo;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OfferListAdapter2 extends BaseAdapter {

	List<OfferVo> offerVos = new LinkedList<OfferVo>();

	Activity context;
	BitmapUtils bitmapUtils;

	RefreshableListView refreshableListView;
	
	/**
	 * Passed to the popup and as the "selling" extra on the detail path; the edit-menu path always
	 * sends "selling" instead.
	 */
	String managerType;

	public String getManagerType() {
		return managerType;
	}

	public void setManagerType(String managerType) {
		this.managerType = managerType;
	}

	public List<OfferVo> getOfferVos() {
		return offerVos;
	}

	public void setOfferVos(List<OfferVo> offerVos) {
		this.offerVos = offerVos;
	}

	public RefreshableListView getRefreshableListView() {
		return refreshableListView;
	}

	public void setRefreshableListView(RefreshableListView refreshableListView) {
		this.refreshableListView = refreshableListView;
	}

	public Activity getContext() {
		return context;
	}

	public OfferListAdapter2(Activity c, List<OfferVo> offerVos) {
		this.offerVos = offerVos;
		context = c;
		bitmapUtils = new BitmapUtils(c);
	}

	@Override
	public int getCount() {
		// Null and empty lists both count as zero rows.
		if (offerVos != null && !offerVos.isEmpty()) {
			return offerVos.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (offerVos != null && !offerVos.isEmpty()) {
			return offerVos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// A new row is inflated on each call; convertView is not reused.
		final View offerItemView = LayoutInflater.from(context).inflate(
				R.layout.offer_list_item_layout, null);
		TextView offerTitle = (TextView) offerItemView
				.findViewById(R.id.car_list_item_name_txt);
		TextView offerRetail = (TextView) offerItemView
				.findViewById(R.id.car_list_item_retail_txt);
		TextView offerMileage = (TextView) offerItemView
				.findViewById(R.id.car_list_item_mileage_txt);
		ImageView offerIamge = (ImageView) offerItemView
				.findViewById(R.id.car_list_item_image);
		TextView offerLicenceDate = (TextView) offerItemView
		            .findViewById(R.id.car_list_item_licence_date_txt);

		final OfferVo offerVo = offerVos.get(position);
		if (offerVo.getImagePath() != null) {
	        bitmapUtils.display(offerIamge, offerVo.getImagePath());
	        offerIamge.setTag(offerVo.getImagePath());
	    } else {
	        offerIamge.setImageResource(R.drawable.blank_car);
	    }		offerItemView.setTag(offerVo.getOfferId());
		offerTitle.setText(offerVo.getTitle());
		// Price is "￥ " + retail + the f_price_unit string, e.g. retail "8.8" gives "￥ 8.8"
		// followed by that unit.
		offerRetail.setText("￥ " + offerVo.getRetail() + context.getResources().getString(R.string.f_price_unit));
		// An empty or null licence date shows the f_licenceDate_no_info string instead.
		offerLicenceDate.setText(TextUtils.isEmpty(offerVo.getLicenceDate()) ? context.getResources().getString(R.string.f_licenceDate_no_info) : offerVo.getLicenceDate());
		// Spaces separate the parts, e.g. mileage 3, unit "km", colour "white" give "3 km /
		// white".
		offerMileage.setText(offerVo.getMileage() + " "
				+ offerVo.getMileageUnit() + " / " + offerVo.getColor());
		

		offerItemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				new SelectOfferPopupWindow(
						OfferListAdapter2.this, offerItemView,
						offerVo, managerType);

				// Returning true consumes the long press.
				return true;
			}

		});
		offerItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selling, draft and re-draft offers go to editing; any other status opens the
				// read-only detail screen.
				if (OfferHelper.isSelling(offerVo)
						|| OfferHelper.isDraft(offerVo)
						|| OfferHelper.isReDraft(offerVo)) {
					Intent intent = new Intent(context, OfferEditMenuActivity.class);
					
					// The full offer is sent as JSON, so the edit menu receives more than the id.
					Gson gson = new Gson();  
					String offervo =  gson.toJson(offerVo);
					intent.putExtra("offer_manager_type", "selling");
					intent.putExtra("offerId", offerItemView.getTag().toString());
					intent.putExtra("offervo", offervo); 

					// Started without a result here, while the detail branch asks for result code
					// 100.
					context.startActivity(intent);
					
				} else {
					Intent intent = new Intent(context,
							OfferDetailActivity.class);
					intent.putExtra("offerId", offerItemView.getTag().toString());
					intent.putExtra("selling", managerType);
					context.startActivityForResult(intent, 100);
					
				}

			}
		});

		return offerItemView;
	}

	/**
	 * First offer whose id string equals offerId, or null when the list or offerId is null or
	 * nothing matches.
	 */
	public OfferVo getOfferVo(String offerId) {
		if (offerVos != null && offerId != null) {
			for (OfferVo offerVo : offerVos) {
				if (offerId.equals(offerVo.getOfferId().toString())) {
					return offerVo;
				}
			}
		}
		return null;
	}

	/**
	 * v must carry an offer id as its tag; the list is redrawn after the removal.
	 */
	public void remove(View v) {
		remove(v.getTag().toString());
		this.notifyDataSetChanged();

	}

	/**
	 * Removes at most one offer, the first with a matching id, through the iterator so the loop
	 * stays valid.
	 */
	private void remove(String offerId) {
		if (offerVos != null && offerId != null) {
			Iterator<OfferVo> itr = offerVos.iterator();
			while (itr.hasNext()) {
				OfferVo offerVo = itr.next();
				if (offerId.equals(offerVo.getOfferId().toString())) {
					itr.remove();
					break;
				}
			}
		}
	}

}
