/*
 * Bridges a Unity game to UCGameSdk. initSDK parses a JSON settings string, registers a static
 * event receiver and then starts SDK init. SDK events and errors return to Unity as
 * UnitySendMessage calls on the BGManager object. exitSDK asks the SDK to exit and, if that
 * throws, finishes the activity, shows the home screen and kills the process.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDemoUnityCore {
	private static final String TAG = "SDKUnityCore";
	private static Bundle data;
	
	// 接收sdk消息的广播接收器
	static private SDKEventReceiver receiver = new SDKEventReceiver() {
		// Each subscribed method forwards an SDK event to the Unity method of the same name,
		// passing the description string, or an empty one for init success.
		@Subscribe(event = 1)
		private void onInitSucc() {
			callbackUnity("onInitSucc", "");
		}

		@Subscribe(event = 2)
		private void onInitFailed(String desc) {
			callbackUnity("onInitFailed", desc);
		}

		@Subscribe(event = 15)
		private void onExit(String desc) {
			Log.d("=====test===", "ON_EXIT_SUCC");
			callbackUnity("onExit", desc);
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
			callbackUnity("onExitCanceled", desc);
		}
	};

	public static void initSDK(Activity context, String extraInfo) {
		try {
			JSONObject extraInfoJson = new JSONObject(extraInfo);

			// 注册SDKEventReceiver以接收sdk的各种event广播
			UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

			// When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity is
			// finished and init is skipped; the receiver is registered either way.
			if ((context.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
				context.finish();
			} else {
				String pullupInfo = getPullupInfo(context.getIntent());
				ucSdkInit(context, pullupInfo, extraInfoJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			notifyError(4096, e.getMessage());
		}
	}

	private static void ucSdkInit(final Activity context, final String pullupInfo, final JSONObject extraInfoJson) {
		try {
			// Missing keys become empty strings, and an empty or non-numeric game_id makes
			// Integer.valueOf throw, which the generic catch reports to Unity with code 4096.
			String gameId = extraInfoJson.optString("game_id", "");
			String orientation = extraInfoJson.optString("orientation", "");
			String appId  = extraInfoJson.optString("app_id", "");
			String appKey = extraInfoJson.optString("app_key", "");
			
			// "1"表示横屏，其他表示竖屏
			GameParamInfo gpi = new GameParamInfo();
			gpi.setGameId(Integer.valueOf(gameId));

			if ("1".equals(orientation)) {
				gpi.setOrientation(UCOrientation.LANDSCAPE);
			} else {
				gpi.setOrientation(UCOrientation.PORTRAIT);
			}

			SDKParams sdkParams = new SDKParams();
			sdkParams.put("gameParams", gpi);
			sdkParams.put("pullup_info", pullupInfo);
			sdkParams.put("app_id", appId);
			sdkParams.put("app_key", appKey);
			sdkParams.put("", 1);
			UCGameSdk.defaultSdk().initSdk(context, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			notifyError(4096, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(4096, e.getMessage());
		}
	}

	/**
	 * Prefers the intent's data URI string and falls back to the "data" extra; a null intent gives
	 * null.
	 */
	private static String getPullupInfo(Intent intent) {
		String pullupInfo = null;
		if (intent != null) {
			pullupInfo = intent.getDataString();
			if (TextUtils.isEmpty(pullupInfo)) {
				pullupInfo = intent.getStringExtra("data");
			}
		}
		return pullupInfo;
	}

	public static void exitSDK(Activity context) {
		try {
			Log.d("=====test===", "exit");
			// If exit throws, exitApp runs instead and ends the process.
			UCGameSdk.defaultSdk().exit(context,null);
		} catch (Exception e) {
			e.printStackTrace();
			exitApp(context);
		}
	}

	// 关闭当前activity，回到桌面并结束进程
	private static void exitApp(Activity context) {
		context.finish();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 通知Android SDK异常
	 */
	private static void notifyError(int code, String message) {
		// Sends Unity's onErrorResponse a JSON object with code and message; any failure while
		// building or sending it is only logged.
		try {
			JSONObject jo = new JSONObject();
			jo.put("code", code);
			jo.put("message", message);
			callbackUnity("onErrorResponse", jo.toString());
		} catch (Exception e) {
			Log.e(TAG, "Call Unity ErrorResponse CallBack Error:" + e.getMessage());
		}
	}

	/**
	 * call Unity
	 * 
	 * @param interName
	 * @param jsonStr
	 */
	private static void callbackUnity(String interName, String jsonStr) {
		// "BGManager" 调用的 GameObject
		UnityPlayer.UnitySendMessage("BGManager", interName, jsonStr);
	}
}
