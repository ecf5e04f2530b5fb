/* Stand-in for the WeChat SDK's IWXAPI: WeChat is not installed here, so nothing registers or sends, but each request is kept. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {
	/** Every request handed to sendReq, oldest first. */
	public final List<BaseReq> sent = new ArrayList<BaseReq>();

	IWXAPI() {
	}

	public boolean registerApp(String appId) {
		return false;
	}

	public boolean sendReq(BaseReq req) {
		sent.add(req);
		return false;
	}
}
