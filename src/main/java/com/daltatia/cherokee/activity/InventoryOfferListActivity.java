/*
 * A Fragment that pages through the user's offers from the selling or sold endpoint, picked by the
 * "offer_manager_type" argument. onAttach keeps the host activity and onCreateView looks up the
 * views. onActivityCreated then sets the title, builds the adapter and starts the first page load,
 * and the list's header and footer events call loadOfferList. loadOfferList runs one request at a
 * time, posts criteria, token and page number, adds or replaces rows in the shared offerVos list
 * and shows the total in the title. The static init, removeView and offerId fields, set in
 * onActivityResult, let the next onResume skip its reload or remove one offer row.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.InventoryOfferListAdapter;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferVo;
import com.daltatia.cherokee.vo.OfferWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

public class InventoryOfferListActivity extends Fragment {

	ProgressDialog proDia;

	RefreshableListView refreshableListView;

	ImageView title_back_img;

	TextView titleText;

	LinearLayout searchBar;
	
	EditText searchBarEdit;
	
	LinearLayout noMoreOfferBtn;

	InventoryOfferListAdapter offerListAdapter;

	String managerType = null;

	/**
	 * Shared with the adapter, which was given this same list; rows are cleared and added in
	 * place, never replaced, so the adapter shows the changes after notifyDataSetChanged.
	 */
	List<OfferVo> offerVos = new LinkedList<OfferVo>();

	private Activity activity;

	/**
	 * Page number to send next: 1 before any load, incremented after each successful response.
	 * E.g. page 1 loads and pageNo becomes 2; a footer pull sends 2 and leaves 3; a header pull
	 * sends 1 again and leaves 2.
	 */
	private int pageNo = 1;

	private boolean isLoading = false;
	
	/**
	 * Static, like init and removeView, so a value set through one instance of this fragment is
	 * seen by every other instance.
	 */
	static Integer offerId;

	static boolean init = true;
	
	static boolean removeView = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only "selling" and "sold" build the adapter, the refresh listener and the search
		// watcher.
		managerType = getArguments().getString("offer_manager_type");
		

		if ("selling".equals(managerType)) {
			titleText.setText(getResources().getString(R.string.selling_car));
			initOfferList();
			initSearchBar();
		
		} else if ("sold".equals(managerType)) {
			titleText.setText(getResources().getString(R.string.sold_car));
			initOfferList();
			initSearchBar();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_offer_list_inventory,
				container, false);
		titleText = (TextView) v.findViewById(R.id.title_text);
		searchBar = (LinearLayout) v.findViewById(R.id.search_bar);
		searchBarEdit = (EditText)v.findViewById(R.id.search_bar_edit);
		noMoreOfferBtn = (LinearLayout)v.findViewById(R.id.no_more_offer_btn);
		refreshableListView = (RefreshableListView) v
				.findViewById(R.id.inventory_offer_list);
		title_back_img = (ImageView) v.findViewById(R.id.title_back_img);
		title_back_img.setVisibility(View.GONE);
		return v;
	}

	public void initOfferList() {
		offerListAdapter = new InventoryOfferListAdapter(activity, this,
				offerVos);
		offerListAdapter.setManagerType(managerType);
		refreshableListView.setAdapter(offerListAdapter);
		offerListAdapter.setRefreshableListView(refreshableListView);
		// The first load is a footer load, so it asks for the current pageNo (1) without clearing
		// rows; the header load that the following onResume asks for is dropped while this one is
		// pending.
		this.loadOfferList(OnRefreshDataListener.FOOTER);

		refreshableListView.setOnRefreshDataListener(new OnRefreshDataListener() {

			@Override
			public void onRefreshData(int headerOrFooter) {
				loadOfferList(headerOrFooter);
			}
		});

	}
	
	private void initSearchBar(){
		searchBarEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Each edit reuses onResume, which, while init is true, builds a progress dialog
				// and asks for a reload from page 1.
				onResume();
			}
		});
	}

	// headerOrFooter: 0 reloads from the first page, 1 loads the next page
	public void loadOfferList(final int headerOrFooter) {

		// Calls made while a request is pending are dropped, not queued. A search edit dropped
		// that way is loaded once the request ends.
		if (!isLoading) {
			isLoading = true;
			if (OnRefreshDataListener.FOOTER == headerOrFooter) {
				refreshableListView.showPageProgress(true);
			}

			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();

			final int previousPageNo = pageNo;
			if (headerOrFooter == OnRefreshDataListener.HEADER) {
				pageNo = 1;
			}

			String url = null;

			String criteria = searchBarEdit.getText().toString();

			if ("selling".equals(managerType)) {
				url = UrlUtils.SELLING_URL;
				if(TextUtils.isEmpty(criteria)){
					criteria = "";
				}
				params.addBodyParameter("criteria", criteria);
			} else if ("sold".equals(managerType)) {
				url = UrlUtils.SOLD_URL;
				if(TextUtils.isEmpty(criteria)){
					criteria = "";
				}
				params.addBodyParameter("criteria", criteria);
			}
			params.addBodyParameter("token",
					SharedPreferenceUtils.getToken(activity));
			params.addBodyParameter("pageNo", pageNo + "");
			// Kept so the search text can be compared with what was sent once the response
			// arrives.
			final String sentCriteria = criteria;

			httpHelper.send(activity, params, url, new ResponseCallBack() {
				@Override
				public void onSuccess(String responseInfo) {

					isLoading = false;
					refreshableListView.onRefreshComplete(headerOrFooter);

					Gson gson = new Gson();
					// A header load drops all current rows before adding the new page, even when
					// the response parses to null.
					if (headerOrFooter == OnRefreshDataListener.HEADER) {
						offerVos.clear();
					}

					OfferWrapperVo offerWrapperVo = gson.fromJson(
							responseInfo, OfferWrapperVo.class);
					if (offerWrapperVo != null) {
						if (offerWrapperVo.hasOffer())
							offerVos.addAll(offerWrapperVo
									.getOfferVos());
						if ("selling"
								.equals(managerType)) {
							titleText.setText(activity.getResources()
									.getString(R.string.selling_car)+" [ "+offerWrapperVo.getTotal()+" ] ");
						} else if ("sold"
								.equals(managerType)) {
							titleText.setText(activity.getResources()
									.getString(R.string.sold_car)+" [ "+offerWrapperVo.getTotal()+" ] ");
						}
					}
					
					// pageNo is still the page just requested: an empty first page swaps the list
					// for the no-offer view, an empty later page only shows a toast, and any rows
					// bring the list back.
					if(1 == pageNo && (offerWrapperVo == null || !offerWrapperVo.hasOffer())){
						noMoreOfferBtn.setVisibility(View.VISIBLE);
						refreshableListView.setVisibility(View.GONE);
					}else if(offerWrapperVo == null || !offerWrapperVo.hasOffer()){
						ToastUtils.alertNoMoreOffer(activity);
					}else{
						refreshableListView.setVisibility(View.VISIBLE);
						noMoreOfferBtn.setVisibility(View.GONE);
					}

					pageNo++;

					if (offerListAdapter != null) {
						offerListAdapter.notifyDataSetChanged();
					}
					if (proDia != null) {
						// Dismisses the dialog built in onResume when whichever load is running
						// ends, whether or not it was the load onResume asked for.
						proDia.dismiss();
					}
					if (!sentCriteria.equals(searchBarEdit.getText().toString())) {
						loadOfferList(OnRefreshDataListener.HEADER);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// pageNo is put back to its value before this load, so the next load asks for
					// the same page again and a failed header refresh keeps paging after the old rows.
					pageNo = previousPageNo;
					isLoading = false;
					refreshableListView.onRefreshComplete(headerOrFooter);
					if (offerListAdapter != null) {
						offerListAdapter.notifyDataSetChanged();
					}
					if (proDia != null) {
						proDia.dismiss();
					}
					if (!sentCriteria.equals(searchBarEdit.getText().toString())) {
						loadOfferList(OnRefreshDataListener.HEADER);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// init is false only right after onActivityResult got "reflesh" false, so that one resume
		// keeps the rows as they are.
		if (init) {
			proDia = ProgressDialogUtils
					.buildOfferListProgress(activity);
			this.loadOfferList(OnRefreshDataListener.HEADER);
		}
		// Removes the row whose view is tagged with the returned offer id and clears the flag, so
		// the removal runs once; offerId itself stays set.
		if(removeView && offerId != null && offerId!=0){
			offerListAdapter.remove(refreshableListView.findViewWithTag(offerId));
			removeView = false;
		}
		
		init = true;
	}

	@OnClick(R.id.title_back_img)
	public void backImgAction(View view) {
		activity.finish();
	}

	private void clickable(boolean b) {
		activity.findViewById(R.id.sold).setClickable(b);
		activity.findViewById(R.id.selling).setClickable(b);
		activity.findViewById(R.id.wholesale).setClickable(b);
		activity.findViewById(R.id.add_offer).setClickable(b);
		activity.findViewById(R.id.mine).setClickable(b);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data != null){
			// Only results that carry data from the offer detail or edit-menu screens are handled.
			if(resultCode == IntentNameUtils.RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_DETAIL || resultCode == IntentNameUtils.RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_EDIT_MENU){
				
				// A missing "reflesh" extra counts as true and leaves reloads on; false turns off
				// the next reload both here and in OfferListActivity.
				if(!data.getBooleanExtra("reflesh", true)){
					OfferListActivity.init = false;
					init = false;
				}
				
				// A non-empty offerId extra marks that offer's row for removal on the next
				// onResume; parseInt throws NumberFormatException on a non-numeric value.
				if(!TextUtils.isEmpty(data.getStringExtra("offerId"))){
					removeView = true;
					offerId = Integer.parseInt(data.getStringExtra("offerId"));
				}
			}
		}
		
	}
}
