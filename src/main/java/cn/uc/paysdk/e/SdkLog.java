/*
 * Logcat helpers: info lines only in debug mode, while warn and error always log with the code in
 * front of the message.
 */
package cn.uc.paysdk.e;

import android.util.Log;

import cn.uc.paysdk.common.SdkConfig;

public class SdkLog {
	/** 调试日志，仅在调试模式下输出 */
	public static void i(String tag, String msg) {
		if (SdkConfig.debugMode) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, int code, String msg) {
		Log.w(tag, code + ": " + msg);
	}

	public static void error(String tag, int code, String msg) {
		// Format is code, colon, space, message, for example 5008: followed by the text.
		Log.e(tag, code + ": " + msg);
	}
}
