package cn.uc.paysdk.core;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * 替身：支付服务的核心模块（支付插件），真实模块属于计费服务，此处不重建。
 * 无升级服务器，不升级；支付默认未付款，仅测试自己的调用可设为已付款。
 */
public class CoreModule implements IDispatcher {
	private static boolean sPaid = false;

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public void invoke(Commands command, Bundle data, Context context, SDKCallbackListener listener) {
		switch (command) {
			case ExitSdk:
				// 无资源需要释放
				return;
			case CheckAndDownload:
			case InitSdk:
				listener.onSuccessful(0, new Response(data.getString("game_id")));
				return;
			case Pay:
				// 先打开收银台，再给出支付结果
				listener.onSuccessful(4111, null);
			default:
				String order = data.getString("product_name") + " " + data.getString("order_amount");
				if (sPaid) {
					listener.onSuccessful(0, new Response(order));
				} else {
					listener.onErrorResponse(new SDKError("unpaid " + order));
				}
		}
	}
}
