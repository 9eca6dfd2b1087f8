/*
 * Uploads a list of local image files to UrlUtils.UPLODATE_URL one at a time as multipart POSTs
 * carrying the saved token, and shows a horizontal progress dialog. start sets the total and shows
 * the dialog; uploadOneByOne then calls itself again from each request's success or failure
 * callback. uploadedPicCount, a 1-based index, and finisedByteCount are shared between these
 * callbacks. After the last file, the gallery is refreshed and the dialog is dismissed.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class UploadImageHandler {
	Activity context;
	PicGallaryLayoutHandler picGallaryLayoutHandler;
	ArrayList<String> picPaths;
	ProgressDialog proDia;
	/**
	 * Index starting at 1 of the file being uploaded; once it exceeds total, the run is finished.
	 */
	int uploadedPicCount = 1;
	int total = 0;
	long finisedByteCount = 0;

	public UploadImageHandler(Activity context,
			PicGallaryLayoutHandler picGallaryLayoutHandler,
			ArrayList<String> picPaths) {
		this.context = context;
		this.picGallaryLayoutHandler = picGallaryLayoutHandler;
		this.picPaths = picPaths;
	}

	public void start() {
		// A null or empty list shows no dialog and sends nothing.
		if (picPaths != null && !picPaths.isEmpty()) {
			total = picPaths.size();
			proDia = new ProgressDialog(context);
			proDia.setTitle("上传图片");
			proDia.setMessage("共 " + total + " 张,正在上传第 " + uploadedPicCount
					+ " 张...");
			proDia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			proDia.setMax(100);
			proDia.setCanceledOnTouchOutside(false);
			proDia.onStart();
			proDia.show();
			uploadOneByOne();
		}
	}

	public void uploadOneByOne() {
		if (uploadedPicCount > total) {
			picGallaryLayoutHandler.reflesh();
			try {
				if (proDia != null && proDia.isShowing()) {
					proDia.dismiss();
				}
			} catch (Exception e) {
			}
		} else {
			proDia.setMessage("共 " + total + " 张,正在上传第 " + uploadedPicCount
					+ " 张......");
			// The byte counter and the bar are reset for each file, so progress is per file rather
			// than for the whole batch.
			finisedByteCount = 0;
			proDia.setProgress(0);
			final String picPath = picPaths.get(uploadedPicCount - 1);
			File file = new File(picPath);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configSoTimeout(1000 * 120);
			httpUtils.configTimeout(1000 * 120);
			RequestParams params = new RequestParams();
			params.addBodyParameter("imageFile", file);
			params.addBodyParameter("token",
					SharedPreferenceUtils.getToken(context));
			httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.UPLODATE_URL,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							picGallaryLayoutHandler.addView(picPath,
									responseInfo.result, false);
							uploadedPicCount++;
							uploadOneByOne();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (isUploading) {
								// Adds only the new share of bytes: for a 200000-byte body, a
								// reading of 50000 after 0 adds 25; the next reading of 100000
								// adds another 25.
								proDia.incrementProgressBy((int) ((current - finisedByteCount)
										* 100L / total));
								finisedByteCount = current;
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed upload shows a toast and is skipped, so the batch continues
							// with the next file.
							ToastUtils.alertUploadPicFailed(context);
							uploadedPicCount++;
							uploadOneByOne();
						}
					});
		}
	}
}
