/*
 * Lets the user pick a vehicle make and then a model from a full-screen popup, and saves the
 * choice into the search criteria. The constructor calls init, which inflates and shows the popup
 * and then calls action to fetch makes. A make click calls action again to fetch that make's
 * models. Typing in the box instead calls initsearch, whose results mBaseAdapter shows. Every
 * final choice updates criteriaVo, writes it back as JSON to shared preferences, dismisses the
 * popup and calls the activity's initView.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.pingyin.AssortPinyinList;
import com.daltatia.cherokee.pingyin.AssortView;
import com.daltatia.cherokee.pingyin.LanguageComparator_CN;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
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

/**
 * The popup's fields hold the state its listeners share: the current make, the make list, the
 * search results and the saved criteria.
 */
public class WholesaleMakeModelPopupWindow extends PopupWindow {

	/**
	 * Type keys passed to init and action; anything other than Make is treated as a model request.
	 */
	private final String Make = "Make";
	private final String Model = "Model";


	/**
	 * Holds the indexed make names that makeSort fills and that the make adapter, group lookups
	 * and the letter bar all read.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	private mLinearLayout mll;
	private LinearLayout ll_make_model_list;
	private LinearLayout ll_model_list;
	private RelativeLayout ll_make_list;
	private ListView make_model_list;
	private Button cencel;
	private AssortView assortView;
	private String criteria;
	Activity context;
	OfferListActivity offerListActivity;

	private MakeOrModelListAdapter adapter;
	private ExpandableListView make_list;
	private ExpandableListView model_list;
	/**
	 * Name and id of the make most recently chosen, set by a make click in either list and read
	 * when a model is stored.
	 */
	private String make;
	private String makeId;
	/**
	 * Value of the highlighted make row, kept so the highlight can be removed from the old row
	 * when another make is clicked.
	 */
	private String mTag;
	private int width;
	private EditText put_make_model;
	private Gson gson = new Gson();
	private CriteriaVo criteriaVo;
	/**
	 * options is the latest make or model reply, options2 the latest search reply, and makeoptions
	 * the make list as the make adapter sorted it.
	 */
	private List<Option> options;
	private List<Option> options2;
	private List<Option> makeoptions;
	private String criteriaMakeName;

	/**
	 * Set to 1 so that the first resize callback after the popup appears is skipped.
	 */
	private int count =1;

	/**
	 * Only the token is sent, so the first request fetches the make list.
	 */
	public WholesaleMakeModelPopupWindow(Activity context,OfferListActivity offerListActivity) {
		super(context);
		this.context = context;
		this.offerListActivity = offerListActivity;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
		init(Make, params);
	}

