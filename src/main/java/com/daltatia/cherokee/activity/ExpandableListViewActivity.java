/*
 * Lets the user pick a car make or model and stores the choice in the criteria JSON kept in shared
 * preferences. onCreate injects the views and reads the mode from the ExpandListType extra, then
 * init fetches options over HTTP. Make mode posts to MMT_URL[0], prepends a "# 全部" option, groups
 * names through the pinyin list and uses a letter side bar to jump between groups. Model mode
 * posts the saved makeId to MMT_URL[1], prepends "不限" and groups by each option's group. Both feed
 * mExpandableAdapter with every group expanded, and tapping a child updates the saved criteria and
 * finishes the activity.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.pingyin.AssortPinyinList;
import com.daltatia.cherokee.pingyin.AssortView;
import com.daltatia.cherokee.pingyin.AssortView.OnTouchAssortListener;
import com.daltatia.cherokee.pingyin.LanguageComparator_CN;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.IntentNameUtils;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ExpandableListViewActivity extends Activity {
	@ViewInject(R.id.expandableListView)
	private ExpandableListView expandableListView;
	@ViewInject(R.id.assort)
	private AssortView assortView;
	@ViewInject(R.id.title_text)
	private TextView title_text;

	/**
	 * Filled by getmakeMap, which builds the map's groups in this list's key order, so key index k
	 * is group k; the side bar relies on this when it turns a letter into a group position.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	/**
	 * Display mode read once in onCreate, 0 if the extra is absent; the adapter also reads it to
	 * format child text and to decide how a tap is saved.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_expandablelistview);
		// Must follow setContentView so the @ViewInject fields can be found in the inflated
		// layout.
		ViewUtils.inject(this);

		type = getIntent().getIntExtra("ExpandListType", 0);
		init();
	}

	private void init() {
		switch (type) {
		case IntentNameUtils.ExpandListType_make:
			// Only make mode shows the letter side bar.
			assortView.setVisibility(View.VISIBLE);
			title_text.setText("品牌");
			initmake();
			break;
		case IntentNameUtils.ExpandListType_model:
			title_text.setText("车系");
			initmodel();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void initmake() {
		HttpUtils http = new HttpUtils();
		String url = UrlUtils.MMT_URL[0];
		http.send(HttpRequest.HttpMethod.POST, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						List<Object> options = new ArrayList<Object>();
						Type type = new TypeToken<List<Option>>() {
						}.getType();
						options.addAll((Collection<? extends Object>) gson
								.fromJson(responseInfo.result, type));
						// Inserted at index 0 so it comes before every server option wherever
						// options are scanned in order; its row shows "全部", since make rows drop
						// the first two characters.
						Option op = new Option();
						op.setName("# 全部");
						op.setValue("0");
						options.add(0,op);
						Map<String, List<String>> map = getmakeMap(options);
						final mExpandableAdapter adapter = new mExpandableAdapter(map,options);
						expandableListView.setAdapter(adapter);
						// Expands every group once the adapter is set; the count equals the number
						// of map entries.
						int length = adapter.getGroupCount();
						for (int i = 0; i < length; i++) {
							expandableListView.expandGroup(i); // 显示全部
						}
						expandableListView.setGroupIndicator(null); // 去掉自带的小三角
						assortView
								.setOnTouchAssortListener(new OnTouchAssortListener() {
									// Inflated once, together with the listener; the letter popup
									// itself is created on the first touch and discarded on
									// release.
									View layoutView = LayoutInflater.from(
											ExpandableListViewActivity.this)
											.inflate(
													R.layout.alert_dialog_menu_layout,
													null);
									TextView text = (TextView) layoutView
											.findViewById(R.id.content);
									PopupWindow popupWindow;

									public void onTouchAssortListener(String str) {
										// indexOfKey gives -1 for a letter with no entries; in
										// that case the list does not move and only the popup text
										// changes.
										int index = assort.getHashList()
												.indexOfKey(str);
										if (index != -1) {
											expandableListView
													.setSelectedGroup(index);
										}
										if (popupWindow != null) {
											text.setText(str);
										} else {
											// The letter popup is a square a quarter of the screen
											// wide, e.g. 270 by 270 on a 1080-wide display, shown
											// centered and not focusable.
											int width = getWindowManager()
													.getDefaultDisplay()
													.getWidth();
											popupWindow = new PopupWindow(
													layoutView, width / 4,
													width / 4, false);
											popupWindow.showAtLocation(
													getWindow().getDecorView(),
													Gravity.CENTER, 0, 0);
										}
										text.setText(str);
									}

									public void onTouchAssortUP() {
										if (popupWindow != null)
											popupWindow.dismiss();
										// Clearing the field makes the next touch build and show a
										// fresh popup.
										popupWindow = null;
									}
								});
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the list stays empty and only a toast is shown.
						ToastUtils.alertBadNetwork(ExpandableListViewActivity.this);
					}
				});
	}

	private void initmodel() {
		Gson gson = new Gson();
		// Model mode depends on a make already saved in the criteria JSON; if getMakeId returns
		// null, string concatenation sends the text "null".
		CriteriaVo criteriaVo = gson.fromJson(
				SharedPreferenceUtils.getCriteriaVo(this), CriteriaVo.class);
		HttpUtils http = new HttpUtils();
		String url = UrlUtils.MMT_URL[1];
		RequestParams params = new RequestParams();
		params.addBodyParameter("makeId",""+criteriaVo.getMakeId());
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					@SuppressWarnings("unchecked")
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						List<Object> options = new ArrayList<Object>();
						Type type = new TypeToken<List<Option>>() {
						}.getType();
						options.addAll((Collection<? extends Object>) gson
								.fromJson(responseInfo.result, type));
						// The "不限" option carries only a name and a group of its own, so
						// getmodelMap lists that group first.
						Option option = new Option();
						option.setName("不限");
						option.setGroup("不限");
						options.add(0,option);
						Map<String, List<String>> map = getmodelMap(options);
						final mExpandableAdapter adapter = new mExpandableAdapter(map,options);
						expandableListView.setAdapter(new mExpandableAdapter(map,options));
						int length = adapter.getGroupCount();
						for (int i = 0; i < length; i++) {
							expandableListView.expandGroup(i); // 显示全部
						}
						expandableListView.setGroupIndicator(null); // 去掉自带的小三角

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.alertBadNetwork(ExpandableListViewActivity.this);
					}
				});
	}

	/* 品牌 */
	private Map<String, List<String>> getmakeMap(List<Object> options) {
		// LinkedHashMap keeps groups in insertion order, which is the sorted key order of the hash
		// list.
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (Object op : options) {
			assort.getHashList().add(((Option)op).getName());
		}
		// Keys are sorted with the Chinese comparator, then each key's value list is sorted as
		// well, before groups are read off in key order.
		assort.getHashList().sortKeyComparator(cnSort);
		int length = assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
		for (int k = 0; k < assort.getHashList().size(); k++) {
			// The group title comes from the first value under key k; its children are every
			// option whose name starts with that character, taken in options order rather than in
			// sorted order.
			String group = assort.getFirstChar(assort.getHashList().getValueIndex(k, 0));// 获得第一个汉字
			List<String> childs = new ArrayList<String>();
			for (Object op : options) {
				if(((Option)op).getName().substring(0,1).equals(group)){
					childs.add(((Option)op).getName());
				}
			}
			map.put(group, childs);
		}
		return map;
	}
	
	/*车型*/
	private Map<String,List<String>> getmodelMap(List<Object> options){
		Map<String,List<String>> map = new LinkedHashMap<String,List<String>>();
		List<String> groupList = new ArrayList<String>();
		int i = 0;
		for(Object op:options){
			i++;
			String group = ((Option)op).getGroup();
			// 后面没有同组的项时才记录该组
			for(int k =i+1;k<=options.size() && !group.equals(((Option)options.get(k-1)).getGroup());k++){
				if(k == options.size()){
					groupList.add(group);
				}
			}
		}
		// The loop never adds the last item's group, so it is added here; groups end up ordered by
		// each group's last occurrence, e.g. groups 不限, A, A, B give 不限, A, B.
		groupList.add(((Option)options.get(options.size()-1)).getGroup());
		// Each group's names are collected by a full scan of options, so they keep the server
		// order.
		for(String groupName : groupList){
			List<String> names = new ArrayList<String>();
			for(Object op : options){
				if(((Option)op).getGroup().equals(groupName)){
					names.add(((Option)op).getName());
				}
			}
			map.put(groupName, names);
		}
		return map;
	}

	/**
	 * Groups and children are found by position, walking the map's entry set in insertion order;
	 * objects is the full option list, used on a tap to find the chosen option's value.
	 */
	private class mExpandableAdapter extends BaseExpandableListAdapter {

		Map<String, List<String>> map;
		List<Object> objects;
		mExpandableAdapter(Map<String, List<String>> map,List<Object> objects) {
			this.map = map;
			this.objects = objects;
		}

		@Override
		public int getGroupCount() {
			return map.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Walks the entries up to groupPosition; a position past the end returns 0.
			int count = 0, i = 0;

			Set<Entry<String, List<String>>> set = map.entrySet();
			for (Entry<String, List<String>> entry : set) {
				if (i == groupPosition)
					count = entry.getValue().size();
				i++;
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			Object o = null;
			int i = 0;
			Set<Entry<String, List<String>>> set = map.entrySet();
			for (Entry<String, List<String>> entry : set) {
				if (i == groupPosition)
					o = entry.getKey();
				i++;
			}
			return o;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object o = null;
			int i = 0;
			Set<Entry<String, List<String>>> set = map.entrySet();
			for (Entry<String, List<String>> entry : set) {
				if (i == groupPosition)
					o = entry.getValue().get(childPosition);
				i++;
			}
			return o;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(ExpandableListViewActivity.this,
						R.layout.list_group_item, null);
				convertView.setClickable(true);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.name);
			textView.setText((String) getGroup(groupPosition));

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ExpandableListViewActivity.this,
						R.layout.expandablelistview_child, null);
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.general_list_item_title_txt);
			final String name = (String) getChild(groupPosition, childPosition);
			// Make names drop their first two characters, e.g. "# 全部" shows as "全部"; model names
			// show in full.
			switch(type){
			case IntentNameUtils.ExpandListType_make:
				textView.setText(name.substring(2));
				break;
			case IntentNameUtils.ExpandListType_model:
				textView.setText(name);
				break;
			}
			
			// A new listener is set on every bind, so a reused row always reports its current
			// name.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					monClick(v, name);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Reads the saved criteria, applies every option whose name equals the tapped one, writes
		 * the JSON back and finishes.
		 */
		private void monClick(View v, String name) {
			Gson gson = new Gson();
			CriteriaVo criteraVo = gson.fromJson(
					SharedPreferenceUtils.getCriteriaVo(ExpandableListViewActivity.this), CriteriaVo.class);
			switch(type){
			case IntentNameUtils.ExpandListType_make:
				for(Object ob :objects){
					if(((Option)ob).getName().equals(name)){
						// Any make choice, including "全部", clears the model fields because models
						// are listed per makeId; "全部" also clears the make id and name.
						if(name.contains("全部")){
							criteraVo.setMakeId(null);
							criteraVo.setMakeName(null);
							criteraVo.setMakephoneName("全部");
							criteraVo.setModelId(null);
							criteraVo.setModelName(null);
							criteraVo.setModelphoneName(null);
						}else{
							criteraVo.setMakeId(Integer.valueOf(((Option)ob).getValue()));
							// The stored make name drops the same two leading characters as the
							// row text.
							criteraVo.setMakeName(((Option)ob).getName().substring(2));
							criteraVo.setMakephoneName(((Option)ob).getName().substring(2));
							criteraVo.setModelId(null);
							criteraVo.setModelName(null);
							criteraVo.setModelphoneName(null);
						}
					}
				}
				break;
			case IntentNameUtils.ExpandListType_model:
				for(Object ob :objects){
					if(((Option)ob).getName().equals(name)){
						// Matched with contains, so any name holding "不限" clears the model id and
						// name.
						if(name.contains("不限")){
							criteraVo.setModelId(null);
							criteraVo.setModelName(null);
							criteraVo.setModelphoneName("不限");
						}else{
							criteraVo.setModelId(Integer.valueOf(((Option)ob).getValue()));
							criteraVo.setModelName(((Option)ob).getName());
							criteraVo.setModelphoneName(((Option)ob).getName());
						}
					}
				}
				break;
			}
			// Saved even when no option matched, in which case the criteria are written back
			// unchanged.
			SharedPreferenceUtils.addCriteriaVo(ExpandableListViewActivity.this,
					gson.toJson(criteraVo));
			finish();
		}
	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		finish();
	}

}
