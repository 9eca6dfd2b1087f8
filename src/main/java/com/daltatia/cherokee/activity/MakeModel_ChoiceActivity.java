/*
 * Lets the user pick a vehicle make and then a model. The make list is fetched from the server on
 * creation and shown in letter groups with a side index. Clicking a make fetches its models into a
 * second grouped list, and typing in the search box replaces both lists with server search
 * results. The boolean extra formWholesale decides the outcome: when set, the choice is written
 * into the saved CriteriaVo and the screen finishes; otherwise the saved OfferDetailVo is reset
 * and a model click opens CarTypeActivity, finishing when that returns result code 200. Click
 * handlers share make, makeId, model, modelId, mTag and makeoptions, so models from search can
 * only be resolved after the make list has loaded.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MakeModel_ChoiceActivity extends Activity {

	@ViewInject(R.id.title_btn_ok_img)
	private ImageView title_btn_ok_img;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.make_list)
	private ExpandableListView make_list;
	@ViewInject(R.id.model_list)
	private ExpandableListView model_list;
	@ViewInject(R.id.cencel)
	private Button cencel;
	@ViewInject(R.id.ll_make_list)
	private RelativeLayout ll_make_list;
	@ViewInject(R.id.ll_model_list)
	private LinearLayout ll_model_list;
	@ViewInject(R.id.ll_make_model_list)
	private LinearLayout ll_make_model_list;
	@ViewInject(R.id.make_model_list)
	private ListView make_model_list;
	@ViewInject(R.id.put_make_model)
	private EditText put_make_model;
	/**
	 * Reassigned on every make or model load. getAssort on either kind returns the activity's
	 * shared assort, so the side index still finds make groups after models load.
	 */
	private MakeOrModelListAdapter adapter;
	/**
	 * Value of the make row currently highlighted. It is null until a make is clicked, and it is
	 * matched against row view tags to find and unhighlight the old row.
	 */
	private String mTag;
	/**
	 * Replaced with a fresh list on each successful make or model response.
	 */
	private List<Option> options;
	/**
	 * Set by makeSort to the loaded make list and null before that; read to turn a make value back
	 * into its full name.
	 */
	private List<Option> makeoptions;
	/**
	 * Search results backing mBaseAdapter; a new list per response.
	 */
	private List<Option> options2;
	/**
	 * Screen width in pixels; the letter popup is a square a quarter of this wide.
	 */
	private int width;
	private AssortView assortView;
	/**
	 * Make name with its two-character prefix already stripped; makeId is the matching value.
	 */
	private String make;
	private String model;
	private String makeId;
	private String modelId;
	private boolean formWholesale;
	/**
	 * Passed as init's type. Only the literal "Make" selects the make URL, so Model and any other
	 * string fetch models.
	 */
	private final String Make = "Make";
	private final String Model = "Model";
	private String criteria;
	/**
	 * Full make name, prefix included, of the make picked from search results.
	 */
	private String criteriaMakeName;
	private mLinearLayout mll;
	/**
	 * Letter-grouped make names filled by makeSort and shared by the make adapter, the side index
	 * and the search-result lookup.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	/**
	 * Starts at 1 so that the first resize callback, from the initial layout, is skipped.
	 */
	private int count = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_makeodel_choice);
		// Fills the @ViewInject fields and binds the @OnClick methods; nothing above this line may
		// touch them.
		ViewUtils.inject(this);
		formWholesale = getIntent().getBooleanExtra("formWholesale", false);
		if (!formWholesale) {
			// The OK button exists only in offer mode, where it saves a make without a model.
			title_btn_ok_img.setVisibility(View.VISIBLE);
		}
		assortView = (AssortView) findViewById(R.id.assort);
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		title_text.setText("品牌车系");
		mll = (mLinearLayout) findViewById(R.id.mll);
		mll.setOnResizeListener(new mLinearLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (count == 1) {
					count = 0;
				} else {
					// Acts only when the layout gets shorter: the results panel and cancel button
					// show if the box has text and hide if it is empty.
					if (h < oldh) {
						if (TextUtils.isEmpty(put_make_model.getText()
								.toString())) {
							cencel.setVisibility(View.GONE);
							ll_make_model_list.setVisibility(View.GONE);
						} else {
							cencel.setVisibility(View.VISIBLE);
							ll_make_model_list.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		put_make_model.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty change sends a new search. Responses that arrive after the text
				// has moved on are dropped in initsearch.
				criteria = s.toString();
				if (!TextUtils.isEmpty(criteria)) {
					initsearch(criteria);
					ll_make_model_list.setVisibility(View.VISIBLE);
					cencel.setVisibility(View.VISIBLE);
					ll_model_list.setVisibility(View.GONE);
					ll_make_list.setVisibility(View.GONE);
				} else {
					// Empty text restores both lists but leaves the results panel as it is;
					// clickCencel and the result clicks hide it themselves.
					ll_model_list.setVisibility(View.VISIBLE);
					ll_make_list.setVisibility(View.VISIBLE);
				}
			}
		});
		// The make list needs only the token; model requests add makeId.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		init("Make", params);

	}

	/**
	 * 取消
	 * 
	 * @param v
	 */
	@OnClick(R.id.cencel)
	public void clickCencel(View v) {
		// Clearing the text fires afterTextChanged with empty text, which shows the make and model
		// lists again.
		ll_make_model_list.setVisibility(View.GONE);
		cencel.setVisibility(View.GONE);
		put_make_model.setText("");

	}

	/***
	 * 获取品牌车系
	 * 
	 * @param type
	 * @param params
	 */
	private void init(final String type, RequestParams params) {
		final Gson gson = new Gson();
		// In offer mode the series, type, VIN and spec fields of the saved offer are cleared on
		// every make or model load, before the request is sent.
		if (!formWholesale) {
			OfferDetailVo offerDetailVo = gson.fromJson(
					SharedPreferenceUtils.getOfferDetailVo(this),
					OfferDetailVo.class);
			offerDetailVo.setSeries("");
			offerDetailVo.setSeriesName("");
			offerDetailVo.setTypeName("");
			offerDetailVo.setTypeId(null);
			offerDetailVo.setCustomerTypeName("");
			offerDetailVo.setVin("");
			offerDetailVo.setTransmission("");
			offerDetailVo.setEngineCapacity("");
			offerDetailVo.setEmissionStandard("");
			SharedPreferenceUtils.addOfferDetailVo(this,
					gson.toJson(offerDetailVo));
		}
		HttpUtils http = new HttpUtils();
		String url;
		// Make requests use the first MMT_URL entry and all other types use the second.
		if (type.equals("Make")) {
			url = UrlUtils.MMT_URL[0];
		} else {
			url = UrlUtils.MMT_URL[1];
		}
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						options = new ArrayList<Option>();
						options.addAll(gson.fromJson(
								responseInfo.result,
								new TypeToken<List<Option>>() {
								}.getType()));
						if (type.equals("Make")) {
							// Wholesale mode prepends an all-makes entry with value "-1". Its "# "
							// prefix is cut off by substring(2) like every make prefix, so "#
							// 全部品牌" shows as "全部品牌".
							if (formWholesale) {
								Option option = new Option();
								option.setName("# 全部品牌");
								option.setValue("-1");
								options.add(0, option);
							}
							adapter = new MakeOrModelListAdapter(
									MakeModel_ChoiceActivity.this, MakeModel_ChoiceActivity.this.options,
									"0");
							make_list.setAdapter(adapter);
							// Every group is expanded up front and the indicator is removed, so
							// the list reads as flat letter sections.
							int length = adapter.getGroupCount();
							for (int i = 0; i < length; i++) {
								make_list.expandGroup(i);
							}
							make_list.setGroupIndicator(null);
							ll_make_list.setVisibility(View.VISIBLE);
							assortView.setVisibility(View.VISIBLE);
							assortView
									.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
										// One popup at a time; it is created on the first touch
										// and set to null on release.
										PopupWindow popupWindow;
										View layoutView = LayoutInflater.from(
												MakeModel_ChoiceActivity.this).inflate(
												R.layout.alert_dialog_menu_layout,
												null);
										TextView text = (TextView) layoutView
												.findViewById(R.id.content);

										@Override
										public void onTouchAssortListener(
												String str) {
											// indexOfKey gives -1 for a letter with no makes, and
											// then the list stays where it is.
											int index = adapter
													.getAssort().getHashList()
													.indexOfKey(str);
											if (index != -1) {
												make_list.setSelectedGroup(index);
											}
											// The first touch creates a square popup in the screen
											// centre, 270 px on a 1080 px wide screen, and later
											// touches only change its letter.
											if (popupWindow != null)
												text.setText(str);
											else {
												popupWindow = new PopupWindow(
														layoutView,
														width / 4, width / 4,
														false);
												// 显示PopupWindow
												popupWindow
														.showAtLocation(
																MakeModel_ChoiceActivity.this
																		.getWindow()
																		.getDecorView(),
																Gravity.CENTER,
																0, 0);
											}
											text.setText(str);
										}

										@Override
										public void onTouchAssortUP() {
											if (popupWindow != null)
												popupWindow.dismiss();
											popupWindow = null;
										}
									});
						} else {
							// Wholesale mode prepends an "any model" entry with group "#" and no
							// value, so clicking it leaves modelId null. Because groupSort orders
							// groups by last appearance, "#" at index 0 comes first as long as no
							// server option uses "#".
							if (formWholesale) {
								Option option = new Option();
								option.setGroup("#");
								option.setName("不限车系");
								options.add(0, option);
							}
							adapter = new MakeOrModelListAdapter(
									MakeModel_ChoiceActivity.this, MakeModel_ChoiceActivity.this.options,
									"1");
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
						// A failed model load clears the model list, so models of the previously
						// chosen make are not shown under the new one.
						if (!type.equals("Make")) {
							model_list.setAdapter((MakeOrModelListAdapter) null);
						}
						ToastUtils.alertBadNetwork(MakeModel_ChoiceActivity.this);
					}
				});
	}

	/***
	 * 模糊搜索
	 * 
	 * @param criteria
	 */
	private void initsearch(final String criteria) {
		HttpUtils http = new HttpUtils();
		String url = UrlUtils.FIND_MAKE_OR_MODEL;
		RequestParams params = new RequestParams();
		params.addBodyParameter("search", criteria);
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.alertBadNetwork(MakeModel_ChoiceActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A reply for text the box no longer holds is ignored, so a slow earlier search
				// cannot overwrite newer results.
				if (!criteria.equals(put_make_model.getText().toString())) {
					return;
				}
				System.out.println(responseInfo.result);
				options2 = new ArrayList<Option>();// 注意这里需要新建一个对象。
				Gson gson = new Gson();
				List<Option> optipons = gson.fromJson(responseInfo.result,
						new TypeToken<List<Option>>() {
						}.getType());
				// Gson returns null for an empty body, which leaves an empty result list instead
				// of failing.
				if (optipons != null) {
					options2.addAll(optipons);
				}
				BaseAdapter adapter = new mBaseAdapter();
				make_model_list.setAdapter(adapter);
			}
		});
	}

	/**
	 * Lists search results. A result with no group is a make; a result with a group is a model
	 * whose group holds its make's value.
	 */
	private class mBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only the inflated layout is reused; text and click listener are set again for every
			// position.
			if (convertView == null) {
				convertView = View.inflate(
						MakeModel_ChoiceActivity.this,
						R.layout.list_child_item, null);
			}
			final Option p = options2.get(position);
			TextView tv = (TextView) convertView
					.findViewById(R.id.list_child_item_txt);
			// A make (no group) is shown, and chosen, without its two-character group prefix.
			tv.setText(p.getGroup() == null ? p.getName().substring(2) : p.getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (p.getGroup() == null) {
						// 搜索结果为品牌
						ll_make_model_list.setVisibility(View.GONE);
						ll_make_list.setVisibility(View.VISIBLE);
						ll_model_list.setVisibility(View.VISIBLE);
						criteriaMakeName = p.getName();
						// The group is the first letter key found inside the name. The child index
						// is the name's place in that sorted group, falling back to 0 when it is
						// absent.
						int makeGroup = indexSelectedmakegroup(criteriaMakeName);
						int makeChild = assort.getHashList()
								.getValueListIndex(makeGroup).indexOf(criteriaMakeName);
						// The third argument expands the group, so the chosen make is scrolled to
						// even if its group was collapsed.
						make_list
								.setSelectedChild(
										makeGroup,
										makeChild < 0 ? 0 : makeChild,
										true);
						RequestParams params = new RequestParams();
						params.addBodyParameter("token",
								SharedPreferenceUtils.getToken(MakeModel_ChoiceActivity.this));
						params.addBodyParameter("makeId", p.getValue());
						make = p.getName().substring(2);
						makeId = p.getValue();
						// Same as clicking the make in the list, except that the row is not
						// highlighted because mTag is left unchanged.
						init(Model, params);
					} else {
						ll_make_model_list.setVisibility(View.GONE);
						ll_make_list.setVisibility(View.VISIBLE);
						ll_model_list.setVisibility(View.VISIBLE);

						Gson gson = new Gson();
						if (!formWholesale) {
							OfferDetailVo offerDetailVo = gson.fromJson(
									SharedPreferenceUtils.getOfferDetailVo(MakeModel_ChoiceActivity.this),
									OfferDetailVo.class);
							// Needs makeoptions, so the make list must have loaded. If no make has
							// this value, index 0 is used and its name is stored.
							criteriaMakeName = makeoptions
									.get(indexSelectedmakechild2(p.getGroup()))
									.getName();
							// Integer.valueOf needs the group and value to be numeric strings.
							offerDetailVo
									.setMakeId(Integer.valueOf(p.getGroup()));
							offerDetailVo.setMakeName(criteriaMakeName
									.substring(2));
							offerDetailVo
									.setModelId(Integer.valueOf(p.getValue()));
							offerDetailVo.setModelName(p.getName());
							SharedPreferenceUtils.addOfferDetailVo(MakeModel_ChoiceActivity.this,
									gson.toJson(offerDetailVo));
						} else {
							CriteriaVo criteriaVo = gson.fromJson(
									SharedPreferenceUtils.getCriteriaVo(MakeModel_ChoiceActivity.this),
									CriteriaVo.class);
							criteriaMakeName = makeoptions
									.get(indexSelectedmakechild2(p.getGroup()))
									.getName();
							criteriaVo
									.setMakeId(Integer.valueOf(p.getGroup()));
							criteriaVo.setMakeName(criteriaMakeName
									.substring(2));
							criteriaVo.setMakephoneName(criteriaMakeName
									.substring(2));
							criteriaVo
									.setModelId(Integer.valueOf(p.getValue()));
							criteriaVo.setModelName(p.getName());
							criteriaVo.setModelphoneName(p.getName());
							SharedPreferenceUtils.addCriteriaVo(MakeModel_ChoiceActivity.this,
									gson.toJson(criteriaVo));
						}
						finish();
					}
					// Runs for both kinds of result and fires the text watcher with empty text,
					// which only re-shows the two lists.
					put_make_model.setText("");
				}
			});
			return convertView;
		}
	}

	/***
	 * 标题返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		finish();
	}

	/**
	 * Works in two modes chosen by type. "0" groups makes by letter key through the shared assort;
	 * any other value groups models by their Option group through groupList and groupMap. The
	 * constructor sorts at once, so the option list must be complete before it is built.
	 */
	private class MakeOrModelListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Activity context;
		List<Option> options = new LinkedList<Option>();
		private String type;
		Map<String, List<String>> groupMap = new HashMap<String, List<String>>();
		List<String> groupList = new ArrayList<String>();
		private LanguageComparator_CN cnSort = new LanguageComparator_CN();

		public MakeOrModelListAdapter(Activity context, List<Option> options,
				String type) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.options = options;
			this.type = type;
			if (options == null) {
				List<Option> list = new ArrayList<Option>();
			}
			sort();
		}

		/**
		 * Returns the activity's assort, not a per-adapter copy.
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
		public Object getChild(int groupPosition, int childPosition) {
			if (type.equals("0")) {
				return assort.getHashList().getValueIndex(groupPosition,
						childPosition);
			} else {
				// Children of a model group are the names collected for that group key in
				// groupMap.
				List<String> mgroup = groupMap.get(groupList.get(groupPosition));
				return mgroup.get(childPosition);
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which hasStableIds treats as stable because the lists never
			// change after construction.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call because getmakeChildView sets colours only
			// for the highlighted row; a reused view could keep a stale highlight.
			convertView = inflater.inflate(R.layout.expandablelistview_child,
					null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.general_list_item_title_txt);
			if (type.equals("0")) {
				getmakeChildView(groupPosition, childPosition, textView,
						convertView);
			} else {
				getmodelChildView(groupPosition, childPosition, textView,
						convertView);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (type.equals("0")) {
				return assort.getHashList().getValueListIndex(groupPosition)
						.size();
			} else {
				List<String> mgroup = groupMap.get(groupList.get(groupPosition));
				return mgroup.size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (type.equals("0"))
				return assort.getHashList().getValueListIndex(groupPosition);
			else
				return groupList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			if (type.equals("0")) {
				return assort.getHashList().size();
			} else {
				return groupList.size();
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_group_item, null);
				convertView.setClickable(true);
			}
			TextView textView = null;
			textView = (TextView) convertView.findViewById(R.id.name);
			// A make header shows the first character derived from the group's first name; a model
			// header shows the raw group key.
			if (type.equals("0"))
				textView.setText(assort.getFirstChar(assort.getHashList()
						.getValueIndex(groupPosition, 0)));
			else
				textView.setText(groupList.get(groupPosition));
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Besides grouping, this publishes the make list to the activity as makeoptions for later
		 * value lookups.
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
		 * Builds one group per distinct group value, ordered by where each group last appears. The
		 * inner scan adds a group only when no later option shares it, and the final option never
		 * enters that scan, so its group is added after the loop when the list is non-empty. This
		 * needs a non-null group on every option.
		 */
		private void groupSort() {
			// Worked example, groups A, A, B: the first A meets the second A and breaks, the
			// second A reaches the end unmatched and is added, and B, being last, is added after
			// the loop, giving [A, B].
			int i = 0;
			for (Option op : options) {
				i++;
				String group = op.getGroup();
				for (int k = i + 1; k <= options.size(); k++) {
					if (!group.equals(options.get(k - 1).getGroup())) {
						if (k == options.size())
							groupList.add(group);
					} else
						break;
				}
			}
			if (!options.isEmpty())
				groupList.add(options.get(options.size() - 1).getGroup());
			// Names keep their response order inside each group; for A, A, B, group A maps to two
			// names.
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

		private void getmakeChildView(int groupPosition, int childPosition,
				final TextView textView, final View convertView) {
			// The name comes from the sorted hash list and always matches an option, since
			// makeSort added every option name. The loop does not stop early, so with duplicate
			// names the last match is used.
			String name = assort.getHashList().getValueIndex(
					groupPosition, childPosition);
			Option option = null;
			for (Option op : options) {
				if (name.equals(op.getName()))
					option = op;
			}
			final Option option2 = option;
			textView.setText(option.getName().substring(2));
			// The make value is used as the view tag so the highlighted row can later be found
			// with findViewWithTag.
			convertView.setTag(option.getValue());
			if (mTag != null
					&& option.getValue().equals(mTag)) {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.selected_make_background));
				textView.setTextColor(context.getResources().getColor(
						R.color.white));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The all-makes entry exists only in wholesale mode. It clears every make and
					// model field of the criteria and finishes without loading models.
					if (option2.getName().equals("# 全部品牌")) {
						Gson gson = new Gson();
						CriteriaVo criteriaVo = gson.fromJson(
								SharedPreferenceUtils.getCriteriaVo(MakeModel_ChoiceActivity.this),
								CriteriaVo.class);
						criteriaVo.setMakeId(null);
						criteriaVo.setMakeName(null);
						criteriaVo.setMakephoneName(null);
						criteriaVo.setModelId(null);
						criteriaVo.setModelName(null);
						criteriaVo.setModelphoneName(null);
						SharedPreferenceUtils.addCriteriaVo(MakeModel_ChoiceActivity.this,
								gson.toJson(criteriaVo));
						finish();
					} else {
						// 清除上一次选定项的背景和文字颜色，再高亮当前项
						if (mTag != null) {
							// findViewWithTag finds only rows that are currently in the list. Rows
							// off screen are re-inflated later and highlighted from the new mTag.
							View vw = make_list.findViewWithTag(mTag);
							if (vw != null) {
								vw.setBackgroundColor(context.getResources()
										.getColor(R.color.white));
								TextView tv = (TextView) vw
										.findViewById(R.id.general_list_item_title_txt);
								tv.setTextColor(context.getResources().getColor(
										R.color.black));

							}
						}
						mTag = (String) convertView.getTag();
						make = option2.getName().substring(2);
						makeId = option2.getValue();
						convertView.setBackgroundColor(context.getResources()
								.getColor(R.color.selected_make_background));
						textView.setTextColor(context.getResources().getColor(
								R.color.white));
						RequestParams params = new RequestParams();
						params.addBodyParameter("token", SharedPreferenceUtils
								.getToken(MakeModel_ChoiceActivity.this));
						params.addBodyParameter("makeId", option2.getValue());
						ll_model_list.setVisibility(View.VISIBLE);
						// The model list is shown before the request returns, so it briefly keeps
						// the old make's models.
						init(Model, params);
					}
				}
			});
		}

		private void getmodelChildView(int groupPosition, int childPosition,
				TextView textView, final View convertView) {
			// getChild in model mode returns the name string stored in groupMap.
			String name = this.getChild(groupPosition, childPosition)
					.toString();
			Option option = null;
			for (Option op : options) {
				if (name.equals(op.getName()))
					option = op;
			}
			final Option option2 = option;
			convertView.setTag(option.getValue());
			textView.setText(option.getName());
			convertView.setBackgroundColor(MakeModel_ChoiceActivity.this.getResources().getColor(
					R.color.list_second));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// model and modelId are null for the "any model" entry, which has no value.
					model = option2.getName();
					modelId = option2.getValue();
					Gson gson = new Gson();
					if (!formWholesale) {
						// Request code 0. onActivityResult closes this screen too when
						// CarTypeActivity returns code 200.
						Intent intent = new Intent(MakeModel_ChoiceActivity.this,
								CarTypeActivity.class);
						intent.putExtra("modelId", modelId);
						intent.putExtra("makeId", makeId);
						intent.putExtra("model", model);
						intent.putExtra("make", make);
						startActivityForResult(intent, 0);
					} else {
						CriteriaVo criteriaVo = gson.fromJson(
								SharedPreferenceUtils.getCriteriaVo(MakeModel_ChoiceActivity.this),
								CriteriaVo.class);
						// Only the "any model" entry gets here with a null modelId, and it saves
						// the make with the model cleared.
						if (modelId == null) {
							criteriaVo.setMakeId(Integer.valueOf(makeId));
							criteriaVo.setMakeName(make);
							criteriaVo.setMakephoneName(make);
							criteriaVo.setModelId(null);
							criteriaVo.setModelName(null);
							criteriaVo.setModelphoneName(null);
						} else {
							criteriaVo.setMakeId(Integer.valueOf(makeId));
							criteriaVo.setMakeName(make);
							criteriaVo.setMakephoneName(make);
							criteriaVo.setModelId(Integer.valueOf(modelId));
							criteriaVo.setModelName(model);
							criteriaVo.setModelphoneName(model);
						}
						SharedPreferenceUtils.addCriteriaVo(MakeModel_ChoiceActivity.this,
								gson.toJson(criteriaVo));
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any result other than 200 leaves this screen open for
		// another pick.
		if (resultCode == 200) {
			finish();
		}
	}

	/**
	 * Returns the position of the first make whose full name matches, or 0 when none does.
	 */
	private int indexSelectedmakechild(String name) {
		for (int i = 0; i < makeoptions.size(); i++) {
			if (makeoptions.get(i).getName().equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns the first group whose key occurs anywhere in the name, not only at its start, or 0
	 * when none does.
	 */
	private int indexSelectedmakegroup(String name) {
		for (int i = 0; i < assort.getHashList().size(); i++) {
			if (name.contains(assort.getHashList().getKeyIndex(i))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns the position of the first make with this value, or 0 when none has it.
	 */
	private int indexSelectedmakechild2(String vaule) {
		for (int i = 0; i < makeoptions.size(); i++) {
			if (makeoptions.get(i).getValue().equals(vaule)) {
				return i;
			}
		}
		return 0;
	}

	@OnClick(R.id.title_btn_ok_img)
	public void title_btn_ok_img(View v) {
		// With a make chosen, saves only its name and id into the offer and closes; with no make
		// chosen it just closes.
		if (StringUtils.hasText(makeId)) {
			Gson gson = new Gson();
			OfferDetailVo offerDetailVo = gson.fromJson(
					SharedPreferenceUtils.getOfferDetailVo(this),
					OfferDetailVo.class);
			offerDetailVo.setMakeName(make);
			offerDetailVo.setMakeId(Integer.valueOf(makeId));
			SharedPreferenceUtils.addOfferDetailVo(this,
					gson.toJson(offerDetailVo));
		}
		finish();
	}

}
