// Stand-in for the ad service's banner size (no ads are served).
package com.google.ads;

public class f {
	public static final f a = new f();
}
