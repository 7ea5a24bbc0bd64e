/*
 * Keeps one process-wide core dispatcher, created by reflection from a fixed class name;
 * reloadCore replaces it and leaves null on failure, so isCoreLoaded then reports false.
 */
package cn.uc.paysdk.a;

import cn.uc.paysdk.e.SdkLog;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;

public class PluginManager {
	/** 核心模块即支付插件，按类名加载 */
	private static final String CORE_CLASS = "cn.uc.paysdk.core.CoreModule";

	private static final PluginManager sInstance = new PluginManager();

	/**
	 * Volatile so that a core set by reloadCore on one thread is seen by readers on other threads.
	 */
	private volatile IDispatcher mCore = null;

	public static PluginManager getInstance() {
		return sInstance;
	}

	public static void reloadCore() {
		try {
			sInstance.mCore = (IDispatcher) Class.forName(CORE_CLASS).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			sInstance.mCore = null;
			SdkLog.error("PluginManager", 5008, e.toString());
		}
	}

	public boolean isCoreLoaded() {
		return mCore != null;
	}

	public IDispatcher getCoreModule() {
		return mCore;
	}

	public IDispatcher getDispatcher(Commands command) {
		// The command is ignored: every command goes to the same core, which may be null.
		return mCore;
	}
}
