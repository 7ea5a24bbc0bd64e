/*
 * Puts a log tag for the current init attempt into the bundle, reusing the one stored in
 * preferences or storing a new random UUID.
 */
package cn.uc.paysdk.e;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.SdkContextHelper;

import java.util.UUID;

public class DataPreparer {

	public static void prepareData(Context context, Bundle bundle) {
		// 失败重试沿用同一日志Tag，初始化成功后重置
		String logTag = SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY);
		if (TextUtils.isEmpty(logTag)) {
			logTag = UUID.randomUUID().toString();
			SdkContextHelper.putString(context, SdkConfig.LOG_TAG_KEY, logTag);
		}
		// Written under the same key as in preferences, so both places use one name for the tag.
		bundle.putString(SdkConfig.LOG_TAG_KEY, logTag);
	}
}
