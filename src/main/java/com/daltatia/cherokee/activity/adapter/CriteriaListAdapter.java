/*
 * Lists saved search criteria with a 1-based number and a name, and lets each row delete its
 * entry. Deleting edits the adapter's list in place, writes the whole list back to shared
 * preferences, then calls onResume(null) on the host activity and shows a success toast.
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
import com.daltatia.cherokee.activity.WholesaleSearchCriteriaActivity;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;

import java.util.List;

public class CriteriaListAdapter extends BaseAdapter{
	
	ListView listView;
	List<CriteriaVo> criteriaVoList;
	Activity context;
	
	public CriteriaListAdapter(Activity context,List<CriteriaVo> criteriaVoList){
		this.criteriaVoList=criteriaVoList;
		this.context=context;
	}
	
	public List<CriteriaVo> getCriteriaVoList() {
		return criteriaVoList;
	}

	public void setCriteriaVoList(List<CriteriaVo> criteriaVoList) {
		this.criteriaVoList = criteriaVoList;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}



	@Override
	public int getCount() {
		// A null list counts as empty, and getItem then returns null.
		return criteriaVoList==null?0:criteriaVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return criteriaVoList==null?null:criteriaVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The adapter's Activity must be a WholesaleSearchCriteriaActivity, or this cast throws
		// ClassCastException.
		final WholesaleSearchCriteriaActivity parentContext = (WholesaleSearchCriteriaActivity) context;
		// A new row is inflated on every call and convertView is ignored, so each row gets its own
		// listener bound to its own position.
		View offerItemView = LayoutInflater.from(context).inflate(R.layout.search_criteria_item_layout, null);
		final int p = position;
		
		TextView no = (TextView) offerItemView.findViewById(R.id.search_criteria_item_no_txt);
		TextView name = (TextView) offerItemView.findViewById(R.id.search_criteria_item_name_txt);
		TextView deleteBtn = (TextView) offerItemView.findViewById(R.id.search_criteria_item_delete_txt);
		
		no.setText(position+1+"");
		name.setText(criteriaVoList.get(position).getName());
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes by the index captured when the row was bound. The list is the same
				// object the caller passed in, so the caller's list changes too.
				criteriaVoList.remove(p);
				SharedPreferenceUtils.addCriteria(context, criteriaVoList);
				parentContext.onResume(null);
				ToastUtils.alertDeleteSuccess(context);
			}
		});
		
		return offerItemView;
	}
	
}
