/*
 * Fixed app IDs and keys for the login and push services named in its comments; each must match
 * what that service expects.
 */
package com.fentalix.custom.utils;

public class SocialKey {

	/**
	 * QQ登录
	 * */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY"; // 应用的APPKEY

	/**
	 * 微信登录
	 * */
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * 百度推送
	 * */
	public static final String BAIDU_PUSH_APIKEY = "YOUR_BAIDU_PUSH_APIKEY";

}
