/*
 * Runs the SDK end to end under Robolectric the way a game and a Unity script would, printing each
 * callback result, every log line and the service started or stopped, without assertions beyond
 * callbacks arriving.
 */
package cn.uc.paysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.e.EnvironmentInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** 示例：像游戏与Unity脚本那样调用每个接口，打印各回调收到的结果与发给Unity的消息 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// Sends logcat, including StatLog lines and UnityPlayer messages, to stdout so the run can
		// be read.
		ShadowLog.stream = System.out;
		Application application = RuntimeEnvironment.getApplication();
		// Set before registerEnvironment, which the tests expect to attach the application only
		// for a China Mobile SIM.
		shadowOf(application.getSystemService(TelephonyManager.class)).setSimOperatorName("中国移动");
		// Debug mode first, so SdkLog.i lines written during registration are printed too.
		SDKCore.setDebugMode(true);
		SDKCore.registerEnvironment(application);
		System.out.println("registerEnvironment attached: " + EnvironmentInitializer.getApplication());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Intent data = new Intent().putExtra("channel_id", "2").putExtra("game_id", "1001")
				.putExtra("user_id", "player1").putExtra("game_sdk_ver", "1.0");
		Result noGame = new Result();
		// A copy with an empty game_id shows the error path while leaving data intact for the real
		// init below.
		SDKCore.initSDK(activity, new Intent(data).putExtra("game_id", ""), noGame);
		System.out.println("initSDK without game_id: " + noGame.await());
		Result init = new Result();
		SDKCore.initSDK(activity, data, init);
		System.out.println("initSDK: " + init.await());
		// Shows the service that init started; it prints null if none was.
		System.out.println("started: " + shadowOf(application).getNextStartedService());

		// The order reuses the init extras and adds product, amount and app name, which the core
		// stub joins into its order text.
		Intent order = new Intent(data).putExtra("product_name", "100 gems")
				.putExtra("order_amount", "6.00").putExtra("app_name", "Demo");
		Result pay = new Result();
		SDKCore.pay(activity, order, pay);
		// With the stub's default unpaid state this prints onErrorResponse with the unpaid order
		// text.
		System.out.println("pay: " + pay.await());
		Result jsPay = new Result();
		SDKCore.jsPay(activity, "{\"order_id\":\"42\"}", order, jsPay);
		System.out.println("jsPay: " + jsPay.await());
		// Expected to stop the service started by initSDK, using the activity remembered during
		// init.
		SDKCore.exitSDK(activity);
		System.out.println("exitSDK stopped: " + shadowOf(application).getNextStoppedService());

		// Unity-side results are not returned here; they appear as UnityPlayer log lines.
		SDKDemoUnityCore.initSDK(activity, "{\"game_id\":\"1001\",\"orientation\":\"1\",\"app_id\":\"a\",\"app_key\":\"k\"}");
		SDKDemoUnityCore.exitSDK(activity);
	}
}
