/*
 * Records each stage of a payment (start, cashier open result, final result) as a StatLog line
 * with category pay, an empty log tag, the current game id and upload off.
 */
package cn.uc.paysdk;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.StatLog;

/** 支付过程日志 */
class PayLog {

	static void start() {
		write("start", "");
	}

	static void openFail(int code, String reason) {
		write("open_fail", code + " " + reason);
	}

	static void openSuc() {
		write("open_suc", "");
	}

	static void payFail(SDKError e) {
		// A null error gives an empty message instead of a NullPointerException.
		write("fail", e == null ? "" : e.getCode() + " " + e.getMessage());
	}

	static void paySuc(Response result) {
		// String.valueOf writes the text null for a null result.
		write("suc", String.valueOf(result));
	}

	private static void write(String action, String msg) {
		StatLog.record("pay", "", action, msg, false, SdkConfig.gameId);
	}
}
