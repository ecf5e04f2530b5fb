/* Stand-in for the Sina Weibo SDK's IWeiboShareAPI: the Weibo client is not installed here, so every check fails and nothing is sent, but each request is kept. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IWeiboShareAPI {
	/** Every request handed to sendRequest, oldest first. */
	public final List<BaseRequest> sent = new ArrayList<BaseRequest>();

	IWeiboShareAPI() {
	}

	public boolean registerApp() {
		return false;
	}

	/** No Weibo client answered, so the intent never carries a response. */
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		return false;
	}

	public boolean checkEnvironment(boolean showDownloadDialog) {
		return false;
	}

	public boolean isWeiboAppSupportAPI() {
		return false;
	}

	public boolean sendRequest(BaseRequest request) {
		sent.add(request);
		return false;
	}
}
