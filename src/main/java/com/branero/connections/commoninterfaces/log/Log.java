/*
 * Wrapper over android.util.Log that drops every message unless GGABuildConfig.DEBUG is true.
 * isLoggable is the exception: it ignores the flag and forwards straight to the platform.
 */
package com.branero.connections.commoninterfaces.log;

import com.branero.connections.commoninterfaces.build.GGABuildConfig;

public class Log {

	public static int INFO = android.util.Log.INFO;
	
	public static void d(String tag, String mes) {
		// The flag is read on every call, so changing DEBUG at run time takes effect on the next
		// message.
		if (GGABuildConfig.DEBUG)
			android.util.Log.d(tag, mes);
	}
	
	public static void i(String tag, String mes){
		if (GGABuildConfig.DEBUG)
			android.util.Log.i(tag, mes);
	}
	
	public static void w(String tag, Throwable tr){
		if (GGABuildConfig.DEBUG)
			android.util.Log.w(tag, tr);
	}
	
	/**
	 * This RuntimeException overload forwards to the same platform call as the Throwable version.
	 */
	public static void w(String tag, RuntimeException r){
		if (GGABuildConfig.DEBUG)
			android.util.Log.w(tag, r);
	}
	
	public static void w(String tag, String msg, RuntimeException r){
		if (GGABuildConfig.DEBUG)
			android.util.Log.w(tag, msg, r);
	}

	public static boolean isLoggable(String tag, int level) {
		return android.util.Log.isLoggable(tag, level);
	}

	public static void e(String tag, String mes) {
		if (GGABuildConfig.DEBUG)
			android.util.Log.e(tag, mes);
	}

	public static void w(String tag, String mes) {
		if (GGABuildConfig.DEBUG)
			android.util.Log.w(tag, mes);
	}
}
