/* Stand-in for the Sina Weibo SDK's BaseRequest: what IWeiboShareAPI.sendRequest takes. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
