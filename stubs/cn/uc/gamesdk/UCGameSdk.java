package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** 替身：游戏SDK（登录与计费服务），此处不重建，只把初始化与退出的结果作为事件发出 */
public class UCGameSdk {
	private static final UCGameSdk sInstance = new UCGameSdk();

	private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();

	public static UCGameSdk defaultSdk() {
		return sInstance;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (!receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		Object gpi = params.get("gameParams");
		if (gpi instanceof GameParamInfo && ((GameParamInfo) gpi).getGameId() > 0) {
			send(1, "");
		} else {
			send(2, "invalid game id");
		}
	}

	public void exit(Activity activity, SDKParams params) {
		send(15, "");
	}

	private void send(int event, String text) {
		for (SDKEventReceiver receiver : receivers) {
			for (Method method : receiver.getClass().getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe != null && subscribe.event() == event) {
					method.setAccessible(true);
					try {
						if (method.getParameterTypes().length == 1) {
							method.invoke(receiver, text);
						} else {
							method.invoke(receiver);
						}
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
