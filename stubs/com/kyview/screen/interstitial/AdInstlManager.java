// Stand-in for the interstitial manager of the promotion service: it requests and shows nothing.
package com.kyview.screen.interstitial;

import android.content.Context;

import com.kyview.interfaces.AdInstlInterface;

public class AdInstlManager {
	public AdInstlManager(Context context, String pid) {
	}

	public void setAdInstlInterface(AdInstlInterface listener) {
	}

	public void requestAndshow() {
	}
}