	/**
	 * The popup is shown before the request in action goes out, so the lists fill in whenever the
	 * reply arrives. The saved criteria are read again here and edited in place by later clicks.
	 */
	@SuppressLint("NewApi")
	public void init(final String type, RequestParams params) {

		criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(context), CriteriaVo.class);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_windows_makemodelchoice, null);

		make_list = (ExpandableListView) view.findViewById(R.id.make_list);
		model_list = (ExpandableListView) view.findViewById(R.id.model_list);
		ll_make_list = (RelativeLayout) view.findViewById(R.id.ll_make_list);
		ll_model_list = (LinearLayout) view.findViewById(R.id.ll_model_list);
		ll_make_model_list = (LinearLayout) view.findViewById(R.id.ll_make_model_list);
		make_model_list = (ListView) view.findViewById(R.id.make_model_list);
		put_make_model = (EditText) view.findViewById(R.id.put_make_model);
		cencel = (Button) view.findViewById(R.id.cencel);

		mll = (mLinearLayout) view.findViewById(R.id.mll);
		mll.setOnResizeListener(new mLinearLayout.OnResizeListener() {
			@Override
			public void OnResize(int x, int y, int x1, int y1) {
				 // The first call flips count to 0 and does nothing. Later calls act only when y
				 // is smaller than y1, and then show the result list and cancel button only if the
				 // box still holds text.
				 if (count==1) {
					 count=0;
				}else{
					 if (y<y1) {
						 if (TextUtils.isEmpty(put_make_model.getText().toString())) {
								cencel.setVisibility(View.GONE);
								ll_make_model_list.setVisibility(View.GONE);
	
							}else{
								cencel.setVisibility(View.VISIBLE);
								ll_make_model_list.setVisibility(View.VISIBLE);
							}
					}
				}
			}
		});

		put_make_model.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				criteria = s.toString();
				// Each change sends its own search request, and only the reply for the text still
				// in the box fills the result list. Empty text restores the make and model lists.
				if (!TextUtils.isEmpty(criteria)) {
					initsearch(criteria);
					ll_make_model_list.setVisibility(View.VISIBLE);
					cencel.setVisibility(View.VISIBLE);
					ll_model_list.setVisibility(View.GONE);
					ll_make_list.setVisibility(View.GONE);
				}else{
					ll_model_list.setVisibility(View.VISIBLE);
					ll_make_list.setVisibility(View.VISIBLE);
				}
			}


		});
		// Clearing the text also fires afterTextChanged with empty text, which shows the make and
		// model lists again.
		cencel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_make_model_list.setVisibility(View.GONE);
				cencel.setVisibility(View.GONE);
				put_make_model.setText("");
			}
		});

		// The display width later sizes the square letter hint as a quarter of it on each side.
		width = context.getWindowManager().getDefaultDisplay().getWidth();
		view.findViewById(R.id.wholesale_search_make_model).setVisibility(View.VISIBLE);
		assortView = (AssortView) view.findViewById(R.id.assort);

		setContentView(view);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		setFocusable(true);
		setAnimationStyle(R.anim.pop_action);
		// Anchors the popup under the activity's sort bar, so that view must exist in the
		// activity's layout.
		showAsDropDown(context.findViewById(R.id.new_offer_list_sort_bar));

		ViewUtils.inject(this, view);

		// Loads the list for the given type into the views found above. Those views must already
		// exist when the reply arrives.
		action(type, params);
	}


	/**
	 * Posts the typed text with the token. Every keystroke starts a request, and replies can come
	 * back in any order.
	 */
	private void initsearch(final String criteria) {
		HttpUtils http = new HttpUtils();
		String url = UrlUtils.FIND_MAKE_OR_MODEL;
		RequestParams params = new RequestParams();
		params.addBodyParameter("search", criteria);
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.alertBadNetwork(context);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A reply for text that has since changed is dropped, so an older reply can't
				// overwrite newer results.
				if (!criteria.equals(put_make_model.getText().toString())) {
					return;
				}
				System.out.println(responseInfo.result);
				options2 = new ArrayList<Option>();
				Gson gson = new Gson();
				// A null parse result leaves options2 empty rather than null, so getCount in
				// mBaseAdapter still works.
				List<Option> optipons = gson.fromJson(responseInfo.result, new TypeToken<List<Option>>() {}.getType());
				if (optipons!=null) {
					options2.addAll(optipons);
				}
				mBaseAdapter adapter = new mBaseAdapter();
				make_model_list.setAdapter(adapter);

			}
		});

	}



	/**
	 * Sends params to MMT_URL[0] for makes or MMT_URL[1] for models. The reply replaces options
	 * and becomes a new adapter for the matching list.
	 */
	public void action(final String type, RequestParams params) {
		HttpUtils http = new HttpUtils();
		String url = "";
		if (type.equals(Make)) {
			url = UrlUtils.MMT_URL[0];
		} else {
			url = UrlUtils.MMT_URL[1];
		}

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				options = new ArrayList<Option>();
				// Unlike initsearch, this reply is not checked for null before it is added.
				options.addAll(gson.fromJson(responseInfo.result, new TypeToken<List<Option>>() {
				}.getType()));
				if (type.equals(Make)) {

					// An extra first entry with value -1 lets the user clear both make and model.
					// Its name is matched exactly in getmakeChildView.
					Option option = new Option();
					option.setName("# 不限");
					option.setValue("-1");
					options.add(0, option);
					
					adapter = new MakeOrModelListAdapter(context, options, "0");
					make_list.setAdapter(adapter);

					// Every group is expanded, so the list reads as one flat list under letter
					// headings.
					int groupCount = adapter.getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						make_list.expandGroup(i);
					}

					make_list.setGroupIndicator(null);

					ll_make_list.setVisibility(View.VISIBLE);
					assortView.setVisibility(View.VISIBLE);

					// The letter bar jumps to the touched key's group and shows the key in a small
					// centred popup while the finger is down.
					assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

						PopupWindow popupWindow;
						View layoutView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_layout, null);
						TextView text = (TextView) layoutView.findViewById(R.id.content);

						@Override
						public void onTouchAssortListener(String str) {
							// indexOfKey returns -1 for a key with no makes, and then the list is
							// left where it is.
							int index = adapter.getAssort().getHashList().indexOfKey(str);
							if (index != -1) {
								make_list.setSelectedGroup(index);
							}
							if (popupWindow != null) {
								text.setText(str);
							} else {
								// The hint popup is created on the first touch only. Later touches
								// just change its text until onTouchAssortUP dismisses it.
								popupWindow = new PopupWindow(layoutView, width / 4, width / 4, false);
								popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
							}
							text.setText(str);
						}

						// Dismisses the hint and drops it, so the next touch creates a new one.
						@Override
						public void onTouchAssortUP() {
							if (popupWindow != null)
								popupWindow.dismiss();
							popupWindow = null;
						}
					});

				} else {

					// An entry with group "#" is put first in the model list. Its name is the one
					// getmodelChildView checks to store only the make.
					Option option = new Option();
					option.setGroup("#");
					option.setName("不限车系");
					options.add(0, option);

					adapter = new MakeOrModelListAdapter(context, options, "1");

					model_list.setAdapter(adapter);

					int groupCount = adapter.getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						model_list.expandGroup(i);
					}

					model_list.setGroupIndicator(null);

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// After a failed model request the model list is emptied, so models of a
				// previously chosen make don't stay under the new one.
				if (!type.equals(Make)) {
					model_list.setAdapter((MakeOrModelListAdapter) null);
				}
				ToastUtils.alertBadNetwork(context);
			}
		});

	}

	/**
	 * 获取index对应的品牌的下标
	 * 
	 * @param name
	 * @return
	 */
	private int indexSelectedmakechild(String name) {
		// Linear search by exact name. It returns 0 both for the first entry and when nothing
		// matches.
		for (int i = 0; i < makeoptions.size(); i++) {
			if (makeoptions.get(i).getName().equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 获取index对应的品牌group的下标
	 * 
	 * @param name
	 * @return
	 */
	private int indexSelectedmakegroup(String name) {
		// Returns the first key index whose key text is found inside the name. If none is found it
		// falls back to group 0.
		for (int i = 0; i < assort.getHashList().size(); i++) {
			if (name.contains(assort.getHashList().getKeyIndex(i))) {
				return i;
			}
		}
		return 0;
	}
	
	
	/**
	 * 获取index对应的品牌的下标
	 * 
	 * @param vaule
	 * @return
	 */
	private int indexSelectedmakechild2(String vaule) {
		// Same search as indexSelectedmakechild but by option value. mBaseAdapter uses it with a
		// model's group field, which holds the make's value.
		for (int i = 0; i < makeoptions.size(); i++) {
			if (makeoptions.get(i).getValue().equals(vaule)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * One adapter class serves both lists. With type "0" it reads makes from the shared assort
	 * index; with any other type it reads models grouped by their group field into groupList and
	 * groupMap.
	 */
	private class MakeOrModelListAdapter extends BaseExpandableListAdapter {

		private Activity context;
		private LayoutInflater inflater;
		private String type;

		/**
		 * Field initializers run before this body, so the passed list replaces the default
		 * LinkedList. sort then builds the grouping once, at construction.
		 */
		public MakeOrModelListAdapter(Activity context, List<Option> options, String type) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.options = options;
			this.type = type;
			if (null == options) {
				options = new ArrayList<Option>();
			}
			sort();
		}

		public AssortPinyinList getAssort() {
			return assort;
		}

		List<Option> options = new LinkedList<Option>();
		Map<String, List<String>> groupMap = new HashMap<String, List<String>>();
		List<String> groupList = new ArrayList<String>();
		private LanguageComparator_CN cnSort = new LanguageComparator_CN();

		private void sort() {
			if (type.equals("0")) {
				makeSort();
			} else
				groupSort();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// For makes a child is a name string from the assort index, and for models a name from
			// groupMap. The row views then look up the Option by that name.
			if (type.equals("0")) {
				return assort.getHashList().getValueIndex(groupPosition, childPosition);
			} else {
				List<String> group = groupMap.get(groupList.get(groupPosition));
				return group.get(childPosition);
			}

		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is inflated on every call. Colours are set only for the selected row, so
			// nothing from an earlier binding stays on the new one.
			convertView = inflater.inflate(R.layout.expandablelistview_child, null);
			TextView textView = (TextView) convertView.findViewById(R.id.general_list_item_title_txt);
			if (type.equals("0")) {
				getmakeChildView(groupPosition, childPosition, textView, convertView);
			} else {
				getmodelChildView(groupPosition, childPosition, textView, convertView);
			}
			return convertView;
		}

		/**
		 * 品牌列表需要处理的赋值情况
		 * 
		 * @param groupPosition
		 * @param childPosition
		 * @param textView
		 */
		private void getmakeChildView(final int groupPosition, final int childPosition, final TextView textView, final View convertView) {
			// The Option is found by name equality, and the last match in options wins when two
			// entries share a name.
			String name = assort.getHashList().getValueIndex(groupPosition, childPosition);
			Option option2 = null;
			for (Option op : options) {
				if (name.equals(op.getName())) {
					option2 = op;
				}
			}
			final Option option = option2;

			// The first two characters of the make name are not shown. A two-character name would
			// show as empty text.
			textView.setText(option.getName().substring(2));
			convertView.setTag(option.getValue());
			// Only the row whose value equals mTag is highlighted. All other rows keep the
			// inflated layout's default colours.
			if (mTag != null&&option.getValue().equals(mTag)) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.selected_make_background));
				textView.setTextColor(context.getResources().getColor(R.color.white));
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The extra first entry clears all six make and model fields before saving and
					// closing.
					if (option.getName().equals("# 不限")) {
						criteriaVo.setMakeId(null);
						criteriaVo.setMakeName(null);
						criteriaVo.setMakephoneName(null);
						criteriaVo.setModelId(null);
						criteriaVo.setModelName(null);
						criteriaVo.setModelphoneName(null);
						SharedPreferenceUtils.addCriteriaVo(context, gson.toJson(criteriaVo));
						WholesaleMakeModelPopupWindow.this.dismiss();
						offerListActivity.initView();
					} else {
						// findViewWithTag finds the old row only while it is on screen. A row
						// scrolled away is rebuilt later without the highlight anyway.
						if (mTag != null) {
							View vw = make_list.findViewWithTag(mTag);
							if (vw != null) {
								vw.setBackgroundColor(context.getResources().getColor(R.color.white));
								TextView tv = (TextView) vw.findViewById(R.id.general_list_item_title_txt);
								tv.setTextColor(context.getResources().getColor(R.color.black));
							}
						}
						mTag = (String) convertView.getTag();
						make = option.getName().substring(2);
						makeId = option.getValue();

						convertView.setBackgroundColor(context.getResources().getColor(R.color.selected_make_background));
						textView.setTextColor(context.getResources().getColor(R.color.white));

						RequestParams params = new RequestParams();
						params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));

						params.addBodyParameter("makeId", option.getValue());

						ll_model_list.setVisibility(View.VISIBLE);

						// Requests models for this make. The model list is replaced when the reply
						// arrives, or emptied if the request fails.
						action(Model, params);

					}

				}
			});
		}

		/**
		 * 处理车型列表为 不限车型的赋值等情况
		 * 
		 * @param groupPosition
		 * @param childPosition
		 * @param textView
		 */
		private void getmodelChildView(int groupPosition, int childPosition, TextView textView, View convertView) {
			// Model rows are looked up by name in options, the list this adapter was built with.
			String name = getChild(groupPosition, childPosition).toString();
			Option option2 = null;
			for (Option op : options) {
				if (name.equals(op.getName())) {
					option2 = op;
				}
			}
			final Option option = option2;

			convertView.setTag(option.getValue());
			textView.setText(option.getName());
			convertView.setBackgroundColor(context.getResources().getColor(R.color.list_second));

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first entry keeps the chosen make and clears the model.
					// Integer.parseInt(makeId) needs makeId to have been set by a make click.
					if (option.getName().equals("不限车系")) {
						criteriaVo.setMakeId(Integer.parseInt(makeId));
						criteriaVo.setMakeName(make);
						criteriaVo.setMakephoneName(make);
						criteriaVo.setModelId(null);
						criteriaVo.setModelName(null);
						criteriaVo.setModelphoneName(null);
						SharedPreferenceUtils.addCriteriaVo(context, gson.toJson(criteriaVo));
						WholesaleMakeModelPopupWindow.this.dismiss();
						offerListActivity.initView();

					} else {
						criteriaVo.setMakeId(Integer.parseInt(makeId));
						criteriaVo.setMakeName(make);
						criteriaVo.setMakephoneName(make);
						// The option value is parsed as the model id, so a value that is not a
						// number throws here.
						criteriaVo.setModelId(Integer.parseInt(option.getValue()));
						criteriaVo.setModelName(option.getName());
						criteriaVo.setModelphoneName(option.getName());
						SharedPreferenceUtils.addCriteriaVo(context, gson.toJson(criteriaVo));
						WholesaleMakeModelPopupWindow.this.dismiss();
						offerListActivity.initView();
					}

				}
			});
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (type.equals("0")) {
				// For makes the child count is the size of that key's value list in the shared
				// assort index.
				return assort.getHashList().getValueListIndex(groupPosition).size();
			} else {
				List<String> group = groupMap.get(groupList.get(groupPosition));
				return group.size();
			}

		}

		@Override
		public Object getGroup(int groupPosition) {
			return type.equals("0") ? assort.getHashList().getValueListIndex(groupPosition) : groupList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			// Make groups are the assort keys, and model groups are the distinct group values that
			// groupSort collected.
			return type.equals("0") ? assort.getHashList().size() : groupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.list_group_item, null);
				convertView.setClickable(true);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.name);
			if (type.equals("0")) {
				// The make heading is taken from the first name in the group, through
				// assort.getFirstChar.
				tv.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
			} else {
				tv.setText(groupList.get(groupPosition));
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which stay stable because each adapter's data is fixed once it is
			// constructed.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Each make name is added to the shared assort index, which groups them by key. Then the
		 * keys and each key's list are sorted with the Chinese-language comparator.
		 */
		private void makeSort() {
			makeoptions = options;

			for (Option op : options) {
				assort.getHashList().add(op.getName());
			}
			assort.getHashList().sortKeyComparator(cnSort);

			int size = assort.getHashList().size();
			// Each group's names are sorted in place after the keys, so child positions follow the
			// sorted order.
			for (int i = 0; i < size; i++) {
				Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
			}

		}

		/**
		 * 对集合进行处理
		 */
		private void groupSort() {
			// A group is added only at its last occurrence: the inner loop breaks if any later
			// option shares it. For groups [#, A, A, B], option 1 adds #, option 2 breaks on
			// option 3, and option 3 adds A.
			int index = 0;
			for (Option option : options) {
				index++;
				String group = option.getGroup();
				// The last option's loop never runs because index+1 exceeds the size, so its group
				// is added separately below. In the [#, A, A, B] example that adds B.
				for (int i = index + 1; i <= this.options.size(); i++) {
					if (group.equals(options.get(i - 1).getGroup())) {
						break;
					}
					if (i == this.options.size()) {
						groupList.add(group);
					}
				}
			}

			// The result is each group once, ordered by its last position. The model list always
			// has its "#" entry first, so options is not empty here.
			groupList.add(options.get(this.options.size() - 1).getGroup());

			// Each group maps to its option names in reply order, and getChild and
			// getChildrenCount read from that map.
			for (String str : groupList) {
				List<String> groupItem = new ArrayList<String>();
				for (Option option : options) {
					if (option.getGroup().equals(str)) {
						groupItem.add(option.getName());
					}

				}
				groupMap.put(str, groupItem);
			}
		}
	}



	/**
	 * Rows come from options2, the latest search reply. An option with no group is a make, and one
	 * with a group is a model whose group holds its make's value.
	 */
	private class mBaseAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			// options2 is replaced, not changed in place, and a new adapter is set with it, so
			// each reply gets its own adapter.
			return options2.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = View.inflate(context, R.layout.list_child_item, null);
			}
			final Option p = options2.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.list_child_item_txt);
			// A make (no group) is shown, and chosen, without its two-character group prefix.
			tv.setText(p.getGroup() == null ? p.getName().substring(2) : p.getName());
			
			
			/**
			 * 点击品牌后加载车系，点击车系后直接关闭
			 */
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A make hides the results, selects that make in the make list and fetches its
					// models, the same way a make-list click does.
					if (p.getGroup()==null) {
						ll_make_model_list.setVisibility(View.GONE);
						ll_make_list.setVisibility(View.VISIBLE);
						ll_model_list.setVisibility(View.VISIBLE);
						criteriaMakeName = p.getName();
						// The group is found by key text, then the child by exact name. Math.max
						// turns a missing name (-1) into row 0.
						int makeGroup = indexSelectedmakegroup(criteriaMakeName);
						int makeChild = assort.getHashList().getValueListIndex(makeGroup).indexOf(criteriaMakeName);
						make_list.setSelectedChild(makeGroup, Math.max(makeChild, 0), true);

						RequestParams params = new RequestParams();
						params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));

						params.addBodyParameter("makeId", p.getValue());
						make = p.getName().substring(2);
						makeId = p.getValue();
						action(Model, params);
						
					}else{
						// A model result is saved straight away. Its group value is used both as
						// the make id and to find the make's name.
						ll_make_model_list.setVisibility(View.GONE);
						ll_make_list.setVisibility(View.VISIBLE);
						ll_model_list.setVisibility(View.VISIBLE);
						Gson gson = new Gson();
						// This reads makeoptions, which is filled when the make adapter is built.
						// It falls back to the first make when no value matches.
						criteriaMakeName = makeoptions.get(indexSelectedmakechild2(p.getGroup())).getName();
						criteriaVo.setMakeId(Integer.valueOf(p.getGroup()));
						criteriaVo.setMakeName(criteriaMakeName.substring(2));
						criteriaVo.setMakephoneName(criteriaMakeName.substring(2));
						criteriaVo.setModelId(Integer.valueOf(p.getValue()));
						criteriaVo.setModelName(p.getName());
						criteriaVo.setModelphoneName(p.getName());
						SharedPreferenceUtils.addCriteriaVo(context, gson.toJson(criteriaVo));
						WholesaleMakeModelPopupWindow.this.dismiss();
						offerListActivity.initView();
					}
					// Clearing the box fires the watcher with empty text, which shows the make and
					// model lists again.
					put_make_model.setText("");
					
		            // The keyboard is hidden with the box's window token.
		            InputMethodManager  inputmanger=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputmanger.hideSoftInputFromWindow(put_make_model.getWindowToken(),0);  
				}
			});

			return convertView;
		}

	}
	
}
