package com.unity3d.player;

import android.util.Log;

/** 替身：Unity引擎一侧，只记录收到的消息 */
public class UnityPlayer {

	/**
	 * Only logs gameObject.method(message) under tag UnityPlayer, unlike Unity, which calls the
	 * named method on the named GameObject.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
