/*
 * Drives the public SDKCore entry points under Robolectric against the CoreModule stub, checking
 * what the game listener receives, logcat lines, and which SDKService starts and stops. Core
 * behavior is swapped by writing PluginManager's private mCore field with a lambda dispatcher. The
 * paid flag is static in the stub, so it is switched on only inside try and reset in finally to
 * keep other tests unpaid.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.a.PluginManager;
import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.core.CoreModule;
import cn.uc.paysdk.e.EnvironmentInitializer;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.service.SDKService;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest {
	private final Application application = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(application);
	/**
	 * A new activity per test instance; setup creates and resumes it, so it is not finishing.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Minimal extras that initSDK accepts here; each call returns a new Intent, so tests may
	 * remove extras freely.
	 */
	static Intent initIntent() {
		return new Intent().putExtra("channel_id", "1").putExtra("game_id", "123")
				.putExtra("user_id", "u1").putExtra("game_sdk_ver", "1.0");
	}

	/**
	 * With the stub core, product_name and order_amount form the order text, e.g. gem 6.
	 */
	static Intent orderIntent() {
		return initIntent().putExtra("product_name", "gem").putExtra("order_amount", "6")
				.putExtra("app_name", "game");
	}

	/**
	 * Blocks for the first callback and returns the Result for assertions.
	 */
	private Result init(Intent data) throws Exception {
		Result result = new Result();
		SDKCore.initSDK(activity, data, result);
		return result.await();
	}

	private Result pay(Intent data) throws Exception {
		Result result = new Result();
		SDKCore.pay(activity, data, result);
		return result.await();
	}

	/**
	 * Writes the singleton's private mCore directly, bypassing reloadCore; null makes isCoreLoaded
	 * report false.
	 */
	private static void setCore(IDispatcher dispatcher) throws Exception {
		Field core = PluginManager.class.getDeclaredField("mCore");
		core.setAccessible(true);
		core.set(PluginManager.getInstance(), dispatcher);
	}

	/**
	 * Counts matching messages across all tags, among every log line ShadowLog has kept.
	 */
	private static long countLogs(String text) {
		return ShadowLog.getLogs().stream().filter(item -> item.msg.contains(text)).count();
	}

	@Test
	public void registerEnvironmentSetsUpChinaMobileOnly() {
		TelephonyManager tm = application.getSystemService(TelephonyManager.class);
		// Matches no known operator, so the application is expected to stay unattached.
		shadowOf(tm).setSimOperatorName("Other");
		SDKCore.registerEnvironment(application);
		assertNull(EnvironmentInitializer.getApplication());
		shadowOf(tm).setSimOperatorName("中国移动");
		SDKCore.registerEnvironment(application);
		assertSame(application, EnvironmentInitializer.getApplication());
		// The timing line is expected for both calls, whether or not the environment was set up.
		assertEquals(2, countLogs("registerEnvironment time consume="));
	}

	@Test
	public void setDebugModeSwitchesDebugLines() {
		SDKCore.setDebugMode(true);
		SDKCore.registerEnvironment(application);
		assertEquals(1, countLogs("registerEnvironment start"));
		// The count stays 1 after debug is off, so the start line is expected only in debug mode.
		SDKCore.setDebugMode(false);
		SDKCore.registerEnvironment(application);
		assertEquals(1, countLogs("registerEnvironment start"));
	}

	@Test
	public void initSDKStartsService() throws Exception {
		Result result = init(initIntent());
		assertTrue(result.success);
		// The stub answers InitSdk with the game_id extra, so the message is 123.
		assertEquals("123", result.message);
		assertEquals(SDKService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void initSDKRejectsMissingOrNonStringParams() throws Exception {
		Intent noUser = initIntent();
		noUser.removeExtra("user_id");
		// A missing required extra is expected to fail with its message key and code 4096.
		Result missing = init(noUser);
		assertEquals("init.param_user_id_empty", missing.message);
		assertEquals(4096, missing.code);
		// An int extra fails SdkConfig.checkKeys, which puts the key name itself in the message,
		// with code 4096.
		Result notString = init(initIntent().putExtra("level", 3));
		assertEquals("level", notString.message);
		assertEquals(4096, notString.code);
		// Throws on every command except CheckAndDownload, which reports an error; init is still
		// expected to reach the core and pass the thrown message to the game.
		setCore((command, bundle, context, listener) -> {
			if (command != Commands.CheckAndDownload) {
				throw new IllegalStateException("core failed");
			}
			listener.onErrorResponse(new SDKError("no upgrade"));
		});
		try {
			assertEquals("core failed", init(initIntent()).message);
		} finally {
			// In finally so a failed assertion does not leave the throwing core in the shared
			// singleton for later tests.
			setCore(null);
		}
		// No init in this test succeeded, so no service is expected to have started.
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void payHandsOnlyTheResultToTheGame() throws Exception {
		init(initIntent());
		// The stub sends onSuccessful 4111 before the final result; the listener is expected to
		// see only the final unpaid error, not that first callback.
		Result unpaid = pay(orderIntent());
		assertFalse(unpaid.success);
		assertEquals("unpaid gem 6", unpaid.message);
		CoreModule.setPaid(true);
		try {
			Result paid = pay(orderIntent());
			assertTrue(paid.success);
			// Code 0 and the bare order text come from the stub's paid branch.
			assertEquals(0, paid.code);
			assertEquals("gem 6", paid.message);
		} finally {
			CoreModule.setPaid(false);
		}
	}

	@Test
	public void jsPayRunsCoreJsPay() throws Exception {
		Result result = new Result();
		// jsPay reaches the stub's default branch, which builds the same unpaid order text as pay.
		SDKCore.jsPay(activity, "{\"order_id\":\"7\"}", orderIntent(), result);
		result.await();
		assertFalse(result.success);
		assertEquals("unpaid gem 6", result.message);
	}

	@Test
	public void payAndJsPayRejectBadInput() throws Exception {
		setCore(null);
		// With the core cleared pay is expected to fail with code 4097, and a null intent with
		// 4102.
		assertEquals(4097, pay(orderIntent()).code);
		assertEquals(4102, pay(null).code);
		Intent noAmount = orderIntent();
		noAmount.removeExtra("order_amount");
		// A missing order_amount is expected to fail with its message key and code 4096.
		Result missing = pay(noAmount);
		assertEquals("pay.param_amount_empty", missing.message);
		assertEquals(4096, missing.code);
		Result empty = new Result();
		// An empty payInfo is expected through the listener as 4096, while text that is not JSON
		// makes jsPay throw JSONException to the caller.
		SDKCore.jsPay(activity, "", orderIntent(), empty);
		assertEquals(4096, empty.await().code);
		assertThrows(JSONException.class, () -> SDKCore.jsPay(activity, "gem", orderIntent(), new Result()));
	}

	@Test
	public void exitSDKStopsServiceStartedByInit() throws Exception {
		// Cleared so exitSDK has no remembered activity and is expected to stop nothing.
		SdkConfig.activityContext = null;
		SDKCore.exitSDK(activity);
		assertNull(shadowApp.getNextStoppedService());
		init(initIntent());
		SDKCore.exitSDK(activity);
		// After init the same exitSDK call is expected to stop SDKService.
		assertEquals(SDKService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}
}
