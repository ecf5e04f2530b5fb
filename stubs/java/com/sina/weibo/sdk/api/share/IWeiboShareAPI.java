/* Stand-in for the Sina Weibo SDK's IWeiboShareAPI: it takes the Weibo client's place, so the environment checks pass and each request is kept, but no client sends it on or answers. */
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
		return true;
	}

	public boolean isWeiboAppSupportAPI() {
		return true;
	}

	public boolean sendRequest(BaseRequest request) {
		sent.add(request);
		return false;
	}
}
