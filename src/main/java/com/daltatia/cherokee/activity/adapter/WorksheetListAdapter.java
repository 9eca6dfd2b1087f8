/*
 * Backs a list of worksheet records. getView builds one row per WorksheetVo, showing its title,
 * deal date, salesman, a status label and a deal price, and attaches tap and long-press handlers
 * that depend on the status. Each row carries its order id as its view tag, and remove(View) reads
 * that tag back to drop the matching record from the list and redraw. The held WorksheetActivity
 * is used both to inflate rows and to start the add screen.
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
import com.daltatia.cherokee.activity.EditWorksheetPopupWindow;
import com.daltatia.cherokee.activity.RefreshableListView;
import com.daltatia.cherokee.activity.WorksheetActivity;
import com.daltatia.cherokee.activity.WorksheetAddActivity;
import com.daltatia.cherokee.vo.WorksheetVo;
import com.lidroid.xutils.BitmapUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WorksheetListAdapter extends BaseAdapter {
	
	
	/**
	 * The constructor replaces this with the caller's list, so removals here and changes made by
	 * the caller act on the same list object.
	 */
	List<WorksheetVo> worksheetVos = new LinkedList<WorksheetVo>();
	WorksheetActivity context;
	 RefreshableListView refreshableListView;
	 BitmapUtils bitmapUtils;
	
	public WorksheetListAdapter(WorksheetActivity context ,List<WorksheetVo> worksheetVos){
		this.worksheetVos = worksheetVos;
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		if(worksheetVos != null && !worksheetVos.isEmpty())
			return worksheetVos.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(worksheetVos != null && !worksheetVos.isEmpty())
			return worksheetVos.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids; the order id is kept in the row's tag instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so no text or listeners
		// from an earlier row carry over.
		final View worksheetItemView = LayoutInflater.from(context).inflate(R.layout.worksheet_list_item_layout, null);
		TextView titleView = (TextView) worksheetItemView.findViewById(R.id.worksheet_list_item_title_txt);
		TextView dealDateView = (TextView) worksheetItemView.findViewById(R.id.worksheet_list_item_deal_date_txt);
		TextView salesmanView = (TextView) worksheetItemView.findViewById(R.id.worksheet_list_item_salesman_txt);
		TextView statusView = (TextView) worksheetItemView.findViewById(R.id.worksheet_list_item_status_txt);
		TextView dealPriceView = (TextView) worksheetItemView.findViewById(R.id.worksheet_list_item_deal_price_txt);
		
		final WorksheetVo worksheetVo = worksheetVos.get(position);
		// remove(View) later reads this tag through toString to find this record again.
		worksheetItemView.setTag(worksheetVo.getOrderId());

		// An empty title leaves whatever text the layout gives the title view.
		if(!TextUtils.isEmpty(worksheetVo.getTitle())){
			titleView.setText(worksheetVo.getTitle());
		}
		dealDateView.setText(worksheetVo.getDealDate());
		salesmanView.setText(worksheetVo.getSalesman());
		// Status "1" and "2" get their own labels, and any other code, such as "0", keeps the
		// default label. getStatus() must not be null, since equals is called on it.
		String status = "待处理";
		if(worksheetVo.getStatus().equals("1")){
			status = "已成交";
		}else if(worksheetVo.getStatus().equals("2")){
			status = "已撤销";
		}
		statusView.setText(status);
		// A price such as "35" shows as "35万元", and an empty or null price shows nothing.
		dealPriceView.setText(TextUtils.isEmpty(worksheetVo.getDealPrice())?"":worksheetVo.getDealPrice()+"万元");
		
		// Only rows with status "0" open WorksheetAddActivity on tap, passing the order id as a
		// string extra.
		if(worksheetVo.getStatus().equals("0")){
			worksheetItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WorksheetAddActivity.class);
					intent.putExtra("orderId", ""+worksheetVo.getOrderId());
					context.startActivity(intent);
				}
			});
		}
		//撤销状态不加长按事件。
		if(!worksheetVo.getStatus().equals("2")){
			worksheetItemView.setOnLongClickListener(new View.OnLongClickListener() {
			
				@Override
				public boolean onLongClick(View v) {
					new EditWorksheetPopupWindow(WorksheetListAdapter.this ,worksheetItemView ,worksheetVo);
					// Returning true marks the long press as handled, so a tap is not also
					// delivered for the same touch.
					return true;
				}
			});
		}
		return worksheetItemView;
	}

	/**
	 * Despite its name, this returns the worksheet list.
	 */
	public List<WorksheetVo> getMailVos() {
		return worksheetVos;
	}

	public void setWorksheetVos(List<WorksheetVo> worksheetVos) {
		this.worksheetVos = worksheetVos;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(WorksheetActivity context) {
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
	 * The view must be a row built by getView so that its tag holds an order id. The matching
	 * record is removed, and then the list is told to redraw.
	 */
	public void remove(View view) {
		String orderId  = view.getTag().toString();
		remove(orderId);
		this.notifyDataSetChanged();
	}

	private void remove(String orderId) {
		if(worksheetVos ==null || orderId==null){
			return;
		}
		Iterator<WorksheetVo> itr = worksheetVos.iterator();
		while(itr.hasNext()){
			WorksheetVo worksheetVo = itr.next();
			// Ids are compared as text, so the tag's text must equal the id's text. Only the first
			// match is removed before the loop stops.
			if(orderId.equals(worksheetVo.getOrderId().toString())){
				itr.remove();
				break;
			}
		}
	}
	
}
