/*
 * Shows a full-screen popup under the offer list's sort bar, listing sort, price or vehicle-age
 * options chosen by typeFlag. The constructor loads a CriteriaVo from shared-preference JSON. It
 * then calls init(), which inflates and shows the window, injects views and calls action() to fill
 * the list. Tapping an option writes into that CriteriaVo, saves it back as JSON, dismisses the
 * popup and calls offerListActivity.initView(). For the price type, an extra first row holds a
 * form for a typed low/high range, saved the same way.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WholesaleSortPopupWindow extends PopupWindow {

	/**
	 * 填充数据
	 */
	private String[] infos;
	/**
	 * 标志分类
	 */
	private int typeFlag;

	/**
	 * Bound by ViewUtils.inject in init() and null before that, so action() can only run after
	 * injection.
	 */
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.refreshlist)
	private RefreshableListView refreshlist;
	private BaseAdapter adapter;
	/**
	 * One Gson instance parses the saved criteria in the constructor and serialises them again
	 * after every choice.
	 */
	private Gson gson = new Gson();
	Activity context;
	/**
	 * Its initView() is called after each saved choice.
	 */
	OfferListActivity offerListActivity;
	/**
	 * The popup's only filter state: loaded once, changed in place by the click handlers and
	 * written back whole, so fields not touched by a choice keep their saved values.
	 */
	private CriteriaVo criteriaVo;

	public WholesaleSortPopupWindow(Activity context, int typeFlag, OfferListActivity activity) {
		super(context);
		this.context = context;
		this.typeFlag = typeFlag;
		this.offerListActivity = activity;
		// Criteria must be loaded before init(), because init() builds rows whose handlers write
		// to criteriaVo.
		criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(this.context), CriteriaVo.class);
		init();
	}

	@SuppressLint("NewApi")
	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_windows_listview, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		setFocusable(true);
		setAnimationStyle(R.anim.pop_action);
		// The popup shows itself from the constructor, anchored to the activity's sort bar, so
		// callers only need to construct it.
		showAsDropDown(context.findViewById(R.id.new_offer_list_sort_bar));
		// Injection binds list from the inflated view; action() reads list, so this call must stay
		// before action().
		ViewUtils.inject(this, view);
		action();
	}

	/**
	 * 按弹出窗口初始化,类型处理
	 */
	public void action() {
		// Picks the label array for this popup type; the adapter renders sort labels with ItemUI3
		// and price or age labels with ItemUI1.
		if (this.typeFlag == IntentNameUtils.ListType_sort) {// 排序
			infos = context.getResources().getStringArray(R.array.sort_items);
		} else if (this.typeFlag == IntentNameUtils.ListType_price) {// 价格
			infos = context.getResources().getStringArray(R.array.price_items);
		} else if (this.typeFlag == IntentNameUtils.ListType_licenceDate) {// 车龄
			infos = context.getResources().getStringArray(R.array.licenceDate_items);
		}
		adapter = new mBaseAdapter();
		list.setAdapter(adapter);
	}

	/**
	 * 排序选项
	 */
	private View ItemUI3(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_child_item3, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.list_child_item_txt);
		TextView tv2 = (TextView) convertView.findViewById(R.id.list_child_item_txt2);
		// Each sort label is split after its fourth character, e.g. "ABCDefg" shows "ABCD" and
		// "efg"; a label shorter than four characters makes substring throw.
		tv.setText(infos[position].substring(0, 4));
		tv2.setText(infos[position].substring(4));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Arrow and sort codes are picked by row index, so the order of sort_items must
				// match these cases; a row past index 4 only updates the sort name.
				switch (typeFlag) {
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
				SharedPreferenceUtils.addCriteriaVo(context, gson.toJson(criteriaVo));
				dismiss();
				offerListActivity.initView();
			}
		});
		return convertView;
	}

	/**
	 * 简易TYPE1 COUTOM
	 */
	private View ItemUI1(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_child_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.list_child_item_txt);
		tv.setText(infos[position]);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index;
				switch (typeFlag) {
				case IntentNameUtils.ListType_price: // 价格
					// position already indexes infos, because getView removed the form row. Rows
					// 0, 1 and 9 are open-ended ranges set by hand. Any other row is parsed as
					// "low-high万", e.g. "5-8万" gives lprice 5 and hprice 8.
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
						// Both markers must be present; a missing "-" or "万" gives -1 and the
						// substring calls throw.
						index = infos[position].indexOf("-");
						int index2 = infos[position].indexOf("万");
						criteriaVo.setLprice(Integer.valueOf(infos[position].substring(0, index)));
						criteriaVo.setHprice(Integer.valueOf(infos[position].substring(index + 1, index2)));
					}
					criteriaVo.setPriceName(infos[position]);
					break;
				case IntentNameUtils.ListType_licenceDate: // 车龄
					// The last row sets a lower bound of 10 and clears the upper. The first row
					// clears both bounds. A middle row uses its index as the upper bound, e.g. row
					// 3 sets hlicenceDate 3 with no lower bound.
					if (position == infos.length - 1) {
						criteriaVo.setLlicenceDate(10);
						criteriaVo.setHlicenceDate(null);
					}else if (position == 0) {
						criteriaVo.setLlicenceDate(null);
						criteriaVo.setHlicenceDate(null);
					}else {
						criteriaVo.setLlicenceDate(null);
						criteriaVo.setHlicenceDate(position);
					}
					// The chosen row's label is stored alongside the bounds.
					criteriaVo.setHlicenceDateName(infos[position]);
					break;
				}
				SharedPreferenceUtils.addCriteriaVo(context, gson.toJson(criteriaVo));
				dismiss();
				offerListActivity.initView();
			}
		});
		return convertView;
	}

	/**
	 * 列表适配器
	 */
	private class mBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The price list has the custom range form as an extra first row.
			return typeFlag == 19 ? infos.length + 1 : infos.length;
		}

		@Override
		public Object getItem(int position) {
			// A row is identified only by its index; the labels live in infos.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			switch (typeFlag) {
			case IntentNameUtils.ListType_price: // 价格
				// Row 0 is the custom range form; it is inflated fresh on every call and
				// convertView is ignored, since its layout differs from the option rows.
				if (position == 0) {
					view = View.inflate(context, R.layout.wholesale_search_definite_price, null);
					final EditText lprice = (EditText) view.findViewById(R.id.definite_l_price);
					final EditText hprice = (EditText) view.findViewById(R.id.definite_h_price);
					final Button saveButton = (Button) view.findViewById(R.id.definite_price_save_btn);
					saveButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty field clears that bound, so filling one side gives an
							// open-ended range; unlike the option rows, this does not set
							// priceName.
							if(!TextUtils.isEmpty(lprice.getText())){
								criteriaVo.setLprice(Integer.parseInt(lprice.getText().toString()));
							} else {
								criteriaVo.setLprice(null);
							}
							if(!TextUtils.isEmpty(hprice.getText())){
								criteriaVo.setHprice(Integer.parseInt(hprice.getText().toString()));
							} else {
								criteriaVo.setHprice(null);
							}
							SharedPreferenceUtils.addCriteriaVo(context, gson.toJson(criteriaVo));
							dismiss();
							offerListActivity.initView();
						}
					});
				} else {
					// A recycled view without list_child_item_txt is the form row, so it is
					// dropped to make ItemUI1 inflate an option row; position - 1 maps list row 1
					// to infos[0].
					view = ItemUI1(position - 1, convertView != null && convertView.findViewById(R.id.list_child_item_txt) == null ? null : convertView, parent);
				}
				break;
			case IntentNameUtils.ListType_licenceDate: // 车龄
				view = ItemUI1(position, convertView, parent);
				break;
			case IntentNameUtils.ListType_sort:
				view = ItemUI3(position, convertView, parent);
				break;
			}
			return view;
		}
	}
}
