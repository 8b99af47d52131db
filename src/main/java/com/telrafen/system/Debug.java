package com.telrafen.system;

import android.util.Log;

public class Debug {
	public static void init() {
		
	}
	
	public static void d(String level, String msg) {
		Log.d(level, msg);
	}
}
