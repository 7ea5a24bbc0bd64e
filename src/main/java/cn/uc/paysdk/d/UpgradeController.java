/*
 * prepare loads the core module through PluginManager only when none is loaded; the context is not
 * kept.
 */
package cn.uc.paysdk.d;

import android.content.Context;

import cn.uc.paysdk.a.PluginManager;

public class UpgradeController {

	public UpgradeController(Context context) {
	}

	/** 核心模块未加载时先加载 */
	public void prepare() {
		if (!PluginManager.getInstance().isCoreLoaded()) {
			PluginManager.reloadCore();
		}
	}
}
