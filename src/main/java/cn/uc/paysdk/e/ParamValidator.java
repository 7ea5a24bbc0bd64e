/*
 * Checks inputs before dispatch: rejects a finishing activity, finds the first empty extra among
 * name, label and message-key triples, and checks that payInfo parses as a JSON object.
 */
package cn.uc.paysdk.e;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.StatLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ParamValidator {

	/** 上下文为空由调用方自行处理 */
	public static void validateContext(Context context) throws SDKError {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			throw new SDKError("activity is finishing");
		}
	}

	/**
	 * @param params 依次为参数名、参数说明、错误信息键
	 * @return 第一个缺少的参数的错误信息，参数齐全时为null
	 */
	public static String validateParams(Intent data, String stage, List<String> params) {
		// The bound i + 2 < size skips a trailing incomplete triple instead of reading past the
		// list.
		for (int i = 0; i + 2 < params.size(); i += 3) {
			if (TextUtils.isEmpty(data.getStringExtra(params.get(i)))) {
				String msgKey = params.get(i + 2);
				StatLog.recordError(stage, msgKey, SdkConfig.gameId);
				String label = params.get(i + 1);
				// The failure is logged as an error line first. Example: the triple user_id, empty
				// label, init.param_user_id_empty yields just the key; a nonempty label is
				// appended after one space.
				return TextUtils.isEmpty(label) ? msgKey : msgKey + " " + label;
			}
		}
		return null;
	}

	public static void validatePayInfo(String payInfo, Intent data) throws JSONException {
		// The parsed object is dropped; only the JSONException thrown for text that is not a JSON
		// object matters.
		new JSONObject(payInfo);
	}
}
