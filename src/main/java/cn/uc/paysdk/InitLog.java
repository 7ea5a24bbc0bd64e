/*
 * Writes init-stage statistics lines through StatLog, each under the per-attempt log tag and the
 * current SdkConfig.gameId, none flagged for upload.
 */
package cn.uc.paysdk;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.log.StatLog;

/** 初始化过程日志，按日志Tag归并 */
class InitLog {

	static void start(String logTag) {
		StatLog.record("init", logTag, "start", "", false, SdkConfig.gameId);
	}

	static void fail(String logTag, int step, String reason) {
		// The step number and the reason are joined with one space into the message field.
		StatLog.record("init", logTag, "fail", step + " " + reason, false, SdkConfig.gameId);
	}

	static void suc(String logTag) {
		StatLog.record("init", logTag, "suc", "", false, SdkConfig.gameId);
	}
}
