// Stand-in for the ad SDK's entry class: init does nothing.
package com.alsdfoa.lsdfoisd.wdp;

import android.content.Context;

public class sa {

	public static void init(Context context) {
	}
}
