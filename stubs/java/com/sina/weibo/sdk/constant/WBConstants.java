/* Stand-in for the Sina Weibo SDK's WBConstants: the error codes of a Weibo response. */
package com.sina.weibo.sdk.constant;

public class WBConstants {
	private WBConstants() {
	}

	public interface ErrorCode {
		int ERR_OK = 0;
		int ERR_CANCEL = 1;
		int ERR_FAIL = 2;
	}
}
