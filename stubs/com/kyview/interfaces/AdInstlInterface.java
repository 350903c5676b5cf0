// Stand-in for the interstitial listener of the promotion service (nothing calls it).
package com.kyview.interfaces;

import android.view.View;

public interface AdInstlInterface {
	void onClickAd();

	void onDisplayAd();

	void onReceivedAd(int index, View view);

	void onReceivedAdFailed(String reason);

	void onAdDismiss();
}
