/*
 * Converts CriteriaVo objects and lists to and from JSON with Gson, creating a new Gson on each
 * call. An empty or null string yields null for a single object but an empty list for a list. A
 * null object, and a null or empty list, both serialize to null. An empty list therefore comes
 * back as an empty list rather than as "[]".
 */
package com.daltatia.cherokee.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CriteriaHelper {

	public static CriteriaVo fromJsonSingle(String criteria) {
		CriteriaVo criteriaVo = null;
		if (TextUtils.isEmpty(criteria)) {
			criteriaVo = null;
		} else {
			Gson gson = new Gson();
			// Malformed JSON makes Gson throw JsonSyntaxException.
			criteriaVo = gson.fromJson(criteria, CriteriaVo.class);
		}
		return criteriaVo;
	}

	public static List<CriteriaVo> fromJsonList(String criterias) {
		List<CriteriaVo> criteriaVos = null;
		if (TextUtils.isEmpty(criterias)) {
			criteriaVos = new ArrayList<CriteriaVo>();
		} else {
			Gson gson = new Gson();
			// The anonymous TypeToken keeps the generic element type, so Gson builds CriteriaVo
			// elements instead of maps.
			criteriaVos = gson.fromJson(criterias, new TypeToken<List<CriteriaVo>>() {
			}.getType());
		}
		return criteriaVos;
	}

	public static String toJsonSingle(CriteriaVo criteriaVo) {
		String criteria = null;
		if (criteriaVo == null) {
			criteria = null;
		} else {
			Gson gson = new Gson();
			criteria = gson.toJson(criteriaVo);
		}
		return criteria;
	}

	public static String toJsonList(List<CriteriaVo> criteriaVoList) {
		String criterias = null;
		if (criteriaVoList == null || criteriaVoList.size() == 0) {
			criterias = null;
		} else {
			Gson gson = new Gson();
			criterias = gson.toJson(criteriaVoList);
		}
		return criterias;
	}
}
