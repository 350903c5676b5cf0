// Stand-in for the ad service's banner view: an empty view that serves no ads.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, f size, String adUnitId) {
		super(activity);
	}

	public void a(b listener) {
	}

	public void a(e request) {
	}

	public void c() {
	}

	public void a() {
	}
}
