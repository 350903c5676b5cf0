// Stand-in for the banner stream listener of the promotion service (nothing calls it).
package com.kyview.interfaces;

public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();

	void onClosedAd();
}
