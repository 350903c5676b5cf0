// Stand-in for the ad service's banner request (no ads are served).
package com.google.ads;

public class e {
	public e() {
	}

	public void a(boolean value) {
	}
}
