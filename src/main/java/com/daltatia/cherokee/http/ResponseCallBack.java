/*
 * Callback base whose success and failure hooks do nothing unless overridden.
 */
package com.daltatia.cherokee.http;

import com.lidroid.xutils.exception.HttpException;

public class ResponseCallBack {

	public void onSuccess(String responseInfo) {
	}
	
	public void onFailure(HttpException error, String msg) {
	}
}
