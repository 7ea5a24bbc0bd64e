/*
 * Process-wide settings kept as mutable static fields, plus a check that every bundle value is a
 * String.
 */
package cn.uc.paysdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKError;

public class SdkConfig {
	/** 本次初始化日志Tag的存储键 */
	public static final String LOG_TAG_KEY = "init_log_tag";

	public static String gameId = null;
	public static boolean debugMode = false;
	public static Activity activityContext = null;

	/** SDK与核心模块按字符串读取每个参数 */
	public static SDKError checkKeys(Context context, Bundle bundle) {
		for (String key : bundle.keySet()) {
			// A null value also fails instanceof. Example: an int extra level gives an error with
			// message level and code 4096.
			if (!(bundle.get(key) instanceof String)) {
				return new SDKError(key, 4096);
			}
		}
		return null;
	}
}
