// Stand-in for the Tencent SDK's UiError: the error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {

	public int errorCode;
}
