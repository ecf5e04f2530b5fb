/* Stand-in for the Sina Weibo SDK's WeiboMultiMessage: the message a Weibo share sends. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public WebpageObject mediaObject;
}
