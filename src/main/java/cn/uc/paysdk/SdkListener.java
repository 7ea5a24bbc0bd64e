/*
 * One shared instance whose init stores the activity in the static SdkConfig.activityContext,
 * where later steps read it.
 */
package cn.uc.paysdk;

import android.app.Activity;

import cn.uc.paysdk.common.SdkConfig;

class SdkListener {
	private static final SdkListener sInstance = new SdkListener();

	static SdkListener getSdkListener() {
		return sInstance;
	}

	/** 记下当前Activity，退出时据此停止SDKService */
	void init(Activity activity) {
		SdkConfig.activityContext = activity;
	}
}
