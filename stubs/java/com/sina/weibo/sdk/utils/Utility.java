/* Stand-in for the Sina Weibo SDK's Utility: makes the unique id of a Weibo media object. */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	private Utility() {
	}

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
