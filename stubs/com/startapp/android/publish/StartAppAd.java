/*
 * Stand-in for the StartApp ad SDK, which is not rebuilt here: it keeps the calls that Settings
 * makes, so the screen runs, and shows and loads no ads.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}
}
