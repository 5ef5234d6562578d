package com.lanroza.mp4player.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Wrapper around {@link Application} to provide logging helpers
 * and access to PackageInfo
 */
public class App extends Application {

	/** PackageInfo */
	public static PackageInfo sPkgInfo;

	/** Tag name */
	public static String sTag;

	/** Debug flag */
	public static boolean sDebug = false;

	/** Version */
	public static int sVersion = 1;

	/**
	 * The static fields start with defaults and are filled here once per process, so code running
	 * before onCreate sees a null tag, null sPkgInfo and debug logging off.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		String pkgName = getPackageName();
		try {
			sPkgInfo = getPackageManager().getPackageInfo(pkgName,
					PackageManager.GET_META_DATA);
			// The log tag is the app label; if the package lookup fails, sTag stays null and
			// sDebug stays false.
			sTag = getString(sPkgInfo.applicationInfo.labelRes);
			sVersion = sPkgInfo.versionCode;
			// Debug and verbose helpers log only when the package is built debuggable.
			sDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			d("App started");
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
	}

	/** Log message grouping */
	private static void logm(int priority, Object... args) {
		// Arguments are concatenated with no separator, so e("a", 1) logs "a1"; a null argument
		// appears as "null".
		StringBuilder sb = new StringBuilder(100);
		for (Object o : args) {
			sb.append(o);
		}
		Log.println(priority, sTag, sb.toString());
	}

	//
	// Log helpers
	//

	/** Log Error */
	public static void e(String msg) {
		Log.e(sTag, msg);
	}

	/** Log Error */
	public static void e(Object... args) {
		logm(Log.ERROR, args);
	}

	/** Log Warn */
	public static void w(String msg) {
		Log.w(sTag, msg);
	}

	/** Log Warn */
	public static void w(Object... args) {
		logm(Log.WARN, args);
	}

	/** Log Info */
	public static void i(String msg) {
		Log.i(sTag, msg);
	}

	/** Log Info */
	public static void i(Object... args) {
		logm(Log.INFO, args);
	}

	/** Log Debug */
	public static void d(String msg) {
		if (sDebug)
			Log.d(sTag, msg);
	}

	/** Log Debug */
	public static void d(Object... args) {
		if (sDebug)
			logm(Log.DEBUG, args);
	}

	/** Log Debug (formatted) */
	public static void fd(String fmt, Object... args) {
		// The format string is only expanded when debug logging is on, so release builds skip its
		// cost.
		if (sDebug)
			Log.d(sTag, String.format(fmt, args));
	}

	/** Log Verbose */
	public static void v(String msg) {
		if (sDebug)
			Log.v(sTag, msg);
	}

	/** Log Verbose */
	public static void v(Object... args) {
		if (sDebug)
			logm(Log.VERBOSE, args);
	}

	/** Log Verbose (formatted) */
	public static void fv(String fmt, Object... args) {
		if (sDebug)
			Log.v(sTag, String.format(fmt, args));
	}

	/** About dialog */
	public static AlertDialog.Builder about(Context ctx, int okResId) {
		return about(ctx, ctx.getString(okResId));
	}

	/** About dialog */
	public static AlertDialog.Builder about(Context ctx, String ok) {
		// This relies on onCreate having set sPkgInfo, otherwise it throws.
		return new AlertDialog.Builder(ctx).setNeutralButton(ok, null)
				.setIcon(App.sPkgInfo.applicationInfo.icon)
				.setTitle(App.sTag + "\n" + App.sPkgInfo.versionName);
	}

}
