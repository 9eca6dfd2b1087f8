/*
 * Shows a single-choice list whose contents and effect depend on the int intent extra "ListType".
 * For most types, onCreate fills the labels from a string array, from Option JSON stored in
 * SharedPreferences, or from Option JSON passed in intent extras. For category and vendor types,
 * onResume loads Options from the server into a pull-to-refresh list instead. A row tap reads one
 * JSON record from SharedPreferenceUtils (search criteria, offer detail, worksheet or cost info),
 * sets fields from the chosen row, writes it back and finishes; no activity result is set, so the
 * choice travels only through those preferences. The parallel arrays infos and infoObjs are shared
 * state: onCreate or initNames fills them, and the adapter and row builders read them by position
 * when binding and when clicked.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.OfferInfoVPTrans;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.CostInfoVo;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.Option;
import com.daltatia.cherokee.vo.OptionResultVo;
import com.daltatia.cherokee.vo.WorksheetVo;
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

import java.util.Arrays;
import java.util.List;

/**
 * One instance serves one list type, read once in onCreate and consulted by every later switch:
 * title button, network load, row layout and click handling. Adding a list type means adding cases
 * in onCreate or onResume, in mBaseAdapter.getView and in the matching row click handler.
 */
public class ListViewActivity extends Activity {
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_add_img)
	private ImageView title_add_img;
	@ViewInject(R.id.list)
	private ListView list;
	/**
	 * Labels shown in the list, one per row; getCount returns its length, so it has to be filled
	 * before an adapter over it is attached.
	 */
	private String[] infos;
	/**
	 * Value of the "ListType" intent extra, or 0 when the extra is absent.
	 */
	private int type;
	/**
	 * Parallel to infos for lists built from Option JSON: index i holds the Option whose name is
	 * infos[i]. It stays null for lists read from string arrays, and the click handlers cast it
	 * only for Option-based types.
	 */
	private Object[] infoObjs;
	@ViewInject(R.id.refreshlist)
	private RefreshableListView refreshlist;
	private BaseAdapter adapter;
	/**
	 * Text color for highlighted rows in ItemUI1.
	 */
	private final int red = Color.RED;
	/**
	 * Last end reported by the refresh listener; initNames reads it to know which end of
	 * refreshlist finished loading and whether to scroll to the bottom.
	 */
	private int headerOrFooter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏title
		setContentView(R.layout.activity_listview);
		// Fills the @ViewInject fields; it has to run after setContentView and before any field
		// use, such as changetitleView and the refresh listener set just below.
		ViewUtils.inject(this);
		type = getIntent().getIntExtra("ListType", 0);
		Gson gson = new Gson();
		changetitleView();
		// A pull at either end records which end was pulled, then calls onResume directly to rerun
		// the network load; for types that onResume has no case for, a pull reloads nothing.
		refreshlist.setOnRefreshDataListener(new OnRefreshDataListener() {
			@Override
			public void onRefreshData(int headerOrFooter) {
				ListViewActivity.this.headerOrFooter = headerOrFooter;
				onResume();
			}
		});
		// Each case sets infos (and infoObjs for Option lists), the title and a fresh adapter on
		// the plain list. Category and vendor types have no case here and get their rows from
		// onResume.
		switch (type) {
		case IntentNameUtils.ListType_Color:
			// 颜色静态数据
			infos = getResources().getStringArray(R.array.color_items);
			title_text.setText("颜色");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_Transmission:
			// 变速箱静态数据
			infos = getResources().getStringArray(R.array.gearbox);
			title_text.setText(R.string.f_gearbox);
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_EmissionStandard:
			// 排放标准
			infos = getResources().getStringArray(R.array.emission_standard);
			title_text.setText(R.string.f_emission_standard);
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_FuelType:
			// 燃料种类
			infos = getResources().getStringArray(R.array.fuel_type_items);
			title_text.setText(R.string.f_fuelType_info);
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_Target:
			// 拍卖车
			infos = getResources().getStringArray(R.array.target_items);
			title_text.setText(R.string.f_target_info);
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_IsNew:
			infos = getResources().getStringArray(R.array.is_new_items);
			title_text.setText(R.string.f_isnew_info);
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_Maintain:
			infos = getResources().getStringArray(R.array.maintain_items);
			title_text.setText(R.string.f_maintain_info);
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_customer:
			// 客户
			List<Option> options = gson
					.fromJson(
							SharedPreferenceUtils.getCustomers(this),
							new TypeToken<List<Option>>() {
							}.getType());

			// The decoded Options are split into names for display and the Options themselves, so
			// the click handler can read both the value and the name of the chosen row.
			infos = new String[options.size()];
			infoObjs = new Object[options.size()];
			for (int i = 0; i < options.size(); i++) {
				infos[i] = options.get(i).getName();
				infoObjs[i] = options.get(i);
			}
			title_text.setText("请选择客户");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_saleman:
			// 销售人员
			List<Option> options2 = gson
					.fromJson(
							SharedPreferenceUtils.getSalemans(this),
							new TypeToken<List<Option>>() {
							}.getType());

			// Same split as the customer case, from the stored salesman JSON.
			infos = new String[options2.size()];
			infoObjs = new Object[options2.size()];
			for (int i = 0; i < options2.size(); i++) {
				infos[i] = options2.get(i).getName();
				infoObjs[i] = options2.get(i);
			}
			title_text.setText("请选择销售人员");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_paytype:
			// 付款方式
			infos = getResources().getStringArray(R.array.pay_method_items);
			title_text.setText("请选择付款方式");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_interiorColor:
			infos = getResources().getStringArray(R.array.interior_color);
			title_text.setText("内饰颜色");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_interiorInfo:
			infos = getResources().getStringArray(R.array.interior_items);
			title_text.setText("内饰状况");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_exteriorInfo:
			infos = getResources().getStringArray(R.array.exterior_items);
			title_text.setText("外观成色");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_accidentInfo:
			infos = getResources().getStringArray(R.array.accident_items);
			title_text.setText("重大事故");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_price:
			// 价格
			infos = getResources().getStringArray(R.array.price_items);
			title_text.setText("价格");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_licenceDate:
			// 车龄
			infos = getResources().getStringArray(R.array.licenceDate_items);
			title_text.setText("车龄");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_llicenceDate:
			// 最低限制0到10
			int position3 = -1;
			// position3 becomes the index of the stored maximum label within hlicenceDate_items,
			// or stays -1 when no maximum name is stored. If the name matches no entry, the loop
			// runs out and position3 ends at the last index.
			CriteriaVo criteriaVo3 = gson.fromJson(
					SharedPreferenceUtils.getCriteriaVo(this),
					CriteriaVo.class);
			if (criteriaVo3.getHlicenceDateName() != null) {
				String[] s = getResources().getStringArray(
						R.array.hlicenceDate_items);
				for (String str : s) {
					position3++;
					if (str.equals(criteriaVo3.getHlicenceDateName())) {
						break;
					}
				}
			}

			String[] llicenceDate = getResources().getStringArray(
					R.array.llicenceDate_items);
			// With no stored maximum, or an index of 9 or 10, the full minimum list is offered;
			// otherwise it is cut to indices 0 through position3 + 1. For example, a stored
			// maximum at index 2 gives copyOfRange(llicenceDate, 0, 4), the first four entries.
			if (position3 == -1 || position3 == 9 || position3 == 10) {
				infos = llicenceDate;
			} else {
				infos = Arrays.copyOfRange(llicenceDate, 0, position3 + 2);
			}
			title_text.setText("最低年限");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_hlicenceDate:
			// 最高到1
			int position4 = -1;
			// Mirror of the minimum case: position4 is the index of the stored minimum label
			// within llicenceDate_items, or -1 when none is stored.
			CriteriaVo criteriaVo4 = gson.fromJson(
					SharedPreferenceUtils.getCriteriaVo(this),
					CriteriaVo.class);
			if (criteriaVo4.getLlicenceDateName() != null) {
				String[] s = getResources().getStringArray(
						R.array.llicenceDate_items);
				for (String str : s) {
					position4++;
					if (str.equals(criteriaVo4.getLlicenceDateName())) {
						break;
					}
				}
			}
			String[] hlicenceDate = getResources().getStringArray(
					R.array.hlicenceDate_items);
			// An index of -1, 0 or 1 offers the whole maximum list; otherwise entries from
			// position4 - 1 to the end are kept. For example, a stored minimum at index 3 gives
			// copyOfRange(hlicenceDate, 2, length).
			if (position4 == -1 || position4 == 0 || position4 == 1) {
				infos = hlicenceDate;
			} else {
				infos = Arrays.copyOfRange(hlicenceDate, position4 - 1,
						hlicenceDate.length);
			}
			title_text.setText("最高年限");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_level:
			//级别
			infos = getResources().getStringArray(R.array.level_items);
			title_text.setText("级别");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_province:
			// Province and city lists come as JSON in intent extras rather than from preferences,
			// so the launching screen has to supply them under the keys "provinces" and "citys".
			List<Option> provinces = gson
					.fromJson(
							getIntent().getStringExtra("provinces"),
							new TypeToken<List<Option>>() {
							}.getType());
			infos = new String[provinces.size()];
			infoObjs = new Object[provinces.size()];
			for (int i = 0; i < provinces.size(); i++) {
				infos[i] = provinces.get(i).getName();
				infoObjs[i] = provinces.get(i);
			}
			title_text.setText("省份");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_city:
			List<Option> citys = gson.fromJson(
					getIntent().getStringExtra("citys"),
					new TypeToken<List<Option>>() {
					}.getType());
			infos = new String[citys.size()];
			infoObjs = new Object[citys.size()];
			for (int i = 0; i < citys.size(); i++) {
				infos[i] = citys.get(i).getName();
				infoObjs[i] = citys.get(i);
			}
			title_text.setText("城市");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_sort:
			infos = getResources().getStringArray(R.array.sort_items);
			title_text.setText("排序");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		case IntentNameUtils.ListType_milage:
			// 里程
			infos = getResources().getStringArray(R.array.milage);
			title_text.setText("里程");
			adapter = new mBaseAdapter();
			list.setAdapter(adapter);
			break;
		}
	}

	// 点击
	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		// For customer and salesman types, the back button hands a serialized default Option to
		// the matching SharedPreferenceUtils setter before closing; other types just finish.
		switch (type) {
		case IntentNameUtils.ListType_customer:
			SharedPreferenceUtils.addCustomers(this,
					(new Gson().toJson(new Option())));
			break;
		case IntentNameUtils.ListType_saleman:
			SharedPreferenceUtils.addSalemans(this,
					(new Gson().toJson(new Option())));
			break;
		}
		finish();
	}

	@OnClick(R.id.title_add_img)
	public void title_add_img(View v) {
		// changetitleView makes this button visible for category and vendor types; any other type
		// starts the editor with no ADD_OR_EDIT extra.
		Intent intent = new Intent(this, ADD_OR_EDITCostActivity.class);
		switch (type) {
		case IntentNameUtils.ListType_categoryName:
			intent.putExtra("ADD_OR_EDIT", IntentNameUtils.ADD_CATEGORYNAME);// 新建
			break;
		case IntentNameUtils.ListType_vendorName:
			intent.putExtra("ADD_OR_EDIT", IntentNameUtils.ADD_VENDORNAME);
			break;
		}

		startActivity(intent);
	}

	/**
	 * Reads the infos field as it is at query time; initNames replaces infos and then sets a new
	 * adapter rather than notifying an existing one.
	 */
	private class mBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infos.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, not the label; the row handlers index infos and
			// infoObjs by position directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Chooses a row builder by list type: ItemUI4 for color swatches, ItemUI3 for two-part
			// sort rows, ItemUI2 for editable category and vendor rows, and ItemUI1 for the other
			// listed types.
			switch (type) {
			case IntentNameUtils.ListType_Color:
				view = ItemUI4(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_Transmission:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_EmissionStandard:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_FuelType:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_Target:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_IsNew:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_Maintain:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_customer:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_saleman:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_paytype:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_interiorColor:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_interiorInfo:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_exteriorInfo:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_accidentInfo:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_categoryName:
				view = ItemUI2(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_vendorName:
				view = ItemUI2(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_price:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_licenceDate:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_llicenceDate:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_hlicenceDate:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_level:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_province:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_city:
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_sort:
				view = ItemUI3(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_milage:
				view = ItemUI1(position, convertView, parent);
				break;
			}
			return view;
		}
	}

	/*
	 * 排序
	 */
	private View ItemUI3(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as is, so the text and click listener are set again
		// below for the current position.
		if (convertView == null) {
			convertView = View.inflate(ListViewActivity.this,
					R.layout.list_child_item3, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.list_child_item_txt);
		TextView tv2 = (TextView) convertView
				.findViewById(R.id.list_child_item_txt2);
		// Each sort label is shown split after its fourth character into two text views, so sort
		// labels need at least four characters or substring throws.
		tv.setText(infos[position].substring(0, 4));
		tv2.setText(infos[position].substring(4));
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Gson gson = new Gson();
				CriteriaVo criteriaVo = gson
						.fromJson(
								SharedPreferenceUtils
										.getCriteriaVo(ListViewActivity.this),
								CriteriaVo.class);
				// Only the sort type reaches this builder. Positions 0 to 4 each set a fixed arrow
				// and sort code pair, and later positions leave both as stored. Every position
				// records its label as sortName before the record is saved and the screen closes.
				switch (type) {
				case IntentNameUtils.ListType_sort:
					switch (position) {
					case 0:
						criteriaVo.setArrow("1");
						criteriaVo.setSort("3");
						break;
					case 1:
						criteriaVo.setArrow("1");
						criteriaVo.setSort("0");
						break;
					case 2:
						criteriaVo.setArrow("0");
						criteriaVo.setSort("0");
						break;
					case 3:
						criteriaVo.setArrow("1");
						criteriaVo.setSort("2");
						break;
					case 4:
						criteriaVo.setArrow("1");
						criteriaVo.setSort("1");
						break;
					}
					criteriaVo.setSortName(infos[position]);
					break;
				}
				SharedPreferenceUtils.addCriteriaVo(ListViewActivity.this,
						gson.toJson(criteriaVo));
				finish();
			}
		});
		return convertView;
	}

	/*
	 * 颜色
	 */
	@SuppressLint("NewApi")
	private View ItemUI4(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ListViewActivity.this,
					R.layout.list_child_item4, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.list_child_item_txt3);
		TextView iv = (TextView) convertView
				.findViewById(R.id.list_child_item_image);
		tv.setText(infos[position]);
		// The swatch follows the row index, not the label: indices 0 to 11 map to fixed resources,
		// index 1 uses a bordered drawable instead of a flat color, and any later row is white.
		// Setting the background on every bind also replaces the swatch left on a recycled view.
		switch (position) {
		case 0:
			iv.setBackgroundColor(getResources().getColor(R.color.black));
			break;
		case 1:
			iv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.my_boarder));
			break;
		case 2:
			iv.setBackgroundColor(getResources().getColor(R.color.color_select_2));
			break;
		case 3:
			iv.setBackgroundColor(getResources().getColor(R.color.color_select_3));
			break;
		case 4:
			iv.setBackgroundColor(getResources().getColor(R.color.color_select_4));
			break;
		case 5:
			iv.setBackgroundColor(getResources().getColor(R.color.color_select_5));
			break;
		case 6:
			iv.setBackgroundColor(getResources().getColor(R.color.color_select_6));
			break;
		case 7:
			iv.setBackgroundColor(getResources().getColor(R.color.lime));
			break;
		case 8:
			iv.setBackgroundColor(getResources().getColor(R.color.color_select_8));
			break;
		case 9:
			iv.setBackgroundColor(getResources().getColor(R.color.color_select_9));
			break;
		case 10:
			iv.setBackgroundColor(getResources().getColor(R.color.color_select_10));
			break;
		case 11:
			iv.setBackgroundColor(getResources().getColor(R.color.mediumpurple));
			break;
		default:
			iv.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Gson gson = new Gson();
				// The label is converted by OfferInfoVPTrans.colorV2P before it is stored on the
				// offer detail record, which is then saved back before the screen closes.
				OfferDetailVo offerDetailVo = gson.fromJson(
						SharedPreferenceUtils
								.getOfferDetailVo(ListViewActivity.this),
						OfferDetailVo.class);
				switch (type) {
				case IntentNameUtils.ListType_Color:
					offerDetailVo.setColor(OfferInfoVPTrans
							.colorV2P(infos[position]));
					break;
				}
				SharedPreferenceUtils.addOfferDetailVo(ListViewActivity.this,
						gson.toJson(offerDetailVo));
				finish();
			}
		});
		return convertView;
	}

	/*
	 * 入账单
	 */
	private View ItemUI2(final int position, View convertView, ViewGroup parent) {
		// Used for category and vendor rows, which initNames fills, so infoObjs holds an Option
		// for each position.
		if (convertView == null) {
			convertView = View.inflate(ListViewActivity.this,
					R.layout.list_child_item2, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.list_child_item_txt);
		ImageView iv = (ImageView) convertView.findViewById(R.id.edit);
		tv.setText(infos[position]);

		// Tapping the edit icon opens the editor with the row's Option value and name and an edit
		// mode for the current list type; tapping the row itself, below, selects the entry
		// instead.
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListViewActivity.this,
						ADD_OR_EDITCostActivity.class);
				intent.putExtra("value",
						((Option) infoObjs[position]).getValue());
				intent.putExtra("name", infos[position]);
				switch (type) {
				case IntentNameUtils.ListType_categoryName:
					intent.putExtra("ADD_OR_EDIT", IntentNameUtils.EDIT_CATEGORYNAME);
					break;
				case IntentNameUtils.ListType_vendorName:
					intent.putExtra("ADD_OR_EDIT", IntentNameUtils.EDIT_VENDORNAME);
					break;
				}
				startActivity(intent);
			}
		});

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Gson gson = new Gson();
				// Selecting stores both the display name and the Option value as id on the saved
				// cost info record, in the category or vendor pair depending on type.
				CostInfoVo vo = gson.fromJson(SharedPreferenceUtils.getCostInfoVo(ListViewActivity.this), CostInfoVo.class);
				switch (type) {
				case IntentNameUtils.ListType_categoryName:
					vo.setCategoryName(infos[position]);
					vo.setCategoryId(((Option) infoObjs[position]).getValue());
					break;
				case IntentNameUtils.ListType_vendorName:
					vo.setVendorName(infos[position]);
					vo.setVendorId(((Option) infoObjs[position]).getValue());
					break;
				}
				SharedPreferenceUtils.addCostInfoVo(ListViewActivity.this, gson.toJson(vo));
				finish();
			}
		});
		return convertView;
	}

	/*
	 * 普通静态数据
	 */
	private View ItemUI1(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ListViewActivity.this,
					R.layout.list_child_item, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.list_child_item_txt);
		tv.setText(infos[position]);
		// The first bind of a text view saves its original colors in its tag, and every later bind
		// restores them, so a recycled row that was red does not stay red for a new label.
		if (tv.getTag() == null) {
			tv.setTag(tv.getTextColors());
		}
		tv.setTextColor((ColorStateList) tv.getTag());
		// A row turns red when any of the intent extras "19", "27" or "20" contains its label as a
		// substring, so a label that is part of a longer stored string also matches.
		if (getIntent().getStringExtra("19") != null
				&& getIntent().getStringExtra("19").contains(infos[position])) {
			tv.setTextColor(red);
		}
		if (getIntent().getStringExtra("27") != null
				&& getIntent().getStringExtra("27").contains(infos[position])) {
			tv.setTextColor(red);
		}
		if (getIntent().getStringExtra("20") != null
				&& getIntent().getStringExtra("20").contains(infos[position])) {
			tv.setTextColor(red);
		}
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Gson gson = new Gson();
				OfferDetailVo offerDetailVo = null;
				WorksheetVo worksheetVo = null;
				CriteriaVo criteriaVo = null;
				// Each of the three records is decoded only when preferences return a string for
				// it.
				if (SharedPreferenceUtils
						.getOfferDetailVo(ListViewActivity.this) != null) {
					offerDetailVo = gson.fromJson(
							SharedPreferenceUtils
									.getOfferDetailVo(ListViewActivity.this),
							OfferDetailVo.class);
				}
				if (SharedPreferenceUtils.getWorksheetVo(ListViewActivity.this) != null) {
					worksheetVo = gson.fromJson(
							SharedPreferenceUtils
									.getWorksheetVo(ListViewActivity.this),
							WorksheetVo.class);
				}
				if (SharedPreferenceUtils.getCriteriaVo(ListViewActivity.this) != null) {
					criteriaVo = gson.fromJson(
							SharedPreferenceUtils
									.getCriteriaVo(ListViewActivity.this),
							CriteriaVo.class);
				}
				// Only the record needed by this type is changed; afterwards all three are written
				// back, so the unchanged ones are saved as they were read.
				switch (type) {
				case IntentNameUtils.ListType_Color:
					offerDetailVo.setColor(OfferInfoVPTrans
							.colorV2P(infos[position]));
					break;
				case IntentNameUtils.ListType_Transmission:
					offerDetailVo.setTransmission(OfferInfoVPTrans
							.transmissionV2P(infos[position]));
					break;
				case IntentNameUtils.ListType_EmissionStandard:
					offerDetailVo.setEmissionStandard(infos[position]);
					break;
				case IntentNameUtils.ListType_FuelType:
					offerDetailVo.setFuelType(OfferInfoVPTrans
							.fuelTypeV2P(infos[position]));
					break;
				case IntentNameUtils.ListType_Target:
					offerDetailVo.setTarget(OfferInfoVPTrans
							.targetV2P(infos[position]));
					break;
				case IntentNameUtils.ListType_IsNew:
					offerDetailVo.setIsNew(OfferInfoVPTrans
							.isNewV2P(infos[position]));
					break;
				case IntentNameUtils.ListType_Maintain:
					offerDetailVo.setMaintain(OfferInfoVPTrans
							.maintainV2P(infos[position]));
					break;
				case IntentNameUtils.ListType_customer:
					Option option = (Option) infoObjs[position];
					worksheetVo.setMailId(option.getValue());
					worksheetVo.setMailName(option.getName());
					break;
				case IntentNameUtils.ListType_saleman:
					Option option2 = (Option) infoObjs[position];
					worksheetVo.setSalesman(option2.getName());
					worksheetVo.setSalesmanId(option2.getValue());
					break;
				case IntentNameUtils.ListType_paytype:
					// Only the first two payment rows set an id, "0" or "1", with the row label as
					// name; other positions change nothing.
					switch (position) {
					case 0:
						worksheetVo.setPayTypeId("0");
						worksheetVo.setPayTypeName(infos[position]);
						break;
					case 1:
						worksheetVo.setPayTypeId("1");
						worksheetVo.setPayTypeName(infos[position]);
						break;
					}
					break;
				case IntentNameUtils.ListType_interiorColor:
					// These four types store the row index itself rather than a converted value.
					offerDetailVo.setInteriorColor(position);
					title_text.setText("内饰颜色");
					break;
				case IntentNameUtils.ListType_interiorInfo:
					offerDetailVo.setInterior(position);
					title_text.setText("内饰状况");
					break;
				case IntentNameUtils.ListType_exteriorInfo:
					offerDetailVo.setExterior(position);
					title_text.setText("外观成色");
					break;
				case IntentNameUtils.ListType_accidentInfo:
					offerDetailVo.setAccident(position);
					title_text.setText("重大事故");
					break;
				case IntentNameUtils.ListType_price:
					// Index 0 stores a lower price of 0 with no upper price, index 1 an upper
					// price of 3 only, and index 9 a lower price of 50 only. Other labels are
					// parsed as low-high followed by 万: for "5-8万", indexOf("-") is 1 and
					// indexOf("万") is 3, giving lprice 5 and hprice 8.
					switch (position) {
					case 0:
						criteriaVo.setLprice(0);
						criteriaVo.setHprice(null);
						break;
					case 1:
						criteriaVo.setLprice(null);
						criteriaVo.setHprice(3);
						break;
					case 9:
						criteriaVo.setLprice(50);
						criteriaVo.setHprice(null);
						break;
					default:
						int index = infos[position].indexOf("-");
						int index2 = infos[position].indexOf("万");
						criteriaVo.setLprice(Integer.valueOf(infos[position]
								.substring(0, index)));
						criteriaVo.setHprice(Integer.valueOf(infos[position]
								.substring(index + 1, index2)));
						break;
					}
					criteriaVo.setPriceName(infos[position]);
					break;
				case IntentNameUtils.ListType_licenceDate:
					// The last row stores a minimum of 10 and no maximum, the first row clears
					// both, and a middle row stores its own index as the maximum; row 3, for
					// example, gives hlicenceDate 3. The label goes to HlicenceDateName, which the
					// llicenceDate case in onCreate reads to trim its list.
					if (position == infos.length - 1) {
						criteriaVo.setLlicenceDate(10);// 最后一个是大于等于整数
						criteriaVo.setHlicenceDate(null);
					} else if (position == 0) {
						criteriaVo.setLlicenceDate(null);
						criteriaVo.setHlicenceDate(null);
					} else {
						criteriaVo.setLlicenceDate(null);
						criteriaVo.setHlicenceDate(position);
					}
					criteriaVo.setHlicenceDateName(infos[position]);
					break;
				case IntentNameUtils.ListType_llicenceDate:
					// Row 0 stores 0; other rows parse the number before 年, so a label starting
					// "3年" gives 3. The label is kept as LlicenceDateName, which the hlicenceDate
					// case in onCreate uses to trim its list.
					switch (position) {
					case 0:
						criteriaVo.setLlicenceDate(0);
						break;
					default:
						int index = infos[position].indexOf("年");
						criteriaVo.setLlicenceDate(Integer.valueOf(infos[position]
								.substring(0, index)));
						break;
					}
					criteriaVo.setLlicenceDateName(infos[position]);
					break;
				case IntentNameUtils.ListType_hlicenceDate:
					// The last row stores 0; other rows parse the number before 年 in the same way.
					if (position == infos.length - 1) {
						criteriaVo.setHlicenceDate(0);
					} else {
						int index = infos[position].indexOf("年");
						criteriaVo.setHlicenceDate(Integer.valueOf(infos[position]
								.substring(0, index)));
					}
					criteriaVo.setHlicenceDateName(infos[position]);
					break;
				case IntentNameUtils.ListType_level:
					// Row 12 stores class 13; every other row stores its own index as the class.
					switch (position) {
					case 12:
						criteriaVo.setVehicleClass(13);
						break;

					default:
						criteriaVo.setVehicleClass(position);
						break;
					}
					criteriaVo.setVehicleClassName(infos[position]);
					break;
				case IntentNameUtils.ListType_province:
					// Choosing a province also clears the stored city name and id, so a city
					// chosen under another province is not kept. The Option value has to parse as
					// an integer, or Integer.valueOf throws.
					criteriaVo.setProvinceName(infos[position]);
					criteriaVo.setLocationProvince(Integer
							.valueOf(((Option) infoObjs[position]).getValue()));
					criteriaVo.setCityName(null);
					criteriaVo.setLocationCity(null);
					break;
				case IntentNameUtils.ListType_city:
					criteriaVo.setCityName(infos[position]);
					criteriaVo.setLocationCity(Integer
							.valueOf(((Option) infoObjs[position]).getValue()));
					break;
				case IntentNameUtils.ListType_milage:
					// Row 0 clears both mileage bounds, row 6 stores a lower bound of "10" only,
					// and other rows store the text before 万 as the upper bound, so a label
					// starting "3万" gives "3". Mileage bounds are kept as strings, unlike prices
					// and dates.
					switch (position) {
					case 0:
						criteriaVo.setLmileage(null);
						criteriaVo.setHmileage(null);
						break;
					case 6:
						criteriaVo.setLmileage("10");
						criteriaVo.setHmileage(null);
						break;
					default:
						int index = infos[position].indexOf("万");
						criteriaVo.setLmileage(null);
						criteriaVo.setHmileage(infos[position].substring(0,
								index));
						break;
					}
					criteriaVo.setMileageName(infos[position]);
					break;
				}
				SharedPreferenceUtils.addCriteriaVo(ListViewActivity.this,
						gson.toJson(criteriaVo));
				SharedPreferenceUtils.addWorksheetVo(ListViewActivity.this,
						gson.toJson(worksheetVo));
				SharedPreferenceUtils.addOfferDetailVo(ListViewActivity.this,
						gson.toJson(offerDetailVo));
				finish();
			}
		});
		return convertView;
	}

	/**
	 * Only category and vendor types change the title bar, and both show the add button.
	 */
	private void changetitleView() {
		switch (type) {
		case IntentNameUtils.ListType_categoryName:
			// 类目
			titleUI1();
			break;
		case IntentNameUtils.ListType_vendorName:
			// 收款人
			titleUI1();
			break;
		default:
			break;
		}
	}

	private void titleUI1() {
		title_add_img.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the editor opened by the add or edit buttons
		// reloads the category or vendor names; the refresh listener also calls it to reload after
		// a pull.
		switch (type) {
		case IntentNameUtils.ListType_categoryName:
			title_text.setText("选择类目");
			list.setVisibility(View.GONE);
			refreshlist.setVisibility(View.VISIBLE);
			initNames(UrlUtils.FIND_CATEGORY_URL, IntentNameUtils.ListType_categoryName);
			break;
		case IntentNameUtils.ListType_vendorName:
			title_text.setText("选择收款人");
			list.setVisibility(View.GONE);
			refreshlist.setVisibility(View.VISIBLE);
			initNames(UrlUtils.FIND_VENDOR_URL, IntentNameUtils.ListType_vendorName);
			break;
		}
		super.onResume();
	}

	private void initNames(String url, final int listType) {
		// Each call creates its own HttpUtils and posts the stored token as a body parameter; the
		// callbacks run when the response arrives, after initNames has returned.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",
				SharedPreferenceUtils.getToken(ListViewActivity.this));
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure, the refresh indicator at the pulled end is closed so the
						// list is not left loading, and a network error toast is shown.
						refreshlist.onRefreshComplete(headerOrFooter == OnRefreshDataListener.FOOTER ? OnRefreshDataListener.FOOTER : OnRefreshDataListener.HEADER);
						ToastUtils.alertBadNetwork(ListViewActivity.this);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Gson gson = new Gson();
						// The response body is parsed into OptionResultVo, and its options are
						// split into the parallel infos and infoObjs arrays that ItemUI2 indexes
						// by position.
						OptionResultVo vo = gson.fromJson(response.result,
								OptionResultVo.class);
						List<Option> options = vo.getOptions();
						infos = new String[options.size()];
						infoObjs = new Object[options.size()];
						for (int i = 0; i < options.size(); i++) {
							infos[i] = options.get(i).getName();
							infoObjs[i] = options.get(i);
						}
						// A new adapter over the replaced arrays is set on refreshlist; the
						// adapter field is not used for these types.
						BaseAdapter adapter = new mBaseAdapter();
						refreshlist.setAdapter(adapter);
						// 1 表示上拉加载（footer），否则为下拉刷新（header）
						if (headerOrFooter == OnRefreshDataListener.FOOTER) {
							refreshlist
									.onRefreshComplete(OnRefreshDataListener.FOOTER);
							refreshlist.setSelection(adapter.getCount());// 移到底部
						} else {
							refreshlist
									.onRefreshComplete(OnRefreshDataListener.HEADER);
						}
					}
				});
	}
}
