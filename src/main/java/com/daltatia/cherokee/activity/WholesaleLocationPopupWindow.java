/*
 * Shows a full-screen popup below the offer list's sort bar for choosing a region filter by
 * province and city. The constructor clears the stored located region and loads the province list
 * through action. In mode "0" the adapter lists the provinces after two fixed groups (current
 * location and hot cities), sorted into letter groups held in the shared assort list. Tapping a
 * province calls action again in mode "1" to load that province's cities into the second list.
 * Each final choice writes the region into criteriaVo, saves it as JSON in shared preferences,
 * dismisses the popup and calls offerListActivity.initView().
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daltatia.cherokee.R;
import com.daltatia.cherokee.pingyin.AssortPinyinList;
import com.daltatia.cherokee.pingyin.AssortView;
import com.daltatia.cherokee.pingyin.LanguageComparator_CN;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.LocalVo;
import com.daltatia.cherokee.vo.Option;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WholesaleLocationPopupWindow extends PopupWindow {
	/**
	 * Type keys passed to action: Make loads the province list into make_list, and any other value
	 * loads one province's cities into model_list.
	 */
	private final String Make = "Make";
	private final String Model = "Model";
	/**
	 * Letter-keyed groups of province names, filled by makeSort; the adapter, the letter bar and
	 * the group headers all read it by group index minus the two fixed groups.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	private List<Option> options;
	private List<Option> makeoptions;
	private List<Option> provinces;
	private List<Option> citys;
	private ExpandableListView model_list;
	private ExpandableListView make_list;
	private MakeOrModelListAdapter adapter;
	private RelativeLayout ll_make_list;
	private LinearLayout ll_model_list;
	private AssortView assortView;
	/**
	 * Option value of the province row currently shown in red; each row's view tag is compared
	 * with it to set or later clear the highlight.
	 */
	private String mTag;
	/**
	 * Name and ID of the last tapped province, kept for the city click handlers, which parse
	 * provinceId as an integer.
	 */
	private String province;
	private String provinceId;
	/**
	 * Screen width in pixels, read in init; the letter preview popup is a square with sides of
	 * width / 4.
	 */
	private int width;
	private Gson gson = new Gson();
	/**
	 * Province and city found by device location; getChildView replaces it with the stored copy
	 * each time the current-location row is bound.
	 */
	private LocalVo localVo = new LocalVo();
	Activity context;
	OfferListActivity offerListActivity;
	/**
	 * Search filter loaded from preferences in the constructor; every selection edits it and
	 * writes it back as JSON.
	 */
	private CriteriaVo criteriaVo;
	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener;
	/**
	 * Row text that the location listener updates once a usable province and city arrive.
	 */
	private TextView mLocationText;

	public WholesaleLocationPopupWindow(Activity context,
			OfferListActivity offerListActivity) {
		super(context);
		this.context = context;
		this.offerListActivity = offerListActivity;
		// These params carry only the token, which is all the province list request sends.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",
				SharedPreferenceUtils.getToken(context));
		criteriaVo = gson.fromJson(
				SharedPreferenceUtils.getCriteriaVo(this.context),
				CriteriaVo.class);
		mLocationClient = new LocationClient(context);

		// Clearing the stored location makes the first bind of the current-location row start a
		// new fix instead of showing an earlier result.
		SharedPreferenceUtils.addLocal(context, null);
		init(Make, params);
	}

	@Override
	public void dismiss() {
		// Stopping the client here ends the periodic location requests whenever the popup closes,
		// including when a selection handler closes it.
		mLocationClient.stop();
		super.dismiss();
	}

	/**
	 * Builds and shows the popup, then starts the request for type; the view fields must be
	 * assigned before action runs, because its callback writes into them.
	 */
	@SuppressLint("NewApi")
	public void init(String type, RequestParams params) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_windows_makemodelchoice, null);
		make_list = (ExpandableListView) view.findViewById(R.id.make_list);
		model_list = (ExpandableListView) view.findViewById(R.id.model_list);
		ll_make_list = (RelativeLayout) view.findViewById(R.id.ll_make_list);
		ll_model_list = (LinearLayout) view.findViewById(R.id.ll_model_list);
		width = context.getWindowManager().getDefaultDisplay().getWidth();
		assortView = (AssortView) view.findViewById(R.id.assort);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		setFocusable(true);
		this.setAnimationStyle(R.anim.pop_action);
		// Anchors the popup under the sort bar of the hosting activity, so that activity's layout
		// must contain this view.
		this.showAsDropDown(context.findViewById(R.id.new_offer_list_sort_bar));

		ViewUtils.inject(this, view);
		action(type, params);
	}

	public void action(final String type, RequestParams params) {
		HttpUtils http = new HttpUtils();
		String url = null;
		// Index 0 of LOCATION_URL serves the province list and index 1 the cities of the
		// provinceId sent in params.
		if (type.equals(Make)) {
			url = UrlUtils.LOCATION_URL[0];
		} else {
			url = UrlUtils.LOCATION_URL[1];
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@SuppressWarnings("serial")
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				// The outer options list is replaced on each response; the adapter keeps a
				// reference to this same list, so the entry groupSort inserts also shows up here.
				options = new ArrayList<Option>();
				options.addAll(gson.fromJson(responseInfo.result,
						new TypeToken<List<Option>>() {
						}.getType()));
				if (type.equals(Make)) {
					adapter = new MakeOrModelListAdapter(context, options, "0");
					make_list.setAdapter(adapter);
					int length = adapter.getGroupCount();
					// All groups start expanded, so the list reads as headers followed by their
					// rows.
					for (int i = 0; i < length; i++) {
						make_list.expandGroup(i);
					}
					make_list.setGroupIndicator(null);
					ll_make_list.setVisibility(View.VISIBLE);
					assortView.setVisibility(View.VISIBLE);

					assortView
							.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
								// Small letter preview shown while a finger is on the letter bar;
								// it is created on the first touch and dropped on release.
								private PopupWindow popupWindow;
								private View layoutView = LayoutInflater.from(
										context).inflate(
										R.layout.alert_dialog_menu_layout, null);
								private TextView text = (TextView) layoutView
										.findViewById(R.id.content);

								@Override
								public void onTouchAssortListener(String str) {
									int index = adapter.getAssort()
											.getHashList().indexOfKey(str);
									// indexOfKey returns -1 when no group has that key; the list
									// then stays where it is. The two fixed groups come first.
									if (index != -1) {
										make_list.setSelectedGroup(index + 2);
									}
									if (popupWindow != null) {
										text.setText(str);
									} else {
										// Created only for the first letter of a touch; later
										// letters reuse it and change only its text.
										popupWindow = new PopupWindow(
												layoutView, width / 4,
												width / 4, false);
										popupWindow
												.showAtLocation(
														context.getWindow()
																.getDecorView(),
														Gravity.CENTER, 0, 0);
									}
									text.setText(str);
								}

								@Override
								public void onTouchAssortUP() {
									if (popupWindow != null)
										popupWindow.dismiss();
									// Nulling the reference makes the next touch create and show a
									// new preview.
									popupWindow = null;
								}
							});
				} else {
					// Mode "1" groups the cities by each option's group field through groupSort.
					adapter = new MakeOrModelListAdapter(context, options, "1");
					model_list.setAdapter(adapter);
					int length = adapter.getGroupCount();
					for (int i = 0; i < length; i++) {
						model_list.expandGroup(i);
					}
					model_list.setGroupIndicator(null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the lists keep what they showed before, and only a network toast
				// appears.
				ToastUtils.alertBadNetwork(context);
			}
		});
	}

	/**
	 * Serves both lists. In mode "0" group 0 is the located region, group 1 the hot cities, and
	 * each group n from 2 on is assort group n - 2. In mode "1" the groups are the distinct Option
	 * groups in groupList, with their names in groupMap.
	 */
	private class MakeOrModelListAdapter extends BaseExpandableListAdapter {

		List<Option> options = new LinkedList<Option>();
		private Activity context;
		private LayoutInflater inflater;
		Map<String, List<String>> groupMap = new HashMap<String, List<String>>();
		List<String> groupList = new ArrayList<String>();
		private String type;
		private LanguageComparator_CN cnSort = new LanguageComparator_CN();

		public MakeOrModelListAdapter(Activity context, List<Option> options,
				String type) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.options = options;
			this.type = type;
			if (options == null) {
				options = new ArrayList<Option>();
			}
			// Grouping is done once, in the constructor, which is why action builds a new adapter
			// for each response.
			sort();
		}

		/**
		 * Returns the outer popup's shared list, which the letter bar uses to map a letter to a
		 * group index.
		 */
		public AssortPinyinList getAssort() {
			return assort;
		}

		private void sort() {
			if (type.equals("0")) {
				makeSort();
			} else {
				groupSort();
			}
		}

		@Override
		public Object getChild(int group, int child) {
			// Positions map as in getChildrenCount; each fixed group returns a fixed label for its
			// single child.
			Object mchildpingyin = null;
			if (type.equals("0")) {
				if (group == 0) {
					mchildpingyin = "当前";
				} else if (group == 1) {
					mchildpingyin = "热门";
				} else {
					mchildpingyin = assort.getHashList().getValueIndex(
							group - 2, child);
				}
			} else {
				List<String> mgroup = groupMap.get(groupList.get(group));
				mchildpingyin = mgroup.get(child);
			}
			return mchildpingyin;
		}

		@Override
		public long getChildId(int group, int child) {
			return child;
		}

		/**
		 * Resolves located names to IDs in two requests. This one fetches all provinces and, on an
		 * exact name match, stores that province in localVo and asks for its cities; with no match
		 * the chain ends and nothing is stored.
		 */
		private void initProvinceAndCity(final String mprovince,
				final String mcity) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtils.LOCATION_URL[0],
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							provinces = new Gson()
									.fromJson(
											responseInfo.result,
											new TypeToken<List<Option>>() {
											}.getType());
							for (Option p : provinces) {
								if (p.getName().equals(mprovince)) {
									localVo.setProvinceName(p.getName());
									localVo.setProvinceId(p.getValue());
									initCity(p.getValue(), mcity);
									break;
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.alertBadNetwork(context);
						}
					});
		}

		/**
		 * Stores the city whose name equals mcity and only then persists localVo, so a stored
		 * location exists only when both names matched.
		 */
		private void initCity(String provinceId, final String mcity) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("provinceId", provinceId);
			http.send(HttpRequest.HttpMethod.POST, UrlUtils.LOCATION_URL[1], params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.alertBadNetwork(context);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							citys = new Gson()
									.fromJson(
											responseInfo.result,
											new TypeToken<List<Option>>() {
											}.getType());
							for (Option p : citys) {
								if (mcity.equals(p.getName())) {
									localVo.setCityName(p.getName());
									localVo.setCityId(p.getValue());
									SharedPreferenceUtils.addLocal(context,
											gson.toJson(localVo));
								}

							}
						}
					});
		}

		/**
		 * Configures the client before it starts; address output is needed because the listener
		 * reads getProvince and getCity.
		 */
		private void InitLocation() {
			LocationClientOption optionl = new LocationClientOption();
			optionl.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
			optionl.setCoorType("bd0911");// 返回的定位结果是百度经纬度
			optionl.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
			optionl.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			mLocationClient.setLocOption(optionl);
		}

		@SuppressWarnings("serial")
		@Override
		public View getChildView(int group, int child, boolean isLastChild, View convertView,
				ViewGroup parent) {

			// Child views are inflated anew on every call, since the three row kinds use different
			// layouts and convertView could hold the wrong one.
			if (type.equals("0")) {
				if (group == 0) {
					convertView = inflater.inflate(R.layout.location_listview_first_child, null);
					final TextView textView = (TextView) convertView
							.findViewById(R.id.result_location);
					// A null result means no located region is stored yet, as after the
					// constructor's reset; the row then shows a waiting text and starts locating.
					localVo = gson.fromJson(SharedPreferenceUtils.getLocal(context),LocalVo.class);
					if(localVo == null){
						localVo = new LocalVo();
						textView.setText("正在定位中...");
						mLocationText = textView;
						// The listener is registered once per popup and the client is started only
						// when idle, so binding this row again neither stacks listeners nor
						// restarts a running request.
						if (mLocationListener == null) {
							mLocationListener = new BDLocationListener() {
	
									@Override
									public void onReceiveLocation(BDLocation location) {
										// A fix without a province or a city is ignored; the
										// client keeps running and the next periodic fix gets its
										// turn.
										if (TextUtils.isEmpty(location.getCity())
												|| TextUtils.isEmpty(location
														.getProvince())) {
										} else {
											String province = location.getProvince();
											String city = location.getCity();
											String mprovince = null;
											String mcity = null;
											// Cuts each name at the first 省 or 市 so it can equal
											// the option names compared in initProvinceAndCity;
											// for example 浙江省 and 杭州市 become 浙江 and 杭州.
											if (province.contains("省")) {
												mprovince = province.substring(0,
														province.indexOf("省"));
											} else {
												mprovince = province;
											}
	
											if (city.contains("市")) {
												mcity = city.substring(0,
														city.indexOf("市"));
											} else {
												mcity = city;
											}
	
											mLocationText.setText(mprovince + " "
													+ mcity);
											initProvinceAndCity(mprovince, mcity);
											// Stopping after the first complete fix ends the
											// periodic requests; the click handler below acts only
											// once the client is stopped.
											mLocationClient.stop();
										}
									}
	
								};
							mLocationClient.registerLocationListener(mLocationListener);
						}
						if (!mLocationClient.isStarted()) {
							InitLocation();
							mLocationClient.start();
						}
					}else{
						textView.setText(localVo.getProvinceName()+" "+localVo.getCityName());
					}
					
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Taps do nothing until locating has stopped and a city ID is present
							// in localVo.
							if(!mLocationClient.isStarted()){
								if(localVo != null && StringUtils.hasText(localVo.getCityId())){
									criteriaVo.setCityName(localVo.getCityName());
									criteriaVo.setCityphoneName(localVo.getCityName());
									// The IDs are held as strings and parsed here, so a
									// non-numeric ID would throw NumberFormatException.
									criteriaVo.setLocationCity(Integer.valueOf(localVo.getCityId()));
									criteriaVo.setProvinceName(localVo.getProvinceName());
									criteriaVo.setProvincephoneName(localVo.getProvinceName());
									criteriaVo.setLocationProvince(Integer.valueOf(localVo.getProvinceId()));
									SharedPreferenceUtils.addCriteriaVo(context, gson.toJson(criteriaVo));
									WholesaleLocationPopupWindow.this.dismiss();
									offerListActivity.initView();
								}
							}
						}
					});
				} else if (group == 1) {
					convertView = inflater.inflate(R.layout.location_listview_second_child, null);
					TextView location_quanguo = (TextView) convertView
							.findViewById(R.id.location_quanguo);
					TextView location_beijing = (TextView) convertView
							.findViewById(R.id.location_beijing);
					TextView location_shanghai = (TextView) convertView
							.findViewById(R.id.location_shanghai);
					TextView location_guangzhou = (TextView) convertView
							.findViewById(R.id.location_guangzhou);
					TextView location_hangzhou = (TextView) convertView
							.findViewById(R.id.location_hangzhou);
					// Each hot-city button writes a fixed pair of province and city IDs and names;
					// the nationwide button instead sets all four to null.
					location_quanguo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							criteriaVo.setLocationProvince(null);
							criteriaVo.setProvinceName(null);
							criteriaVo.setLocationCity(null);
							criteriaVo.setCityName(null);
							SharedPreferenceUtils.addCriteriaVo(context,
									gson.toJson(criteriaVo));
							WholesaleLocationPopupWindow.this.dismiss();
							offerListActivity.initView();
						}
					});
					location_beijing.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							criteriaVo.setLocationProvince(110000);
							criteriaVo.setProvinceName("北京");
							criteriaVo.setLocationCity(110100);
							criteriaVo.setCityName("北京");
							SharedPreferenceUtils.addCriteriaVo(context,
									gson.toJson(criteriaVo));
							WholesaleLocationPopupWindow.this.dismiss();
							offerListActivity.initView();
						}
					});

					location_shanghai.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							criteriaVo.setLocationProvince(310000);
							criteriaVo.setProvinceName("上海");
							criteriaVo.setLocationCity(310100);
							criteriaVo.setCityName("上海");
							SharedPreferenceUtils.addCriteriaVo(context,
									gson.toJson(criteriaVo));
							WholesaleLocationPopupWindow.this.dismiss();
							offerListActivity.initView();
						}
					});

					location_guangzhou.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							criteriaVo.setLocationProvince(440000);
							criteriaVo.setProvinceName("广东");
							criteriaVo.setLocationCity(440100);
							criteriaVo.setCityName("广州");
							SharedPreferenceUtils.addCriteriaVo(context,
									gson.toJson(criteriaVo));
							WholesaleLocationPopupWindow.this.dismiss();
							offerListActivity.initView();
						}
					});
					location_hangzhou.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							criteriaVo.setLocationProvince(330000);
							criteriaVo.setProvinceName("浙江");
							criteriaVo.setLocationCity(330100);
							criteriaVo.setCityName("杭州");
							SharedPreferenceUtils.addCriteriaVo(context,
									gson.toJson(criteriaVo));
							WholesaleLocationPopupWindow.this.dismiss();
							offerListActivity.initView();
						}
					});
				} else {
					// Rows from group 2 on are province names, and group - 2 converts to the
					// assort group index.
					convertView = inflater.inflate(R.layout.location_listview_child, null);
					TextView textView = (TextView) convertView
							.findViewById(R.id.general_list_item_title_txt);
					getmakeChildView(group - 2, child, textView, convertView);
				}
			} else {
				convertView = inflater.inflate(R.layout.location_listview_child, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.general_list_item_title_txt);
				getmodelChildView(group, child, textView, convertView);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int group) {
			// The default of 1 covers the two fixed groups, each holding a single row.
			int num = 1;
			if (type.equals("0")) {
				if (group == 0 || group == 1) {
					num = 1;
				} else {
					num = assort.getHashList().getValueListIndex(group - 2)
							.size();
				}
			} else {
				List<String> mgroup = groupMap.get(groupList.get(group));
				num = mgroup.size();
			}

			return num;
		}

		@Override
		public Object getGroup(int group) {
			Object mchildpingyin = "";
			if (type.equals("0")) {
				if (group == 0) {
					mchildpingyin = "当前地区";
				} else if (group == 1) {
					mchildpingyin = "热门城市";
				} else {
					mchildpingyin = assort.getHashList().getValueListIndex(
							group - 2);
				}
			} else {
				mchildpingyin = groupList.get(group);
			}

			return mchildpingyin;
		}

		@Override
		public int getGroupCount() {
			// Mode "0" adds the two fixed groups ahead of the letter groups; for example, 5 letter
			// groups give 7 groups.
			return type.equals("0") ? assort.getHashList().size() + 2
					: groupList.size();
		}

		@Override
		public long getGroupId(int group) {
			return group;
		}

		@Override
		public View getGroupView(int group, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// Headers share one layout, so a recycled view is reused and only its label changes.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_location_group_item, null);
				convertView.setClickable(true);
			}
			TextView item_name = (TextView) convertView.findViewById(R.id.name);

			if (type.equals("0")) {
				if (group == 0) {
					item_name.setText("当前地区");
				} else if (group == 1) {
					item_name.setText("热门城市");
				} else {
					// Letter groups are titled by the first character that the assort list
					// computes for the group's first name.
					item_name.setText(assort.getFirstChar(assort
							.getHashList().getValueIndex(group - 2, 0)));
				}
			} else {
				item_name.setText(groupList.get(group));
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int group, int child) {
			return true;
		}

		/**
		 * Adds every province name to the assort list, then sorts the group keys and the names
		 * within each group with the same comparator, so child positions follow that order.
		 */
		private void makeSort() {
			makeoptions = options;
			for (Option op : options) {
				assort.getHashList().add(op.getName());

			}
			assort.getHashList().sortKeyComparator(cnSort);
			int length = assort.getHashList().size();
			for (int i = 0; i < length; i++) {
				Collections.sort(assort.getHashList().getValueListIndex(i),
						cnSort);
			}
		}

		/**
		 * Prepends a "全省" entry, using the first option's group, when more than one option exists.
		 * It then lists each group once, at its last occurrence. For groups [A, A, B, A] the loop
		 * adds only B, because the last element never enters the inner loop and is added after it,
		 * giving [B, A]. An empty options list gives no groups.
		 */
		private void groupSort() {
			int i = 0;
			if (options.size() > 1) {
				Option option = new Option();
				option.setGroup(options.get(0).getGroup());
				option.setName("全省");
				options.add(0, option);
			}
			for (Option op : options) {
				i++;
				String group = op.getGroup();
				for (int k = i + 1; k <= options.size(); k++) {
					if (group.equals(options.get(k - 1).getGroup())) {
						break;
					}
					if (k == options.size()) {
						groupList.add(group);
					}
				}
			}
			if (!options.isEmpty())
				groupList.add(options.get(options.size() - 1).getGroup());
			// Names keep their order in options within each group, so the inserted 全省 entry comes
			// first in the group of the first option.
			for (String group : groupList) {
				List<String> names = new ArrayList<String>();
				for (Option op : options) {
					if (op.getGroup().equals(group)) {
						names.add(op.getName());
					}
				}
				groupMap.put(group, names);
			}
		}

		@SuppressWarnings("serial")
		private void getmakeChildView(int group, int child, TextView textView,
				View view) {
			// Finds the Option by name equality; if names repeat, the last match wins.
			String name = assort.getHashList().getValueIndex(group,
					child);
			Option option = null;
			for (Option op : options) {
				if (name.equals(op.getName())) {
					option = op;
				}
			}

			final Option option2 = option;

			// The nationwide entry carries a two-character prefix that is cut off for display
			// only; the click handler still compares the full name.
			if (option.getName().equals("# 全国")) {
				textView.setText(option.getName().substring(2));
			} else {
				textView.setText(option.getName());
			}
			// The value tag lets a later click find this row with findViewWithTag and clear its
			// highlight.
			view.setTag(option.getValue());
			if (null != mTag
					&& option.getValue().equals(mTag)) {
				textView.setTextColor(context.getResources().getColor(
						R.color.red));
			}
			view.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					if (option2.getName().equals("# 全国")) {
						criteriaVo.setLocationProvince(null);
						criteriaVo.setProvinceName(null);
						criteriaVo.setProvincephoneName(null);
						criteriaVo.setLocationCity(null);
						criteriaVo.setCityName(null);
						criteriaVo.setCityphoneName(null);
						SharedPreferenceUtils.addCriteriaVo(context,
								gson.toJson(criteriaVo));
						WholesaleLocationPopupWindow.this.dismiss();
						offerListActivity.initView();
					} else {
						// Before the new province is highlighted, the previous one is set back to
						// black if its row is still laid out in make_list.
						if (null != mTag) {
							View vw = make_list.findViewWithTag(mTag);
							if (vw != null) {
								TextView tv = (TextView) vw
										.findViewById(R.id.general_list_item_title_txt);
								tv.setTextColor(context.getResources()
										.getColor(R.color.black));
							}
						}

						mTag = (String) v.getTag();
						province = option2.getName();
						provinceId = option2.getValue();
						textView.setTextColor(context.getResources().getColor(
								R.color.red));
						// Requests this province's cities; in action the response gives model_list
						// a new adapter.
						RequestParams params = new RequestParams();
						params.addBodyParameter("token", SharedPreferenceUtils
								.getToken(context));
						params.addBodyParameter("provinceId",
								option2.getValue());
						ll_model_list.setVisibility(View.VISIBLE);
						action(Model, params);
					}
				}
			});
		}

		@SuppressWarnings("serial")
		private void getmodelChildView(int group, int child, TextView textView,
				View view) {
			// City names come from groupMap through getChild and are matched back to their Option
			// by name.
			String name = getChild(group, child).toString();
			Option option = null;
			for (Option op : options) {
				if (name.equals(op.getName())) {
					option = op;
				}
			}

			final Option option2 = option;
			view.setTag(option.getValue());
			textView.setText(option.getName());
			view.setBackgroundColor(context.getResources().getColor(
					R.color.list_second));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both branches use province and provinceId from the last province tap, which
					// is the only place action(Model) is called, so they are set before this list
					// exists.
					if (option2.getName().equals("全省")) {
						// The 全省 entry selects the whole province, so the city fields are set to
						// null and only the province is kept.
						criteriaVo.setLocationProvince(Integer
								.parseInt(provinceId));
						criteriaVo.setProvinceName(province);
						criteriaVo.setLocationCity(null);
						criteriaVo.setCityName(null);
						criteriaVo.setCityphoneName(null);
						SharedPreferenceUtils.addCriteriaVo(context,
								gson.toJson(criteriaVo));
						WholesaleLocationPopupWindow.this.dismiss();
						offerListActivity.initView();
					} else {
						criteriaVo.setLocationProvince(Integer
								.parseInt(provinceId));
						criteriaVo.setProvinceName(province);
						// The city value is parsed as an integer, so option values in this list
						// must be numeric.
						criteriaVo.setLocationCity(Integer.parseInt(option2
								.getValue()));
						criteriaVo.setCityName(option2.getName());
						SharedPreferenceUtils.addCriteriaVo(context,
								gson.toJson(criteriaVo));
						WholesaleLocationPopupWindow.this.dismiss();
						offerListActivity.initView();
					}
				}
			});
		}
	}
}
