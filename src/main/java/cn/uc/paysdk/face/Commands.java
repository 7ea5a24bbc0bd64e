/*
 * Command names passed to IDispatcher.invoke to choose the core's action.
 */
package cn.uc.paysdk.face;

public enum Commands {
	InitSdk, Pay, JsPay, ExitSdk, CheckAndDownload
}
