/*
 * Builds the server addresses the app calls. Each starts from one base read from the
 * "cherokee.server" system property, which has a built-in default, and most add the "/m" prefix.
 * The static fields are joined once, when the class is first loaded, so assigning URI or CONTEXT
 * later does not change addresses that are already built. The helper methods build per-offer,
 * per-company and statistics addresses at call time from the current URI, take the company number
 * from SharedPreferenceUtils when none is passed, and decode URL-encoded text as UTF-8.
 */
package com.daltatia.cherokee.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {
	/**
	 * The base is read once from the system property, and the default is used when the property is
	 * not set; every address below that starts with URI depends on this value.
	 */
	public static String URI = System.getProperty("cherokee.server", "http://www.usedcarhub.example");
	public static String CONTEXT = "/m";

	// get all make models
	public static String[] MMT_URL = {
			URI + CONTEXT + "/make",
			URI + CONTEXT + "/model",
			URI + CONTEXT + "/series",
			URI + CONTEXT + "/type" };
	
	/**
	 * The same as MMT_URL in the same order, except that index 3 points to "/modelType" instead of
	 * "/type".
	 */
	public static String[] SELL_MMT_URL = {
			URI + CONTEXT + "/make",
			URI + CONTEXT + "/model",
			URI + CONTEXT + "/series",
			URI + CONTEXT + "/modelType" };
	// get all series
	public static String SERIES_URL = URI + CONTEXT + "/modelSeries";
	// get provinces and cities
	public static String[] LOCATION_URL = { URI + CONTEXT + "/province",
			URI + CONTEXT + "/city", };
	
	public static String FIND_MAKE_OR_MODEL = URI + CONTEXT
			+ "/findMakeOrModel";
	public static String SELECT_LEADS_URL = URI + CONTEXT + "/selectLeads";
	public static String SELECT_LEAD_TYPE_URL = URI + CONTEXT + "/leadsType";
	public static String SELECT_LEAD_SOURCE_URL = URI + CONTEXT + "/leadsSource";

	public static String SELECT_OFFER_URL = URI + CONTEXT + "/selectOffer";

	public static String TYPE_DESC_URL = URI + CONTEXT + "/getDetail";
	public static String UPLODATE_URL = URI + CONTEXT + "/uploadImage";
	/**
	 * Unlike the other endpoints, RELEASE_URL and UPDATE_URL end with a slash, so text appended to
	 * them becomes a further path segment.
	 */
	public static String RELEASE_URL = URI + CONTEXT + "/release/";
	public static String UPDATE_URL = URI + CONTEXT + "/update/";
	public static String LOGIN_URL = URI + CONTEXT + "/login";
	public static String CHECK_TOKEN = URI + CONTEXT + "/checkToken";

	public static String CHECK_VERSION_URL = URI + CONTEXT + "/checkversion";
	public static String DOWNLOAD_URL = URI + CONTEXT + "/download";

	public static String MY_URL = URI + CONTEXT + "/my";
	public static String SELLING_URL = URI + CONTEXT + "/selling";
	public static String SOLD_URL = URI + CONTEXT + "/sold";
	public static String WHOLESALE_URL = URI + CONTEXT + "/wholesale";
	public static String WHOLESALEOFFERLIST_URL = URI + CONTEXT + "/wholesaleOfferList";
	public static String SOCIAL_URL = URI + CONTEXT + "/socialCheck";
	public static String UPDATE_OFFER_STATUS_URL = URI + CONTEXT + "/updateOfferStatus";
	public static String OFFER_DETAIL_URL = URI + CONTEXT + "/offerDetail";
	/**
	 * These two addresses, like AUTH_URL, skip CONTEXT and point at .html pages directly under the
	 * base.
	 */
	public static String SOCIAL_CONFIG_URL = URI + "/threepart/index.html";
	public static String SYNC_TOOLS_URL = URI + "/manager/home.html?action=dashboard";
	
	public static String OFFER_SHARE_URL = URI + CONTEXT + "/wxShareText";
	
	public static String SEND_MESSAGE_URL = URI + CONTEXT + "/sendMessage";
	public static String SELECT_MAIL_URL = URI + CONTEXT + "/findMail";
	public static String UPDATE_MAIL_STATUS_URL = URI + CONTEXT + "/updateMailStatus";

	public static String LEADS_URL = URI + CONTEXT + "/leads";
	public static String ADD_LEADS_URL = URI + CONTEXT + "/addLeads";
	public static String LEADS_DETAIL_URL = URI + CONTEXT + "/leadsDetail";
	public static String DELETE_LEADS_URL = URI + CONTEXT + "/deleteLeads";
	public static String SELECT_ASSIGN_USER_URL = URI + CONTEXT
			+ "/selectAssignUser";

	public static String WORKSHEETS_URL = URI + CONTEXT + "/worksheets";
	public static String WORKSHEETS_DETAIL_URL = URI + CONTEXT + "/orderDetail";
	public static String ADD_WORKSHEET_URL = URI + CONTEXT + "/addWorksheets";
	public static String DELETE_WORKSHEET_URL = URI + CONTEXT + "/deleteOrder";
	public static String ADD_ORDER_URL = URI + CONTEXT + "/addOrder";
	public static String FIND_TYPECONFIG_URL = URI + CONTEXT
			+ "/findTypeConfig";
	public static String SHOW_DEAL_FEE_URL = URI + CONTEXT + "/showDealFee";

	public static String FIND_COSTINFO_BY_OFFERID_URL = URI + CONTEXT
			+ "/findCostInfoByOfferId";
	public static String UPDATE_COSTINFO_URL = URI + CONTEXT
			+ "/updateCostInfo";
	public static String FIND_CATEGORY_URL = URI + CONTEXT + "/findCategory";
	public static String FIND_VENDOR_URL = URI + CONTEXT + "/findVendor";
	public static String ADD_CATEGORY_URL = URI + CONTEXT + "/addCategory";

	public static String ADD_VENDOR_URL = URI + CONTEXT + "/addVendor";
	public static String UPDATE_VENDOR_URL = URI + CONTEXT + "/updateVendor";
	public static String UPDATE_CATEGORY_URL = URI + CONTEXT
			+ "/updateCategory";

	public static String SAVE_COSTINFO_URL = URI + CONTEXT + "/saveCostInfo";
	public static String DELETE_COSTINFO_URL = URI + CONTEXT
			+ "/deleteCostInfo";
	public static String DELETE_VENDOR_URL = URI + CONTEXT + "/deleteVendor";

	public static String AUTH_URL = URI + "/threepart/querymember.html";
	public static String CHECK_SELL_LIMIT = URI + CONTEXT + "/checkSellLimit";
	public static String CHECK_VIN = URI + CONTEXT + "/vin";
	public static String PRICING_TOOL_URL = URI + CONTEXT + "/pricingTool";
	public static String REPORTS_URL = URI + CONTEXT + "/reports";

	public static String REPORTS_OPERATE_URL = URI + CONTEXT + "/findOperateReport";
	/**
	 * This address takes its base from its own "cherokee.forum" property rather than from URI, so
	 * changing the server property does not move it.
	 */
	public static String USER_LOGIN_LOG_URL = System.getProperty("cherokee.forum", "http://bbs.dealerforum.example:8088") + "/customerinfo/loginInsert";
	public static String REPORTS_MENU_DATA_URL = URI + CONTEXT + "/findDashboardReports";
	public static String REPORTS_LIST_DATA_URL = URI + CONTEXT + "/findReport";

	//修改密码
	public static String CHANGE_PASSWORD_URL = URI + CONTEXT + "/changePassword";

	//消息
	public static String MESSAGE_WEEK_SCOOP = URI + CONTEXT + "/findWeeklySummary";
	public static String MESSAGE_MONTH_SCOOP = URI + CONTEXT + "/findMonthlySummary";
	
	public static String MESSAGE_DAY_INVENTORY = URI + CONTEXT + "/findDailyReminder";
	
	public static String SAVE_DEVICE_TOKEN_URL = URI + CONTEXT + "/saveDeviceToken";
	public static String UPDATE_DEVICE_TOKEN_URL = URI + CONTEXT + "/checkPushStatus";
	public static String SEND_NOTIFICATION_STATUS_URL = URI + CONTEXT + "/loadOpenStatus";

	/**
	 * A non-empty compNo wins, and a null or empty one falls back to the stored company number.
	 * For example, offerId "42" with compNo "7" gives URI + "/d-7/detail/42.html".
	 */
	public static String formatOfferUrl(Context context, String offerId, String compNo) {	
		
		String companyNo = "";
		if(!TextUtils.isEmpty(compNo)){
			companyNo = compNo;
		} else {
			companyNo = SharedPreferenceUtils.getCompanyNo(context);
		}
		return URI + "/d-" + companyNo + "/detail/" + offerId + ".html";
	}
	
	/**
	 * URLDecoder turns "+" and "%20" into spaces. Only UnsupportedEncodingException is caught, in
	 * which case "" is returned; UTF-8 is available on every Java platform, so that path does not
	 * arise in practice.
	 */
	public static String decode(String src) {
		String decodeSrc = "";
		try {
			decodeSrc = URLDecoder.decode(src, "utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		return decodeSrc;
	}
	
	/**
	 * The destination becomes a path segment under "/m" and the token is added as given. For
	 * example, "reports" with token "abc" gives URI + "/m/reports?token=abc".
	 */
	public static String formatStatisticsUrl(String destination, String token){
		return URI + CONTEXT + "/" + destination + "?token=" + token;
	}
	
	/**
	 * This uses the same "/d-<company>" prefix as formatOfferUrl but always reads the number from
	 * preferences; company "7" gives URI + "/d-7/".
	 */
	public static String formatCompanySite(Context context) {
		 return URI + "/d-" + SharedPreferenceUtils.getCompanyNo(context) + "/";
	}
}
