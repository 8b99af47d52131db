/*
 * Sends debug messages to the Android log at debug level; init does nothing.
 */
package com.telrafen.system;

import android.util.Log;

public class Debug {
	public static void init() {
		
	}
	
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
