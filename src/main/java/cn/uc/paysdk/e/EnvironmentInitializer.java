/*
 * Holds the attached Application and records the environment stage once per process; initialize is
 * synchronized so concurrent callers write only one line.
 */
package cn.uc.paysdk.e;

import android.app.Application;

import cn.uc.paysdk.log.StatLog;

public class EnvironmentInitializer {
	private static boolean sInitialized = false;
	private static Application sApplication = null;

	public static synchronized void initialize() {
		if (!sInitialized) {
			sInitialized = true;
			StatLog.recordStage("environment");
		}
	}

	public static void attach(Application application) {
		// Independent of initialize; a later call replaces an earlier application.
		sApplication = application;
	}

	public static Application getApplication() {
		return sApplication;
	}
}
