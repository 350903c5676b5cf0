/*
 * Records the device's Android API level once detect is called.
 */
package oms.GameEngine;

import android.os.Build;

class Platform
{
	static int sdkVersion;

	static void detect()
	{
		sdkVersion = Build.VERSION.SDK_INT;
	}
}
