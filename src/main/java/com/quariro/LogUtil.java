/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.quariro;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "quariro";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
