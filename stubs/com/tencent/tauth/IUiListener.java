// Stand-in for the Tencent SDK's IUiListener: the answer to a QQ/Qzone request.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
