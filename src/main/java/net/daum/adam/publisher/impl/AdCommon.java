/*
 * Sends debug messages to Android's log under the caller's tag.
 */
package net.daum.adam.publisher.impl;

import android.util.Log;

public class AdCommon {

	/** Debug log line */
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
