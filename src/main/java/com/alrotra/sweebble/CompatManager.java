/*
 * Logs the device SDK level and reports whether it is Lollipop (API 21) or newer.
 */
package com.alrotra.sweebble;

import android.os.Build;
import android.util.Log;

public class CompatManager {

	public static boolean isL() {
		Log.v("compat", "sdk_version "+Build.VERSION.SDK_INT +"  build loli 21");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
			return true;
		}
		return false;
		}

}
