// Stand-in for the display settings of the promotion service (no ads are served).
package com.kyview;

public class AdViewTargeting {
	public enum InstlSwitcher {
		CANCLOSED
	}

	public static void setInstlSwitcherMode(InstlSwitcher mode) {
	}

	public static void setAdWidthHeight(int width, int height) {
	}
}
