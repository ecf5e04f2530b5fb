/* Stand-in for the Sina Weibo SDK's SendMultiMessageToWeiboRequest: the request that shares a message to Weibo. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}
