/*
 * Binds a list of offers to inventory rows and opens an edit menu for the tapped one. Each getView
 * call inflates a fresh row and fills it with the title, licence date, a retail or deal price,
 * mileage and colour, and a stock-age or sale line. The offer id is stored as the row's tag, and
 * both the click handler and remove(View) read it back. A tap serializes the offer to JSON with
 * Gson and starts OfferEditMenuActivity through the host's startActivityForResult. The adapter
 * keeps the caller's list itself, so removals change that list.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.InventoryOfferListActivity;
import com.daltatia.cherokee.activity.OfferEditMenuActivity;
import com.daltatia.cherokee.activity.RefreshableListView;
import com.daltatia.cherokee.utils.DateUtils;
import com.daltatia.cherokee.utils.OfferHelper;
import com.daltatia.cherokee.vo.OfferVo;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class InventoryOfferListAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor and setOfferVos with the caller's list, so it can become null;
	 * getCount and getItem guard against that.
	 */
	List<OfferVo> offerVos = new LinkedList<OfferVo>();
	InventoryOfferListActivity fragment;
	Activity context;
	/**
	 * Null until setManagerType is called; sent only for offers that are not selling, draft or
	 * re-draft, under the "selling" extra key.
	 */
	String managerType;

	public InventoryOfferListAdapter(Activity context, InventoryOfferListActivity fragment,
			List<OfferVo> offerVos) {
		super();
		this.offerVos = offerVos;
		this.context = context;
		this.fragment = fragment;
	}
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
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return offerVos != null && !offerVos.isEmpty() ? offerVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null for a null or empty list; otherwise the position must be below size().
		return offerVos != null && !offerVos.isEmpty() ? offerVos.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts for later rows after a remove.
		return position;
	}

	RefreshableListView refreshableListView;

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View offerItemView = LayoutInflater.from(context).inflate(
				R.layout.inventory_offer_list_item_layout, null);
		TextView titleView = (TextView) offerItemView.findViewById(R.id.inventory_item_offer_title_txt);

		TextView retailView = (TextView) offerItemView.findViewById(R.id.inventory_item_retail_txt);
		TextView mileageView = (TextView) offerItemView.findViewById(R.id.inventory_item_mileage_txt);
		TextView cycleView = (TextView) offerItemView.findViewById(R.id.inventory_item_cycle_txt);
		TextView licenceDateView = (TextView) offerItemView.findViewById(R.id.inventory_item_licence_date_txt);
		// No null check here, since the list view asks only for positions below getCount().
		final OfferVo offerVo = offerVos.get(position);

		// The tag holds the offer id; onClick and remove(View) turn it back into a string with
		// toString().
		offerItemView.setTag(offerVo.getOfferId());
		titleView.setText(offerVo.getTitle());

		// TextUtils.isEmpty is true for both null and "", and either case shows the no-info
		// string.
		licenceDateView.setText(TextUtils.isEmpty(offerVo.getLicenceDate()) ? context.getResources().getString(
				R.string.f_licenceDate_no_info) : offerVo.getLicenceDate());
		String price;
		// Unsold offers show the retail price and others show the deal price, e.g. label + " ¥" +
		// retail + unit string.
		if (OfferHelper.isNotSold(offerVo)) {
			price = new StringBuilder(context.getResources().getString(R.string.f_retail_info_without_star))
					.append(" ¥").append(offerVo.getRetail())
					.append(context.getResources().getString(R.string.f_price_unit)).toString();
		} else {
			price = new StringBuilder(context.getResources().getString(R.string.f_deal_info_without_star))
					.append(" ¥").append(offerVo.getDeal())
					.append(context.getResources().getString(R.string.f_price_unit)).toString();
		}
		retailView.setText(price);
		mileageView.setText(new StringBuilder().append(offerVo.getMileage()).append(" ")
				.append(offerVo.getMileageUnit()).append(" / ").append(offerVo.getColor()).toString());
		// Unsold offers with dayNum 12 give "在库 12天"; otherwise "已售" is followed by the formatted
		// sale time.
		cycleView.setText(OfferHelper.isNotSold(offerVo) ? "在库 " + offerVo.getDayNum() + "天" : "已售"
				+ DateUtils.formateDealTime(offerVo.getSaleTime()));
		offerItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selling, draft and re-draft offers send the fixed value "selling" under
				// "offer_manager_type". Every other offer sends managerType under the key
				// "selling". Both branches add offerId and the JSON.
				if (OfferHelper.isSelling(offerVo) || OfferHelper.isDraft(offerVo)||OfferHelper.isReDraft(offerVo)) {

					Intent intent = new Intent(context, OfferEditMenuActivity.class);
					Gson gson = new Gson();
					String offervo = gson.toJson(offerVo);
					intent.putExtra("offer_manager_type", "selling");
					intent.putExtra("offerId", offerItemView.getTag().toString());
					intent.putExtra("offervo", offervo);
					// Request code 110 routes the result to the host's onActivityResult.
					fragment.startActivityForResult(intent, 110);
				} else {
					Intent intent = new Intent(context, OfferEditMenuActivity.class);
					Gson gson = new Gson();
					String offervo = gson.toJson(offerVo);
					intent.putExtra("offervo", offervo);
					intent.putExtra("offerId", offerItemView.getTag().toString());
					intent.putExtra("selling", managerType);
					fragment.startActivityForResult(intent, 110);
				}
			}
		});
		return offerItemView;

	}

	/**
	 * A linear scan that compares each offer id's string form with offerId and returns the first
	 * match. It returns null when the list or id is null or nothing matches.
	 */
	public OfferVo getOfferVo(String offerId) {
		if (offerVos != null && offerId != null) {
			Iterator<OfferVo> itr = offerVos.iterator();
			while (itr.hasNext()) {
				OfferVo offerVo = itr.next();
				if (offerId.equals(offerVo.getOfferId().toString())) {
					return offerVo;
				}
			}

		}
		return null;

	}
	/**
	 * The view must carry an offer id as its tag. notifyDataSetChanged runs even when no offer
	 * matched.
	 */
	public void remove(View view){
		remove(view.getTag().toString());
		notifyDataSetChanged();
	}
	/**
	 * Only the first match is dropped. Iterator.remove avoids ConcurrentModificationException and
	 * changes the list the caller passed in.
	 */
	private void remove(String offerId) {
		if (offerVos != null && offerId != null) {
			Iterator<OfferVo> itr = offerVos.iterator();
			while (itr.hasNext()) {
				OfferVo offerVo = itr.next();
				if (offerId.equals(offerVo.getOfferId().toString())) {
					itr.remove();
					return;
				}
			}

		} 

	}	
}
