// Stand-in for the ad service's error-code type (no ads are served).
package com.google.ads;

public class c {
}
