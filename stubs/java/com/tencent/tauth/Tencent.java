/* Stand-in for the Tencent QQ SDK's Tencent class: QQ is not installed here, so a share is kept and answered with an error. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
	/** Every share Bundle handed to shareToQQ, oldest first. */
	public final List<Bundle> shared = new ArrayList<Bundle>();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		shared.add(params);
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ is not installed", null));
		}
	}

	/** QQ is never started, so there is no result of its to pass on. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
