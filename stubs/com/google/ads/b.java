// Stand-in for the ad service's banner listener (no ads are served, nothing calls it).
package com.google.ads;

public interface b {
	void a(a ad, c error);

	void a(a ad);

	void b(a ad);

	void c(a ad);

	void d(a ad);
}
