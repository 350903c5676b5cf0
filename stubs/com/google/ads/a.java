// Stand-in for the ad service's ad type (no ads are served).
package com.google.ads;

public class a {
}
