// Stand-in for the banner stream of the promotion service: an empty view that serves no ads.
package com.kyview;

import android.app.Activity;
import android.view.View;

import com.kyview.interfaces.AdViewInterface;

public class AdViewStream extends View {
	public AdViewStream(Activity activity, String pid) {
		super(activity);
	}

	public void setAdViewInterface(AdViewInterface listener) {
	}

	public void setClosed(boolean closed) {
	}
}
