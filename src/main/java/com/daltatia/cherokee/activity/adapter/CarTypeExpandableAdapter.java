/*
 * Shows a two-level list whose groups are the map's keys and whose children are each key's
 * strings, in the form name=id. Tapping a child starts a POST for that type's configuration, then
 * records make, model, group, child name and id into the offer detail JSON kept in shared
 * preferences. When the response arrives, three configuration fields are copied into the same
 * stored object and the host activity finishes with result 200. Each step reloads that JSON, edits
 * it and saves it back, so the steps build on one stored object.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeExpandableAdapter extends BaseExpandableListAdapter {
	private Map<String, List<String>> map;
	private List<String> groups = new ArrayList<String>();
	private Activity context;
	private String modelId;
	private String makeId;
	private String make;
	private String model;

	/**
	 * The varargs must hold at least four strings, in the order model id, make id, make name,
	 * model name. modelId and makeId must parse as integers when a child is tapped.
	 */
	public CarTypeExpandableAdapter(Map<String, List<String>> map,
			Activity context, String... s) {
		this.map = map;
		this.context = context;
		modelId = s[0];
		makeId = s[1];
		make = s[2];
		model = s[3];
		Set<String> groups = map.keySet();
		for (String group : groups) {
			this.groups.add(group);
		}
		// Sorts the group keys in reverse order of the Chinese-locale Collator, because compare is
		// called with o2 before o1. For example, keys that collate as A, B, C are shown as C, B,
		// A.
		Collections.sort(this.groups, new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {

				return Collator.getInstance(Locale.CHINA).compare(o2, o1);
			}
		});
	}

	@Override
	public int getGroupCount() {
		return map.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return map.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return map.get(groups.get(groupPosition)).get(childPosition);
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
			convertView = View.inflate(context,
					R.layout.cartypeactivity_0_exspandable_0_group_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.year);
		tv.setText(groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.cartypeactivity_0_exspandable_0_child_item, null);
		}
		LinearLayout ll = (LinearLayout) convertView
				.findViewById(R.id.ll_car_type);
		TextView tv = (TextView) convertView.findViewById(R.id.car_type);
		final String groupname = groups.get(groupPosition);
		// Each child string needs an '='. Otherwise indexOf returns -1 and the substring call
		// throws. The split uses the first '=', so for "A=42" the label is "A" and typeId is "42".
		final int index = map.get(groups.get(groupPosition)).get(childPosition)
				.indexOf("=");
		final String childname = map.get(groups.get(groupPosition))
				.get(childPosition).substring(0, index);
		final String typeId = map
				.get(groups.get(groupPosition))
				.get(childPosition)
				.substring(index + 1,
						map.get(groups.get(groupPosition)).get(childPosition)
								.length());
		ImageView iv = (ImageView) convertView.findViewById(R.id.last_iv);
		// Only the final child of the final group gets the line colour. Every other row resets it
		// to 0, because convertView may be a recycled row that had it.
		if (childPosition == map.get(groups.get(groupPosition)).size() - 1
				&& groupPosition == groups.size() - 1) {
			iv.setBackgroundResource(R.color.line);
		} else {
			iv.setBackgroundResource(0);
		}
		tv.setText(childname);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears and requests the three configuration fields before the fields below are
				// written. Both sides reload the stored JSON, so neither drops the other's
				// changes.
				initTypeConfig(typeId);
				// TODO:返回信息封装进bean.
				Gson gson = new Gson();
				OfferDetailVo offerDetailVo = gson.fromJson(
						SharedPreferenceUtils.getOfferDetailVo(context),
						OfferDetailVo.class);
				offerDetailVo.setModelId(Integer.valueOf(modelId));
				offerDetailVo.setMakeId(Integer.valueOf(makeId));
				offerDetailVo.setMakeName(make);
				offerDetailVo.setModelName(model);
				offerDetailVo.setSeries(groupname);
				offerDetailVo.setTypeName(childname); 
				offerDetailVo.setTypeId(Integer.valueOf(typeId));
				// Resets the customer type name to empty whenever a type is picked.
				offerDetailVo.setCustomerTypeName("");
				SharedPreferenceUtils.addOfferDetailVo(context, gson
						.toJson(offerDetailVo));
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Blanks transmission, engine capacity and emission standard in the stored object first, so if
	 * the request fails they stay empty rather than keeping values from a previously chosen type.
	 * The token and typeId go as POST body parameters.
	 */
	private void initTypeConfig(final String typeId) {
		Gson g = new Gson();
		OfferDetailVo offerDetailVo = g.fromJson(
				SharedPreferenceUtils.getOfferDetailVo(context),
				OfferDetailVo.class);
		offerDetailVo.setTransmission("");
		offerDetailVo.setEngineCapacity("");
		offerDetailVo.setEmissionStandard("");
		SharedPreferenceUtils.addOfferDetailVo(context, g.toJson(offerDetailVo));

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Note:需要token
		params.addBodyParameter("token",
				SharedPreferenceUtils.getToken(context));
		// Note:需要typeId来提交请求
		params.addBodyParameter("typeId", typeId);
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.FIND_TYPECONFIG_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Only a toast is shown; the activity stays open and the three fields
						// remain blank.
						ToastUtils.alertBadNetwork(context);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						JSONObject job1;
						try {
							// Expects the body to hold an "object" JSON object whose entries
							// deserialize as string pairs. A missing key yields null for that
							// field.
							job1 = (JSONObject) new JSONObject(
									responseInfo.result).get("object");
							Map<String, String> map = (Map<String, String>) gson
									.fromJson(
											job1.toString(),
											new TypeToken<Map<String, String>>() {
											}.getType());
							OfferDetailVo offerDetailvo = gson
									.fromJson(
											SharedPreferenceUtils
													.getOfferDetailVo(context),
											OfferDetailVo.class);
							offerDetailvo.setTransmission(map
									.get("transmission"));
							offerDetailvo.setEngineCapacity(map
									.get("engineCapacity"));
							offerDetailvo.setEmissionStandard(map
									.get("emissionStandard"));
							SharedPreferenceUtils.addOfferDetailVo(context,
									gson.toJson(offerDetailvo));
							// Finishing with result 200 happens only after the stored object is
							// saved, so the caller reads the updated JSON.
							context.setResult(200);
							context.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
}
