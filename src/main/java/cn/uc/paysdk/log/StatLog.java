/*
 * Writes statistics as single info lines to logcat under tag StatLog, joining all fields with a
 * pipe.
 */
package cn.uc.paysdk.log;

import android.text.TextUtils;
import android.util.Log;

/** 统计日志，每条写一行 */
public class StatLog {
	private static final String TAG = "StatLog";

	public static void record(String tag, String logTag, String action, String msg, boolean upload, String gameId) {
		// Example: record("pay", "", "start", "", false, null) logs pay||start||false|null, since
		// the join writes null fields as the text null.
		write(tag, logTag, action, msg, upload, gameId);
	}

	public static void recordStage(String stage) {
		// Each overload passes a different number of fields, so lines vary in length, e.g.
		// recordStage("environment") gives stage|environment.
		write("stage", stage);
	}

	public static void recordStage(String stage, String gameId) {
		write("stage", stage, gameId);
	}

	public static void recordStage(String stage, long code, String gameId) {
		write("stage", stage, code, gameId);
	}

	public static void recordError(String stage, String msgKey, String gameId) {
		write("error", stage, msgKey, gameId);
	}

	private static void write(Object... fields) {
		Log.i(TAG, TextUtils.join("|", fields));
	}
}
