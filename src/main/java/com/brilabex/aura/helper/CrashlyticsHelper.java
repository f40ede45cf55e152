/*
 * Static logging and crash-reporting entry points whose Java methods return without any effect.
 * The three native methods need their library loaded before they are called, or the call throws
 * UnsatisfiedLinkError.
 */
package com.brilabex.aura.helper;

import android.content.Context;

public final class CrashlyticsHelper {

	private static String createSecond = "" , createThird = "";
	private static String destroySecond = "", destroyThird = "";

	public static void initFabric(Context context) {

	}

	public static void setUserEmail(String email) {

	}

	public static void setCustomKey(String key, boolean value) {

	}

	public static void setLastOpenFragment(String createdFragmentName) {

	}

	public static void setLastDestroyFragment(String destroyedFragmentName) {

	}

	public static void logException(String tag, String message, Throwable throwable) {
		// This delegates to the four-argument overload with isEpt set to false.
		logException(tag, message, throwable, false);
	}


	public static void logException(String tag, String message, Throwable throwable, boolean isEpt) {

	}

	public static void logDebug(String tag, String message) {

	}

	public static void logError(String tag, String message) {

	}

	public static void logInfo(String tag, String message) {

	}

	public static void logWarning(String tag, String message) {

	}

	/**
	 * These are implemented in native code and take no arguments.
	 */
	public static native void initNativeLogging();

	public static native void deinitNativeLogging();

	public static native void logBuffer();

}
