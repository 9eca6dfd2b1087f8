/*
 * Stores and reads the app's session and screen values as strings in one private SharedPreferences
 * file named by DCS, with one key constant per value. Each value has an add method that writes its
 * key and calls commit, and a get method that returns the stored string. Many keys also have a
 * remove method. removeToken clears the token together with the company number, criteria and saved
 * login fields. Criteria are the only value serialised here: CriteriaHelper turns the list into
 * JSON, and only the newest 40 entries are kept. getSendNotification and getFromActivity return
 * defaults where the other getters return null.
 */
package com.daltatia.cherokee.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.List;

public class SharedPreferenceUtils {

	/**
	 * Name of the preferences file used by every method in this class. All keys below share this
	 * one file, so each key string must differ from the others. Renaming any key string would
	 * leave values already saved on installed devices unreadable.
	 */
	public static final String DCS = "dcs";

	public static final String TOKEN = "token";

	/**
	 * Passing null for token removes the key, because SharedPreferences treats a null string put
	 * as a remove. The same holds for every add method here that has no null check of its own.
	 */
	public static void addToken(Context context, String token) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		// Changes are staged on the editor and only take effect when commit is called.
		Editor edit = share.edit();
		edit.putString(TOKEN, token);
		// commit writes synchronously, so the calling thread blocks until the file is written; its
		// boolean result is discarded.
		edit.commit();
	}

	public static String getToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		// Returns null when no token has been stored, or after removeToken has run.
		return share.getString(TOKEN, null);
	}

	/**
	 * Clears five keys: the token, the company number, the criteria list and the saved login
	 * account and password. Other keys, such as MAKE, REMEMBER_ME and ANDROID_ID, are left in
	 * place.
	 */
	public static void removeToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(TOKEN);
		edit.remove(COMPANY_NO);
		edit.remove(CRITERIA);
		edit.remove(LOGIN_ACCOUNT);
		edit.remove(LOGIN_PWD);
		// All five removals are applied together by this single commit.
		edit.commit();
	}

	/**
	 * The stored key string is "compnayNo". It must stay exactly as written, or values already
	 * saved under it can no longer be read.
	 */
	public static final String COMPANY_NO = "compnayNo";

	public static void addCompanyNo(Context context, String companyNo) {
		// A null company number is ignored rather than written, so the previous value stays. Only
		// removeToken clears this key.
		if (companyNo != null) {
			SharedPreferences share = context.getSharedPreferences(DCS,
					Activity.MODE_PRIVATE);
			Editor edit = share.edit();
			edit.putString(COMPANY_NO, companyNo);
			edit.commit();
		}
	}

	/**
	 * Returns null until addCompanyNo has stored a non-null value.
	 */
	public static String getCompanyNo(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(COMPANY_NO, null);
	}

	public static final String CRITERIA = "criteria";

	/**
	 * Saves the list as one JSON string built by CriteriaHelper.toJsonList. A null list leaves the
	 * stored value unchanged, an empty list deletes it, and a longer list keeps only its last 40
	 * elements.
	 */
	public static void addCriteria(Context context,
			List<CriteriaVo> criteriaVoList) {
		if (criteriaVoList == null) {
			return;
		}

		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();

		// An empty list removes the key instead of storing an empty JSON array, so getCriteria
		// then returns null.
		if (criteriaVoList.size() == 0) {
			edit.remove(CRITERIA);
		} else {
			int size = criteriaVoList.size();
			List<CriteriaVo> saveList;
			// Keeps the tail of the list. With 55 entries, subList(15, 55) keeps indices 15 to 54,
			// the 40 entries nearest the end. At exactly 40 entries the whole list is saved.
			if (size > 40) {
				saveList = criteriaVoList.subList(size - 40, size);
			} else {
				saveList = criteriaVoList;
			}
			// Only the trimmed list is serialised; earlier entries are not stored anywhere.
			String json = CriteriaHelper.toJsonList(saveList);
			edit.putString(CRITERIA, json);
		}
		// One commit covers both the removal branch and the put branch.
		edit.commit();
	}

	/**
	 * Returns the JSON string written by addCriteria, or null if nothing was saved, the list was
	 * emptied or removeToken ran.
	 */
	public static String getCriteria(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(CRITERIA, null);
	}

	/**
	 * MAKE, MODEL, SERIES and TYPE, and the matching _ID keys below, each follow the same add, get
	 * and remove pattern with separate keys. Nothing here keeps a name and its id in step; each is
	 * written and cleared on its own.
	 */
	public static final String MAKE = "make";

	public static void addMake(Context context, String make) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(MAKE, make);
		edit.commit();
	}

	public static String getMake(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(MAKE, null);
	}

	/**
	 * Removes only MAKE. MAKE_ID and the other vehicle keys stay as they were.
	 */
	public static void removeMake(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(MAKE);
		edit.commit();
	}

	public static final String MODEL = "model";

	public static void addModel(Context context, String model) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(MODEL, model);
		edit.commit();
	}

	public static String getModel(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(MODEL, null);
	}

	public static void removeModel(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(MODEL);
		edit.commit();
	}

	public static final String SERIES = "series";

	public static void addSeries(Context context, String series) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(SERIES, series);
		edit.commit();
	}

	public static String getSeries(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(SERIES, null);
	}

	public static void removeSeries(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(SERIES);
		edit.commit();
	}

	public static final String TYPE = "type";

	public static void addType(Context context, String type) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(TYPE, type);
		edit.commit();
	}

	public static String getType(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(TYPE, null);
	}

	public static void removeType(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(TYPE);
		edit.commit();
	}

	/**
	 * The id keys hold whatever string the caller passes; nothing checks that they match the name
	 * stored under MAKE, MODEL or TYPE.
	 */
	public static final String MAKE_ID = "makeId";

	public static void addMakeId(Context context, String makeId) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(MAKE_ID, makeId);
		edit.commit();
	}

	public static String getMakeId(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(MAKE_ID, null);
	}

	public static void removeMakeId(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(MAKE_ID);
		edit.commit();
	}

	public static final String MODEL_ID = "modelId";

	public static void addModelId(Context context, String modelId) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(MODEL_ID, modelId);
		edit.commit();
	}

	public static String getModelId(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(MODEL_ID, null);
	}

	public static void removeModelId(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(MODEL_ID);
		edit.commit();
	}

	public static final String TYPE_ID = "typeId";

	public static void addTypeId(Context context, String typeId) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(TYPE_ID, typeId);
		edit.commit();
	}

	public static String getTypeId(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(TYPE_ID, null);
	}

	public static void removeTypeId(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(TYPE_ID);
		edit.commit();
	}

	/**
	 * This key and the keys that follow, up to COSTINFOVO, hold caller-supplied strings exactly as
	 * given. No parsing or validation happens here, and removeToken does not clear them.
	 */
	public static final String OFFERDETAILVO = "offerdetailvo";

	public static void addOfferDetailVo(Context contex, String OfferDetailVo) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(OFFERDETAILVO, OfferDetailVo);
		edit.commit();
	}

	public static String getOfferDetailVo(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(OFFERDETAILVO, null);
	}

	public static void removeOfferDetailVo(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(OFFERDETAILVO);
		edit.commit();
	}

	public static final String WORKSHEETVO = "worksheetvo";

	public static void addWorksheetVo(Context contex, String worksheetVo) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(WORKSHEETVO, worksheetVo);
		edit.commit();
	}

	public static String getWorksheetVo(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(WORKSHEETVO, null);
	}

	public static void removeWorksheetVo(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(WORKSHEETVO);
		edit.commit();
	}

	/**
	 * The value is replaced as a whole on each add; there is no merging with what was stored
	 * before.
	 */
	public static final String CUSTOMERS = "customers";

	public static void addCustomers(Context contex, String customers) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(CUSTOMERS, customers);
		edit.commit();
	}

	public static String getCustomers(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(CUSTOMERS, null);
	}

	public static void removeCustomers(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(CUSTOMERS);
		edit.commit();
	}

	public static final String SALEMANS = "salemans";

	public static void addSalemans(Context contex, String salemans) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(SALEMANS, salemans);
		edit.commit();
	}

	public static String getSalemans(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(SALEMANS, null);
	}

	public static void removeSalemans(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(SALEMANS);
		edit.commit();
	}

	/**
	 * This key is separate from CRITERIA. addCriteriaVo stores one caller string as is, while
	 * addCriteria serialises and trims a list. removeToken clears only CRITERIA.
	 */
	public static final String CRITERIAVO = "criteriavo";

	public static void addCriteriaVo(Context contex, String criteriavo) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(CRITERIAVO, criteriavo);
		edit.commit();
	}

	public static String getCriteriaVo(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(CRITERIAVO, null);
	}

	public static void removeCriteriaVo(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(CRITERIAVO);
		edit.commit();
	}

	public static final String LOCAL = "local";

	public static void addLocal(Context contex, String local) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(LOCAL, local);
		edit.commit();
	}

	public static String getLocal(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(LOCAL, null);
	}

	public static void removeLocal(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(LOCAL);
		edit.commit();
	}

	/**
	 * Like the other keys in this group, the value persists until removeCostInfoVo is called or it
	 * is overwritten.
	 */
	public static final String COSTINFOVO = "costinfovo";

	public static void addCostInfoVo(Context contex, String costinfovo) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(COSTINFOVO, costinfovo);
		edit.commit();
	}

	public static String getCostInfoVo(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(COSTINFOVO, null);
	}

	public static void removeCostInfoVo(Context context) {
		SharedPreferences share = context.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.remove(COSTINFOVO);
		edit.commit();
	}

	/**
	 * Login account and password have no remove method of their own. removeToken is the only
	 * method here that clears them.
	 */
	public static final String LOGIN_ACCOUNT = "loginAccount";

	public static void addLoginAccount(Context contex, String loginAccount) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(LOGIN_ACCOUNT, loginAccount);
		edit.commit();
	}

	public static String getLoginAccount(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(LOGIN_ACCOUNT, null);
	}

	public static final String LOGIN_PWD = "loginPwd";

	/**
	 * The password is stored exactly as passed in, and getLoginPwd returns that same string.
	 */
	public static void addLoginPwd(Context contex, String loginPwd) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(LOGIN_PWD, loginPwd);
		edit.commit();
	}

	public static String getLoginPwd(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(LOGIN_PWD, null);
	}

	/**
	 * The flag is kept as a string, not a boolean. getRememberme returns null when it was never
	 * set, and removeToken leaves it in place.
	 */
	public static final String REMEMBER_ME = "rememberMe";

	public static void addRememberme(Context contex, String rememberme) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(REMEMBER_ME, rememberme);
		edit.commit();
	}

	public static String getRememberme(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(REMEMBER_ME, null);
	}

	/**
	 * No remove method exists for this key, so a stored value lasts until it is overwritten or the
	 * app's data is cleared.
	 */
	public static final String ANDROID_ID = "androidId";

	public static void addAndroidId(Context contex, String androidId) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(ANDROID_ID, androidId);
		edit.commit();
	}

	public static String getAndroidId(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		return share.getString(ANDROID_ID, null);
	}

	public static final String SEND_NOTIFICATION = "sendNotification";

	/**
	 * The status is stored as a string; whatever text is passed in is what getSendNotification
	 * later checks with StringUtils.hasText.
	 */
	public static void addSendNotification(Context contex, String sendNotification) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(SEND_NOTIFICATION, sendNotification);
		edit.commit();
	}

	/**
	 * Returns "0" whenever the stored value is null or StringUtils.hasText rejects it. Callers
	 * therefore get a non-null status even before addSendNotification has run.
	 */
	public static String getSendNotification(Context contex) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		String status = share.getString(SEND_NOTIFICATION, null);
		if (!StringUtils.hasText(status))
			status = "0";
		return status;
	}

	public static final String FROM_ACTIVITY = "fromActivity";

	/**
	 * Overwrites any earlier value. There is no remove method, so the key can only be replaced.
	 */
	public static void addFromActivity(Context contex, String fromActivity) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(FROM_ACTIVITY, fromActivity);
		edit.commit();

	}

	/**
	 * Falls back to "menu" when no value with text is stored, so callers always receive a non-null
	 * name.
	 */
	public static String getFromActivity(Context contex) {

		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		String activity = share.getString(FROM_ACTIVITY, null);
		if (!StringUtils.hasText(activity))
			activity = "menu";
		return activity;
	}

	public static final String IMAGE_COUNT = "picCount";

	/**
	 * The count is stored as a string under the key "picCount", not "imageCount".
	 */
	public static void addImageCount(Context contex, String imageCount) {
		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString(IMAGE_COUNT, imageCount);
		edit.commit();

	}

	/**
	 * Unlike the two getters above, no default is applied: null comes back when nothing is stored.
	 */
	public static String getImageCount(Context contex) {

		SharedPreferences share = contex.getSharedPreferences(DCS,
				Activity.MODE_PRIVATE);
		String imageCount = share.getString(IMAGE_COUNT, null);
		return imageCount;
	}
}
