// Stand-in for the Tencent SDK's QQToken: the app id that Tencent.getQQToken() hands to QzoneShare.
package com.tencent.connect.auth;

public class QQToken {

	final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
