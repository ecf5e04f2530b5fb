/* Stand-in for the Sina Weibo SDK's IWeiboHandler: holds the callback for the Weibo client's answer. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
