package com.daltatia.cherokee.http;

import android.content.Context;

import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Posts a form to the server and hands the raw reply body to a ResponseCallBack. Callers show their
 * own progress and failure messages.
 */
public class HttpHelper {

	public void send(RequestParams params, String url, final ResponseCallBack callBack) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callBack.onSuccess(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.onFailure(error, msg);
			}
		});
	}

	/**
	 * Same as send(params, url, callBack); the context is the caller's screen.
	 */
	public void send(Context context, RequestParams params, String url, ResponseCallBack callBack) {
		send(params, url, callBack);
	}

	/**
	 * Logs one use of the app for the logged-in account: type null when the main screen starts,
	 * "1" after an offer is released. The reply is ignored.
	 */
	public static void sendUseLog(Context context, String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
		params.addBodyParameter("username", SharedPreferenceUtils.getLoginAccount(context));
		params.addBodyParameter("companyNo", SharedPreferenceUtils.getCompanyNo(context));
		if (type != null) {
			params.addBodyParameter("type", type);
		}
		new HttpHelper().send(params, UrlUtils.USER_LOGIN_LOG_URL, new ResponseCallBack());
	}
}
