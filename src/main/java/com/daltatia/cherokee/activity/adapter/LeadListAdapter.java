/*
 * Binds lead records to list rows. Each row shows the customer, the offer title, the appointment
 * date, the source, the phone number and the assigned user. Every row is tagged with its lead id.
 * A tap opens LeadEditMenuActivity with the lead and offer ids in a Bundle. A long press builds an
 * EditLeadPopupWindow from this adapter, the tagged row and the lead, which is the pairing that
 * remove(View) needs to drop the row.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.EditLeadPopupWindow;
import com.daltatia.cherokee.activity.LeadActivity;
import com.daltatia.cherokee.activity.LeadEditMenuActivity;
import com.daltatia.cherokee.activity.RefreshableListView;
import com.daltatia.cherokee.vo.LeadVo;
import com.lidroid.xutils.BitmapUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LeadListAdapter extends BaseAdapter {

	/**
	 * The constructor swaps in the caller's list, which may be null; the count and item methods
	 * check for that.
	 */
	List<LeadVo> leadVos = new LinkedList<LeadVo>();

	BitmapUtils bitmapUtils;
	LeadActivity context;
	public LeadListAdapter(LeadActivity context, List<LeadVo> leadVos) {
		super();
		this.leadVos = leadVos;
		this.context = context;
		// Built from the LeadActivity, which serves as the Android context.
		bitmapUtils = new BitmapUtils(context);
	}


	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return leadVos != null && !leadVos.isEmpty() ? leadVos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null for a null or empty list; otherwise the position must be below size().
		return leadVos != null && !leadVos.isEmpty() ? leadVos.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	RefreshableListView refreshableListView;

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so per-row tags and listeners never carry over
		// between leads.
		final View leadItemView = LayoutInflater.from(context).inflate(
				R.layout.lead_list_item_layout, null);
		TextView customerView = (TextView) leadItemView.findViewById(R.id.lead_list_item_customer_txt);

		TextView offerTitleView = (TextView) leadItemView.findViewById(R.id.lead_list_item_offer_title_txt);
		TextView appointmentDateView = (TextView) leadItemView.findViewById(R.id.lead_list_item_appointment_date_txt);
		TextView sourceView = (TextView) leadItemView.findViewById(R.id.lead_list_item_source_txt);
		TextView statusView = (TextView) leadItemView.findViewById(R.id.lead_list_item_status_txt);
		TextView assignedUserView = (TextView) leadItemView.findViewById(R.id.lead_list_item_assigned_user_txt);
		final LeadVo leadVo = leadVos.get(position);
		leadItemView.setTag(leadVo.getLeadsId());
		customerView.setText(leadVo.getCustomerName());
		// Each lead must carry an offer, because its title is read without a null check.
		offerTitleView.setText(leadVo.getOfferVo().getTitle());
		appointmentDateView.setText(leadVo.getAppointmentDate());
		sourceView.setText(leadVo.getSourceName());
		statusView.setText(leadVo.getPhone());
		assignedUserView.setText(leadVo.getAssignedUserName());
		leadItemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	  Intent intent=new Intent(context,LeadEditMenuActivity.class);
		          Bundle bd=new Bundle();
		          // Both ids go in as Serializable values, so the receiver reads them with
		          // getSerializable.
		          bd.putSerializable("leadId",leadVo.getLeadsId() );
		          bd.putSerializable("offerId",leadVo.getOfferId() );
		          intent.putExtras(bd);
		          // Uses a plain startActivity, so no result comes back to this adapter.
		          context.startActivity(intent);
	                
			}
		});
		leadItemView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				new EditLeadPopupWindow(LeadListAdapter.this, leadItemView, leadVo);
				// Returning true consumes the long press, so the click listener does not fire as
				// well.
				return true;
			}
		});
		return leadItemView;

	}

	public List<LeadVo> getleadVos() {
		return leadVos;
	}

	public void setleadVos(List<LeadVo> leadVos) {
		this.leadVos = leadVos;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(LeadActivity context) {
		this.context = context;
	}

	public RefreshableListView getRefreshableListView() {
		return refreshableListView;
	}

	public void setRefreshableListView(RefreshableListView refreshableListView) {
		this.refreshableListView = refreshableListView;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public void setBitmapUtils(BitmapUtils bitmapUtils) {
		this.bitmapUtils = bitmapUtils;
	}
	/**
	 * The view's tag must hold a lead id. The list is refreshed even when nothing was removed.
	 */
	public void remove(View view){
		remove(view.getTag().toString());
		notifyDataSetChanged();
	}

	/**
	 * Matches on the string form of each lead id and drops only the first match through the
	 * iterator, changing the caller's list.
	 */
	private void remove(String leadId) {
		if (leadVos != null && leadId != null) {
			Iterator<LeadVo> itr = leadVos.iterator();
			while (itr.hasNext()) {
				LeadVo leadVo = itr.next();
				if (leadId.equals(leadVo.getLeadsId().toString())) {
					itr.remove();
					return;
				}
			}
		}

	}
}
