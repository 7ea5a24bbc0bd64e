/*
 * Reads and writes single strings in the private shared preferences file named cn.uc.paysdk.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkContextHelper {
	private static final String PREFS_NAME = "cn.uc.paysdk";

	public static String getString(Context context, String key) {
		// A null context gives null instead of failing; putString has no such check.
		return context == null ? null : getPrefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// apply writes to disk asynchronously, but a following getString sees the new value at
		// once.
		getPrefs(context).edit().putString(key, value).apply();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
