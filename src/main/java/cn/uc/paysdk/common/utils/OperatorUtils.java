/*
 * Maps the SIM operator name to a numeric code by case-insensitive substring search over three
 * groups of aliases.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class OperatorUtils {
	/** 运营商代码1、2、3：移动、联通、电信 */
	private static final String[][] OPERATOR_NAMES = {
			{"移动", "china mobile", "cmcc"},
			{"联通", "china unicom", "cucc"},
			{"电信", "china telecom", "ctcc"}};

	public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getSimOperatorName();
		// A missing telephony service or null name becomes an empty string, for which
		// getOperatorCode returns 0.
		return name == null ? "" : name;
	}

	public static int getOperatorCode(String operatorName) {
		// Locale.ROOT keeps lowercasing independent of the device locale. Example: 中国移动 contains
		// 移动 in row 0, giving 1; Other matches nothing and gives 0.
		String name = operatorName.toLowerCase(Locale.ROOT);
		for (int i = 0; i < OPERATOR_NAMES.length; i++) {
			for (String candidate : OPERATOR_NAMES[i]) {
				if (name.contains(candidate)) {
					return i + 1;
				}
			}
		}
		return 0;
	}
}
