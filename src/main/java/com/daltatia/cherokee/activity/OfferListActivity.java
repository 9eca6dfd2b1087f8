/*
 * Shows a paged list of car offers in one of three modes, chosen by the "offer_manager_type"
 * argument: selling, sold or wholesale. onCreateView binds the views and click listeners, and
 * onActivityCreated sets up the title bar and adapter for the mode. Every list fill goes through
 * loadOfferList, which posts to the mode's URL, appends into the shared offerVos list and advances
 * pageNo. On each resume the filter criteria are read as JSON from shared preferences, shown in
 * the condition bar, and the list is reloaded from page one. A static init flag, cleared by
 * onActivityResult, lets a returning detail or edit screen skip one such reload.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.OfferListAdapter;
import com.daltatia.cherokee.activity.adapter.OfferListAdapter2;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.ProgressDialogUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferVo;
import com.daltatia.cherokee.vo.OfferWrapperVo;
import com.daltatia.cherokee.vo.XDashboardVo;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

public class OfferListActivity extends Fragment{
	
	ImageView backImg;
	TextView switchText;
	TextView titleText;
	RefreshableListView sellingList;
	LinearLayout sellingAddCarBtn;
	LinearLayout wholesaleAddCriteriaBtn;	
	LinearLayout offerListSortBar;
	LinearLayout searchBar;
	RelativeLayout layout_title_plate;
	RelativeLayout new_title_bar;
	mLinearLayout car_manager_main;
	LinearLayout ll_search_left;
	LinearLayout ll_search;
	LinearLayout ll_search_right;
	RelativeLayout ll_sort;
	TextView filter;
	TextView cityText;
	TextView tv;
	EditText input_search;
	TextView cencel;
	EditText searchBarEdit;
	LinearLayout new_offer_list_sort_bar;
	RefreshableListView refreshableListView;
	ImageView title_back_img;
	RelativeLayout conditionSortLayout;
	RelativeLayout conditionMakeLayout;
	RelativeLayout conditionPriceLayout;
	RelativeLayout conditionYearLayout;
	LinearLayout conditonShowLayout;
	TextView conditonSort;
	TextView conditionMake;
	TextView conditionPrice;
	TextView conditionYear;
	TextView conditonShow;
	ImageView cleanCondition;
	LinearLayout wholesale_add_criteria_btn;
	TextView title_switch_text;
	FrameLayout search;
	
	
	
	/**
	 * Set in onAttach. Used as the Context for adapters, preference reads, HTTP sends, dialogs and
	 * the popup windows.
	 */
	private Activity context;
	/**
	 * The one backing list handed to whichever adapter the mode creates. loadOfferList clears and
	 * appends to it in place, so the adapters only show changes after notifyDataSetChanged.
	 */
	List<OfferVo> offerVos = new LinkedList<OfferVo>();
	private OfferListAdapter2 offerListAdapter;
	
	private OfferListAdapter wholesaleListAdapter;
	Gson gson;

	ProgressDialog proDia;
	CriteriaVo criteriaVo;
	
	/**
	 * Read from the fragment arguments. "selling", "sold" and "wholesale" choose the title, the
	 * adapter, the request URL and the request parameters.
	 */
	String managerType = null;
	String activity = null;
	String sort = null;
	String arrow = null;
	/**
	 * Holds isshowsearch while the animated search field is open and isnoshowsearch while it is
	 * closed. search() only opens the field when it is closed.
	 */
	private int searchshow = 0;
	private final int isshowsearch = 1;
	private final int isnoshowsearch = 0;
	/**
	 * Static, so it is shared by every instance of this fragment. onResume reloads only while it
	 * is true and then sets it back to true, so clearing it in onActivityResult skips exactly one
	 * reload.
	 */
	static boolean init = true;
	/**
	 * Text of the wholesale search box, sent as the "title" parameter. It stays null until the
	 * first edit and becomes an empty string once the box is cleared.
	 */
	private String title;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Some fields are bound to the same view id: sellingList and refreshableListView, backImg
		// and title_back_img, switchText and title_switch_text, wholesaleAddCriteriaBtn and
		// wholesale_add_criteria_btn. A change made through one name shows through the other.
		View v = inflater.inflate(R.layout.activity_manager_offer_list, container, false);
		backImg = (ImageView)v.findViewById(R.id.title_back_img);
		switchText = (TextView)v.findViewById(R.id.title_switch_text);
		titleText = (TextView)v.findViewById(R.id.title_text);
		sellingList = (RefreshableListView)v.findViewById(R.id.car_selling_list);
		sellingAddCarBtn = (LinearLayout)v.findViewById(R.id.car_selling_add_car_btn);	
		wholesaleAddCriteriaBtn = (LinearLayout)v.findViewById(R.id.wholesale_add_criteria_btn);
		offerListSortBar = (LinearLayout)v.findViewById(R.id.offer_list_sort_bar);
		searchBar = (LinearLayout)v.findViewById(R.id.search_bar);
		layout_title_plate=(RelativeLayout) v.findViewById(R.id.layout_title_plate);
		new_title_bar = (RelativeLayout) v.findViewById(R.id.new_title_bar);
		car_manager_main = (mLinearLayout) v.findViewById(R.id.car_manager_main);
	    ll_search_left = (LinearLayout) v.findViewById(R.id.ll_search_left);
	    ll_search = (LinearLayout)v.findViewById(R.id.ll_search);
	    ll_search_right = (LinearLayout)v.findViewById(R.id.ll_search_right);
	    filter = (TextView) v.findViewById(R.id.filter);
	    // Each clickable view gets its own myOnClickListener instance, which routes the click by
	    // view id to the matching handler below.
	    filter.setOnClickListener(new myOnClickListener());
	    cityText = (TextView) v.findViewById(R.id.wholesale_condition_city);
	    cityText.setOnClickListener(new myOnClickListener());
	    tv = (TextView) v.findViewById(R.id.tv);
	    input_search = (EditText) v.findViewById(R.id.input_search);
	    cencel = (TextView) v.findViewById(R.id.cencel);
	    cencel.setOnClickListener(new myOnClickListener());
	    searchBarEdit = (EditText) v.findViewById(R.id.search_bar_edit);
	    new_offer_list_sort_bar = (LinearLayout)v.findViewById(R.id.new_offer_list_sort_bar);
	    refreshableListView = (RefreshableListView) v.findViewById(R.id.car_selling_list);
	    title_back_img = (ImageView) v.findViewById(R.id.title_back_img);
	    title_back_img.setVisibility(View.GONE);
	    conditionSortLayout = (RelativeLayout) v.findViewById(R.id.wholesale_sort_type);
	    conditionSortLayout.setOnClickListener(new myOnClickListener());
	    conditionMakeLayout = (RelativeLayout) v.findViewById(R.id.wholesale_condition_make);
	    conditionMakeLayout.setOnClickListener(new myOnClickListener());
	    conditionPriceLayout = (RelativeLayout)v.findViewById(R.id.wholesale_condition_price);
	    conditionPriceLayout.setOnClickListener(new myOnClickListener());
	    conditionYearLayout = (RelativeLayout) v.findViewById(R.id.wholesale_condition_year);
	    conditionYearLayout.setOnClickListener(new myOnClickListener());
	    conditonShowLayout = (LinearLayout) v.findViewById(R.id.wholesale_condition_show);
	    conditonSort = (TextView) v.findViewById(R.id.wholesale_sort_type_txt);;
	    conditionMake = (TextView) v.findViewById(R.id.wholesale_condition_make_txt);
	    conditionPrice = (TextView) v.findViewById(R.id.wholesale_condition_price_txt);
	    conditionYear = (TextView) v.findViewById(R.id.wholesale_condition_year_txt);
	    conditonShow = (TextView) v.findViewById(R.id.wholesale_condition_txt);;
	    cleanCondition = (ImageView) v.findViewById(R.id.clean_condition);
	    cleanCondition.setOnClickListener(new myOnClickListener());
	    wholesale_add_criteria_btn = (LinearLayout) v.findViewById(R.id.wholesale_add_criteria_btn);
	    wholesale_add_criteria_btn.setOnClickListener(new myOnClickListener());
	    title_switch_text = (TextView) v.findViewById(R.id.title_switch_text);
	    title_switch_text.setOnClickListener(new myOnClickListener());
	    search = (FrameLayout) v.findViewById(R.id.search);
	    search.setOnClickListener(new myOnClickListener());
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null and carry this key. Any value other than the three
		// handled here leaves the title and adapter unset, and no load is started from this
		// method.
		managerType = getArguments().getString("offer_manager_type");
		if("selling".equals(managerType)){
			titleText.setText(getResources().getString(R.string.selling_car));
			switchText.setText(getResources().getString(R.string.title_switch_sold_car));
			switchText.setVisibility(View.VISIBLE);
			initOfferList();
			initSearchBar();
			
		}else if("sold".equals(managerType)){
			titleText.setText(getResources().getString(R.string.sold_car));
			switchText.setText(getResources().getString(R.string.title_switch_selling_car));
			switchText.setVisibility(View.VISIBLE);
			initOfferList();
			initSearchBar();
		}else if("wholesale".equals(managerType)){
			
			// Wholesale mode swaps the plate title bar for the new title bar, which holds the
			// city, search and filter controls.
			layout_title_plate.setVisibility(View.GONE);
			new_title_bar.setVisibility(View.VISIBLE);
			
				//获取填写搜索框内容，进行搜索，显示结果	
			input_search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					  // Each edit stores the text and then calls onResume directly. That re-reads
					  // the criteria and, while init is true, reloads page one through initView.
					  // For example, goneSearch sets the text to null, which arrives here as ""
					  // and triggers a reload with an empty title.
					  title = s.toString();
					  onResume();
				}
			});
			
			gson = new Gson();
			// The criteria are stored as a JSON string and parsed into a CriteriaVo here.
			// loadOfferList needs this object in wholesale mode for the sort, arrow and criteria
			// parameters.
			criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(context), CriteriaVo.class);
			initnewSortBar();
			initWholesaleList();
			
		}
	}
	
	/**
	 * Selling and sold modes show the plain search bar. Every edit calls onResume, which reloads
	 * the list, and loadOfferList reads this box's text as the "criteria" parameter.
	 */
	private void initSearchBar(){
		searchBar.setVisibility(View.VISIBLE);
		searchBarEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				onResume();
			}
		});
	}
	
	private void initnewSortBar(){
		new_offer_list_sort_bar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens ListViewActivity with ListType_sort as the "ListType" extra, so the sort options
	 * appear as a separate screen.
	 */
	private void ll_sort(View v){
		Intent intent = new Intent(context,ListViewActivity.class);
		intent.putExtra("ListType", IntentNameUtils.ListType_sort);
		startActivity(intent);
	}
	
	/**
	 * The adapter must be attached before the first load so results can be drawn. The first load
	 * uses FOOTER, so the page progress indicator shows and pageNo stays at its current value. The
	 * listener then routes each pull or scroll refresh to loadOfferList with its header or footer
	 * flag.
	 */
	public void initOfferList(){
		offerListAdapter = new OfferListAdapter2(context, offerVos);
		offerListAdapter.setManagerType(managerType);
		refreshableListView.setAdapter(offerListAdapter);
		offerListAdapter.setRefreshableListView(refreshableListView);
		loadOfferList(OnRefreshDataListener.FOOTER);
		refreshableListView.setOnRefreshDataListener(new OnRefreshDataListener() {
			@Override
			public void onRefreshData(int headerOrFooter) {
				loadOfferList(headerOrFooter);
			}
		});
	}
	
	/**
	 * Same steps as initOfferList, but it uses the wholesale adapter, which also receives this
	 * fragment, and it requests the dashboard summary before the first page.
	 */
	public void initWholesaleList(){
		wholesaleListAdapter = new OfferListAdapter(context, OfferListActivity.this,offerVos);
		wholesaleListAdapter.setManagerType(managerType);
		refreshableListView.setAdapter(wholesaleListAdapter);
		wholesaleListAdapter.setRefreshableListView(refreshableListView);
		initReports();
		loadOfferList(OnRefreshDataListener.FOOTER);
		refreshableListView.setOnRefreshDataListener(new OnRefreshDataListener() {
			@Override
			public void onRefreshData(int headerOrFooter) {
				loadOfferList(headerOrFooter);
			}
		});
	}
	
	
	/**
	 * Posts the token to the reports URL. On success the parsed summary is handed to the wholesale
	 * adapter, which is then redrawn. A failure leaves the adapter without summary data, and
	 * nothing is shown to the user.
	 */
	private void initReports(){
		/** 获取汇总 */
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
		httpHelper.send(context, params, UrlUtils.REPORTS_MENU_DATA_URL, new ResponseCallBack() {
			
			@Override
			public void onSuccess(String responseInfo) {
				Gson gson = new Gson();
				XDashboardVo xDashboardVo = gson.fromJson(responseInfo, XDashboardVo.class);
				if(xDashboardVo!=null){
					wholesaleListAdapter.setxDashboardVo(xDashboardVo);
					wholesaleListAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	private boolean isLoading = false;
	private int pageNo = 1;
	/**
	 * Sends one page request for the current mode and merges the reply into offerVos. HEADER means
	 * restart from page one, and FOOTER means fetch the next page.
	 */
	@SuppressLint("NewApi")
	public void loadOfferList(final int headerOrFooter){
		// Requests are dropped, not queued, while one is in flight. isLoading is cleared in both
		// callbacks, so a reload asked for during a pending request is lost, except that a search
		// edit made meanwhile is loaded once the request ends.
		if(!isLoading){
			isLoading = true;
			// Only footer loads show the page progress indicator. Header loads rely on the list's
			// own header state, which onRefreshComplete ends.
			if(OnRefreshDataListener.FOOTER == headerOrFooter){
				refreshableListView.showPageProgress(true);
			}
			HttpHelper httpHelper = new HttpHelper();
			RequestParams params = new RequestParams();
			
			// A header load empties the list and resets pageNo before sending, so the request
			// always asks for page 1.
			if(headerOrFooter == OnRefreshDataListener.HEADER){
				offerVos.clear();
				wholesaleListAdapter.notifyDataSetChanged();
				pageNo = 1;
			}
			String url = null;
			// The plain search box is read in every mode, but only selling and sold send it. Empty
			// text is sent as "".
			String criteria = searchBarEdit.getText().toString();
			if("selling".equals(managerType)){
				 url = UrlUtils.SELLING_URL;
				if(TextUtils.isEmpty(criteria)){
					criteria = "";
				}
				params.addBodyParameter("criteria", criteria);
				
			}else if("sold".equals(managerType)){
				url = UrlUtils.SOLD_URL;
				if(TextUtils.isEmpty(criteria)){
					criteria = "";
				}
				params.addBodyParameter("criteria", criteria);
			}else if("wholesale".equals(managerType)){
				
				url = UrlUtils.WHOLESALEOFFERLIST_URL;
				// A missing sort is sent as "" and a missing arrow as "0". The whole criteria
				// object is also sent as JSON.
				params.addBodyParameter("sort", (criteriaVo.getSort()==null)?"":criteriaVo.getSort());
				params.addBodyParameter("arrow", (criteriaVo.getArrow()==null)?"0":criteriaVo.getArrow());
				params.addBodyParameter("criteria", gson.toJson(criteriaVo));
				params.addBodyParameter("OnlyCount", "false");
				// title may still be null here if the wholesale search box has never been edited.
				params.addBodyParameter("title", title);
			}
			params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
			// pageNo is sent as text. After a header reset and one successful load, the next
			// footer load sends "2".
			params.addBodyParameter("pageNo", pageNo+"");
			// Captures the search text this request was built with, so the callbacks can tell
			// whether the user typed while it was pending.
			final String sentTitle = title;
			httpHelper.send(context, params, url, new ResponseCallBack() {
				@Override
				public void onSuccess(String responseInfo) {
					isLoading = false;
					// Passing the same headerOrFooter ends the indicator that this load started.
					refreshableListView.onRefreshComplete(headerOrFooter);
					Gson gson = new Gson();
					// Clearing again just before appending means a header refresh ends with only
					// the page that was just fetched.
					if(headerOrFooter == OnRefreshDataListener.HEADER){
						offerVos.clear();
					}
					OfferWrapperVo offerWrapperVo = gson.fromJson(responseInfo, OfferWrapperVo.class);
					// Offers are appended only when the reply parses and hasOffer() is true.
					// Selling and sold titles then show the total, for example the selling label
					// followed by " [ 12 ] ".
					if(offerWrapperVo != null && offerWrapperVo.hasOffer()){
						wholesaleAddCriteriaBtn.setVisibility(View.GONE);
						refreshableListView.setVisibility(View.VISIBLE);
						offerVos.addAll(offerWrapperVo.getOfferVos());
						if("selling".equals(managerType)){
							titleText.setText(getResources().getString(R.string.selling_car) + " [ " + offerWrapperVo.getTotal() + " ] ");
						}else if("sold".equals(managerType)){
							titleText.setText(getResources().getString(R.string.sold_car) + " [ " + offerWrapperVo.getTotal() + " ] ");
						}
					}
					// pageNo is still the value that was sent, so 1 here means the first page came
					// back empty. Wholesale shows its add-criteria button, made non-clickable,
					// plus a toast; the other modes show the add-car button. An empty later page
					// only shows the toast.
					if(1 == pageNo && (offerWrapperVo == null || !offerWrapperVo.hasOffer())){
						if("wholesale".equals(managerType)){
							wholesaleAddCriteriaBtn.setVisibility(View.VISIBLE);
							wholesaleAddCriteriaBtn.setClickable(false);
							ToastUtils.alertNoMoreOffer(context);
						}else{
							sellingAddCarBtn.setVisibility(View.VISIBLE);
						}
					}else if(offerWrapperVo == null || !offerWrapperVo.hasOffer()){
						ToastUtils.alertNoMoreOffer(context);					
					}else{
						wholesaleListAdapter.setTotalCount(""+offerWrapperVo.getTotal());
						sellingAddCarBtn.setVisibility(View.GONE);
					}
					// pageNo advances even when the page is empty, so the next footer load asks
					// for the following page. The failure callback does not advance it, so a retry
					// asks for the same page again.
					pageNo++;
					if(offerListAdapter != null)offerListAdapter.notifyDataSetChanged();
					if(wholesaleListAdapter != null)wholesaleListAdapter.notifyDataSetChanged();
					if(proDia!=null)proDia.dismiss();
					// If the search text changed while this request was pending, a fresh page-one
					// load runs with the new text. isLoading was already cleared above, so this
					// load is not dropped.
					if(!TextUtils.equals(sentTitle, title))loadOfferList(OnRefreshDataListener.HEADER);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed load ends the indicator and redraws the list, but leaves offerVos
					// and pageNo as they were.
					isLoading = false;
					refreshableListView.onRefreshComplete(headerOrFooter);
					if(offerListAdapter != null)offerListAdapter.notifyDataSetChanged();
					if(wholesaleListAdapter != null)wholesaleListAdapter.notifyDataSetChanged();
					if(proDia!=null)proDia.dismiss();
					if(!TextUtils.equals(sentTitle, title))loadOfferList(OnRefreshDataListener.HEADER);
				}
			});
		}
	}
	
	/**
	 * Opens the criteria screen and then finishes the hosting activity, so returning from that
	 * screen does not come back here.
	 */
	@OnClick(R.id.wholesale_add_criteria_btn)
	public void wholesaleAddCriteriaBtnAction(View view){
		Intent intent = new Intent(context, com.daltatia.cherokee.activity.WholesaleSearchCriteriaActivity.class);
		startActivity(intent);
		context.finish();
	}
	
	@OnClick(R.id.title_switch_text)
	public void refreshImgAction(View view){
		Bundle bd = new Bundle();
		// selling and sold swap with each other in this fragment's place. Any other type passes no
		// offer_manager_type argument.
		if("selling".equals(managerType)){
			bd.putString("offer_manager_type", "sold");
		}else if("sold".equals(managerType)){
			bd.putString("offer_manager_type", "selling");
		}
		OfferListActivity fragment = new OfferListActivity();
		fragment.setArguments(bd);
		// getId() is the container this fragment occupies, so the new fragment takes its place in
		// the same slot.
		getFragmentManager().beginTransaction().replace(getId(), fragment).commit();
	}
	
	@Override
	public void onResume() {
		// Criteria are re-parsed on every resume, so changes made in filter screens or popups that
		// were saved to preferences are picked up before the reload.
		super.onResume();
		gson = new Gson();
		criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(context), CriteriaVo.class);
		if(init==true){
			initView();
		}
		init = true;
	}
	
	public void filter(View v){
		Intent intent = new Intent(context, NewWholesaleFilterActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.cencel)
	public void cencel(View v){
		//取消搜索
		//隐藏键盘，恢复原样
		InputMethodManager inputManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(input_search.getWindowToken(), 0);
		goneSearch();
	}
	
	@OnClick(R.id.search)
	public void search(View v){
		//点击“开始搜索”，执行动画
		if(searchshow==isnoshowsearch){
			showSearch();
			//输入框获取焦点
			input_search.setFocusable(true);
			input_search.setFocusableInTouchMode(true);
			input_search.requestFocus();
			
			//弹出键盘
			InputMethodManager inputManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(input_search, 0);
		}
	}
	
	/**
	 * 执行搜索动画
	 */
	private void showSearch(){
		cityText.setVisibility(View.GONE);
		filter.setVisibility(View.GONE);
		cencel.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.scale);
		Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.trans);
		Animation animation3 = AnimationUtils.loadAnimation(context, R.anim.trans2);
		animation1.setFillAfter(true);
		animation2.setFillAfter(true);
		animation3.setFillAfter(true);
		ll_search.startAnimation(animation1);
		ll_search_left.startAnimation(animation2);
		ll_search_right.startAnimation(animation3);
		input_search.setVisibility(View.VISIBLE);
		searchshow = isshowsearch;
	}

	/**
	 * 取消搜索
	 */
	private void goneSearch(){
		searchshow = isnoshowsearch;
		input_search.setText(null);
		input_search.setVisibility(View.GONE);
		Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.scale_back);
		Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.trans_back);
		Animation animation3 = AnimationUtils.loadAnimation(context, R.anim.trans2_back);
		animation1.setFillAfter(true);
		animation2.setFillAfter(true);
		animation3.setFillAfter(true);
		ll_search_right.startAnimation(animation3);
		ll_search_left.startAnimation(animation2);
		ll_search.startAnimation(animation1);
		tv.setVisibility(View.VISIBLE);
		cencel.setVisibility(View.GONE);
		cityText.setVisibility(View.VISIBLE);
		filter.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the labels and the "current conditions" summary from the stored criteria, then starts
	 * a page-one reload. Each matched filter adds a leading space plus its text to the summary.
	 */
	public void initView(){
		criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(context), CriteriaVo.class);
		conditonShowLayout.setVisibility(View.GONE);
		String condition="";
		// The city name is used when a city is set, otherwise the province name, otherwise the
		// "全国" label.
		if(criteriaVo.getLocationCity()!=null&&StringUtils.hasText(criteriaVo.getCityName())){
			cityText.setText(criteriaVo.getCityName());
	    }else if(criteriaVo.getLocationProvince()!=null&&StringUtils.hasText(criteriaVo.getProvinceName())){
	    	cityText.setText(criteriaVo.getProvinceName());
	    }else{
	    	cityText.setText("全国");
	    }
        // Only the first four characters of the sort name are shown, so any stored sort name must
        // be at least four characters long or substring throws.
        if(StringUtils.hasText(criteriaVo.getSortName())){
		conditonSort.setText(criteriaVo.getSortName().substring(0,4));
        }
		
		// A model takes priority over a make. With neither set, the "品牌" placeholder is shown.
		if(criteriaVo.getModelId()!=null&&StringUtils.hasText(criteriaVo.getModelName())){
			conditionMake.setText(criteriaVo.getModelName());
			condition += " "+criteriaVo.getModelName();
		}else if(criteriaVo.getMakeId()!=null&&StringUtils.hasText(criteriaVo.getMakeName())){
			conditionMake.setText(criteriaVo.getMakeName());
			condition += " "+criteriaVo.getMakeName();
		}else{
			conditionMake.setText("品牌");
		}
		// A null low price becomes "0" and a null high price becomes "". For example, low 5 and
		// high 10 give "5-10万元", low 5 with no high gives "5万元以上", and low 0 with no high shows
		// the "价格" placeholder and adds nothing to the summary.
		String lprice = (criteriaVo.getLprice()==null)?"0":(criteriaVo.getLprice()+"");
		String hprice = (criteriaVo.getHprice()==null)?"":(criteriaVo.getHprice()+"");
		if(StringUtils.hasText(hprice)){
			conditionPrice.setText(lprice + "-" + hprice + "万元");
			condition += " "+lprice + "-" + hprice + "万元";
		}else if("0".equals(lprice)){
			conditionPrice.setText("价格");
		}else{
			conditionPrice.setText(lprice + "万元以上");
			condition += " "+lprice + "万元以上";
		}
		
		// If both dates are null the placeholder is shown. If a date is set but has no name, the
		// label keeps its previous text and nothing is added to the summary.
		if(criteriaVo.getLlicenceDate()==null&&criteriaVo.getHlicenceDate()==null){
			conditionYear.setText("车龄");
		}else if(StringUtils.hasText(criteriaVo.getHlicenceDateName())){
			conditionYear.setText(criteriaVo.getHlicenceDateName());
			condition += " "+criteriaVo.getHlicenceDateName();
		}
		
		if(criteriaVo.getEmissionStandard()!=null&&StringUtils.hasText(criteriaVo.getEmissionStandardName())){
			condition += " "+criteriaVo.getEmissionStandardName();
		}
		if(StringUtils.hasText(criteriaVo.getColor())&&StringUtils.hasText(criteriaVo.getColorName())){
			condition += " "+criteriaVo.getColorName();
		}
		if(criteriaVo.getVehicleClass()!=null&&criteriaVo.getVehicleClass()!=0
				&&StringUtils.hasText(criteriaVo.getVehicleClassName())){
			condition += " "+criteriaVo.getVehicleClassName();
		}
		String lmileage = (criteriaVo.getLmileage()==null)?"":(criteriaVo.getLmileage()+"");
		String hmileage = (criteriaVo.getHmileage()==null)?"":(criteriaVo.getHmileage()+"");
		// An upper mileage bound wins over a lower one. Only one of the two ever appears in the
		// summary.
		if(StringUtils.hasText(hmileage)){
			condition += " "+hmileage + "万公里以内";
		}else if(StringUtils.hasText(lmileage)){
			condition += " "+lmileage + "万公里以上";
		}
		// The conditions row is hidden at the start of this method and shown again only when at
		// least one filter added text.
		if(StringUtils.hasText(condition)){
			condition = "当前条件：" + condition;
			conditonShow.setText(condition);
			
			conditonShowLayout.setVisibility(View.VISIBLE);
		}
		
		// A new progress dialog is built before each reload, and the load callbacks dismiss it.
		proDia = ProgressDialogUtils.buildOfferListProgress(context);
		loadOfferList(OnRefreshDataListener.HEADER);
	}
	
	/**
	 * Clears every make, model, date, price, emission, colour, class and mileage filter. Location
	 * and sort are kept as stored.
	 */
	private void cleanCriteriaVo(){
		criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(context), CriteriaVo.class);
		criteriaVo.setMakeId(null);
		criteriaVo.setMakeName(null);
		criteriaVo.setMakephoneName(null);
		criteriaVo.setModelId(null);
		criteriaVo.setModelName(null);
		criteriaVo.setModelphoneName(null);
		criteriaVo.setLlicenceDate(null);
		criteriaVo.setHlicenceDate(null);
		criteriaVo.setHlicenceDateName(null);
		criteriaVo.setLprice(null);
		criteriaVo.setHprice(null);
		criteriaVo.setPriceName(null);
		criteriaVo.setEmissionStandard(null);
		criteriaVo.setEmissionStandardName(null);
		criteriaVo.setColor(null);
		criteriaVo.setColorName(null);
		criteriaVo.setVehicleClass(null);
		criteriaVo.setVehicleClassName(null);
		criteriaVo.setLmileage(null);
		criteriaVo.setHmileage(null);
		criteriaVo.setMileageName(null);
		
		conditonShow.setText(null);
		conditionMake.setText("品牌");
		conditionPrice.setText("价格");
		conditionYear.setText("车龄");
		conditonShowLayout.setVisibility(View.GONE);
		
		// Writes the cleared criteria back to preferences so later resumes and loads see them,
		// then reloads from page one.
		SharedPreferenceUtils.addCriteriaVo(context, gson.toJson(criteriaVo));
		proDia = ProgressDialogUtils.buildOfferListProgress(context);
		loadOfferList(OnRefreshDataListener.HEADER);
	}
	
	/**
	 * Routes clicks by view id. The popup windows are given this fragment, and the remaining ids
	 * call the matching handler methods.
	 */
	private class myOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cencel:
				cencel(v);
				break;
			case R.id.clean_condition:
				cleanCriteriaVo();
				break;
			case R.id.wholesale_add_criteria_btn:
				wholesaleAddCriteriaBtnAction(v);
				break;
			case R.id.wholesale_sort_type:
				new WholesaleSortPopupWindow(context, IntentNameUtils.ListType_sort,OfferListActivity.this);
				break;
			case R.id.wholesale_condition_make:
				new WholesaleMakeModelPopupWindow(context,OfferListActivity.this);
				break;
			case R.id.wholesale_condition_price:
				new WholesaleSortPopupWindow(context, IntentNameUtils.ListType_price,OfferListActivity.this);
				break;
			case R.id.wholesale_condition_year:
				new WholesaleSortPopupWindow(context, IntentNameUtils.ListType_licenceDate,OfferListActivity.this);
				break;
			case R.id.wholesale_condition_city:
				new WholesaleLocationPopupWindow(context,OfferListActivity.this);
				break;
			case R.id.search:
				search(v);
				break;
			case R.id.filter:
				filter(v);
				break;
			case R.id.title_switch_text:
				refreshImgAction(v);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data==null){
			return;
		}
		if((resultCode==IntentNameUtils.RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_DETAIL)||(resultCode==IntentNameUtils.RESULT_CODE_FROM_OFFER_LIST_TO_OFFER_EDIT_MENU)){
			// "reflesh" defaults to true. Only an explicit false clears init here and in
			// InventoryOfferListActivity, which skips the next resume reload in both.
			if(!data.getBooleanExtra("reflesh", true)){
				init = false;
				InventoryOfferListActivity.init = false;
			}
			// A non-empty "offerId" is passed to InventoryOfferListActivity with removeView set.
			// The value must be a decimal integer, or Integer.parseInt throws.
			if(!TextUtils.isEmpty(data.getStringExtra("offerId"))){
				InventoryOfferListActivity.removeView = true;
				InventoryOfferListActivity.offerId = Integer.parseInt(data.getStringExtra("offerId"));
			}
		}
	}
	
}
