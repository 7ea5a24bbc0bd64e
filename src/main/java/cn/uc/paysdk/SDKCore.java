/*
 * Entry point that checks an activity, intent and callback, then hands work to plugin dispatchers
 * looked up from PluginManager. initSDK and jsPay validate the intent extras, prepare and
 * key-check the bundle, then on a new thread prepare the upgrade controller and ask the
 * CheckAndDownload dispatcher for an upgrade. Through UpgradeCallback they end in initSdkPlugin,
 * which runs the InitSdk or JsPay command and starts SDKService on success. pay goes straight to
 * the Pay dispatcher and filters what reaches the caller, and exitSDK runs ExitSdk and stops the
 * service. The static sIntegrationMode and sUpgradeCtrl, and SdkConfig.gameId and activityContext,
 * are shared across calls, so the extras pay requires depend on the mode last read by initSDK or
 * jsPay.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.a.PluginManager;
import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.SdkContextHelper;
import cn.uc.paysdk.common.utils.OperatorUtils;
import cn.uc.paysdk.d.UpgradeController;
import cn.uc.paysdk.e.DataPreparer;
import cn.uc.paysdk.e.EnvironmentInitializer;
import cn.uc.paysdk.e.ParamValidator;
import cn.uc.paysdk.e.SdkLog;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.StatLog;
import cn.uc.paysdk.service.SDKService;

import java.util.Arrays;

public class SDKCore {

	private static final String TAG = "";

	 /**
	  * Holds the value last parsed by readIntegrationMode and starts at 0; 1 selects the alternate
	  * required-extra lists in initSDK and pay, and any other value selects the default lists.
	  */
	 private static int sIntegrationMode = 0;

	/** 版本升级控制器 */
	private static UpgradeController sUpgradeCtrl = null;

	/**
	 * Private constructor: every member is static.
	 */
	private SDKCore() {
	};

	/**
	 * Parses the integration_mode extra into sIntegrationMode and returns it; a missing, empty or
	 * non-numeric value gives 0, so "1" yields 1 and "abc" yields 0.
	 */
	private static int readIntegrationMode(Intent data) {
		String sdkIntegrationMode = data.getStringExtra("integration_mode");
		if (!TextUtils.isEmpty(sdkIntegrationMode)) {
			try {
				sIntegrationMode = Integer.parseInt(sdkIntegrationMode);
			} catch (NumberFormatException ex) {
				sIntegrationMode = 0;
			}
		} else {
			sIntegrationMode = 0;
		}

		return sIntegrationMode;
	}
	

    /**
     * <b>sdk功能</b>：注册SDK运行环境</br>
     * @param application 当前应用Application对象
     */
	public static void registerEnvironment(Application application) {
		SdkLog.i(TAG, "registerEnvironment start ...");
		// Start time for the elapsed-milliseconds figure that StatLog records at the end.
		long t0 = System.currentTimeMillis();
		
		String operatorName = OperatorUtils.getOperatorName(application);

		// Environment setup runs only when an operator name is found and its code is 1, with
		// initialize before attach; any other code falls through the switch and only the timing is
		// recorded.
		if (!TextUtils.isEmpty(operatorName)) {
			int operatorCode = OperatorUtils.getOperatorCode(operatorName);
			switch (operatorCode) {
				case 1 :
					EnvironmentInitializer.initialize();
					EnvironmentInitializer.attach(application);
					break;
			}
		}
		
		SdkLog.i(TAG, "registerEnvironment end ...");
		long time = System.currentTimeMillis() - t0;
		StatLog.record(TAG, "", "registerEnvironment", "registerEnvironment time consume=" + time, false, "");
	}
	
	/**
	 * 处理统计 
	 * @param listener
	 * @param err
	 */
	private static void reportInitError(SDKCallbackListener listener, SDKError err) {
		// Records the init stage with 0L before passing the error on, so every init failure routed
		// through here also produces a stat record.
		StatLog.recordStage("init", 0L, SdkConfig.gameId);
		listener.onErrorResponse(err);
	}

	/**
	 * Checks inputs on the calling thread, then runs the upgrade check and plugin init on a new
	 * thread, so success and later failures reach the listener asynchronously. A null listener
	 * throws SDKError; the other checked problems go to listener.onErrorResponse and end the call.
	 * The finally block runs on every path, including the throw, storing game_id whenever data is
	 * non-null and starting the init log.
	 */
	public static void initSDK(final Activity context, final Intent data,final SDKCallbackListener listener) throws SDKError {
		final Bundle bundle;
		try {
			ParamValidator.validateContext(context);
	        if (listener == null) {
				InitLog.fail(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY), 1,
						"listen is null");
	            throw new SDKError("");
	        }
	        if (context == null) {
				InitLog.fail(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY), 2,
						"context is null");
	        	
	            listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
	            return;
	        }
			if (data == null) {
				InitLog.fail(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY), 3,
						"intent is null");

				listener.onErrorResponse(new SDKError("初始化Intent对象为空!", 4096));
				return;
			}

			readIntegrationMode(data);

			String errMsg = null;

			// 参数校验
			if (sIntegrationMode == 1) {
				// Mode 1 requires gui_style in place of user_id; each list is flattened into
				// groups of three, each group beginning with an extra key and ending with a
				// message key.
				errMsg = ParamValidator.validateParams(data, "init",
						Arrays.asList(new String[]{"gui_style", "",
						"init.param_gui_style_empty", "channel_id", "",
						"init.param_channel_id_empty", "game_id", "",
						"init.param_game_id_empty", "game_sdk_ver", "游戏SDK版本名称",
						"init.param_game_sdk_ver_empty"}));
			} else {
				errMsg = ParamValidator.validateParams(data, "init",
						Arrays.asList(new String[]{"channel_id", "",
						"init.param_channel_id_empty", "game_id", "",
						"init.param_game_id_empty", "user_id", "", "init.param_user_id_empty",
						"game_sdk_ver", "游戏SDK版本名称", "init.param_game_sdk_ver_empty"}));
			}

			// A non-null message means a required extra failed validation; the listener gets it
			// and no thread is started.
			if (errMsg != null) {
				SdkLog.error(TAG, 5009, errMsg + "");
				listener.onErrorResponse(new SDKError(errMsg + "",
						4096));
				InitLog.fail(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY), 6, "param is error");
				return;
			}

			 // Final so the init thread can capture it; the extras are read only after validation
			 // has passed.
			 bundle = data.getExtras();

			// 数据预处理
			DataPreparer.prepareData(context, bundle);

			// 校验用户数据，防止意外，参数传错
			SDKError error = SdkConfig.checkKeys(context, bundle);

			// checkKeys runs after prepareData, so it sees the prepared bundle; an error here
			// stops init before the thread starts.
			if (error != null) {
				InitLog.fail(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY), 5, "key is error");

				// 上报底层出错
		        StatLog.recordError("init", "init.pay_png_error", SdkConfig.gameId);
				listener.onErrorResponse(error);
				return;
			}
			
			StatLog.recordStage("shell_logs");

			// The upgrade check and plugin loading run off the calling thread; initSDK returns
			// once the thread is started.
			Thread initThread = new Thread(new Runnable() {
				public void run() {
					checkUpgradeThenInit(context, bundle, false, listener);
				}
			});

			initThread.start();
		} finally {
			if (data != null) {
				// Runs on every exit, so game_id is stored even after an early return.
				SdkConfig.gameId = data.getStringExtra("game_id");
			}

			InitLog.start(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY));
		}
	}

	/**
	 * initSDK calls this on its new thread. It lazily creates the shared UpgradeController and
	 * prepares it, then requires a loaded core module, failing init without one. With no
	 * CheckAndDownload dispatcher the upgrade step is skipped and initSdkPlugin runs directly;
	 * otherwise the dispatcher reports to UpgradeCallback.
	 */
	static void checkUpgradeThenInit(final Activity context, final Bundle bundle,
			final boolean jsInvoke, final SDKCallbackListener listener) {
		final UpgradeCallback callback = new UpgradeCallback(context, bundle, jsInvoke, listener);

		if (sUpgradeCtrl == null) {
			sUpgradeCtrl = new UpgradeController(context);
		}
		sUpgradeCtrl.prepare();

		if (PluginManager.getInstance().getCoreModule() == null) {
			StatLog.recordError("init", "init.load_module_error", SdkConfig.gameId);
			SdkLog.error(TAG, 5008, "");
			reportInitError(listener, new SDKError(""));
			InitLog.fail(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY), 6, "key is error");
			return;
		}

		IDispatcher dispatcher = PluginManager.getInstance().getDispatcher(Commands.CheckAndDownload);
		if (dispatcher == null) {
			// 异常:核心模块升级库已加载,但获取不到命令
			SdkLog.error(TAG, 5007, "");
			StatLog.recordError("upgrade", "upgrade.load_module_error", SdkConfig.gameId);
			initSdkPlugin(context, bundle, jsInvoke, listener);
		} else {
			SdkLog.i(TAG, "开始调用检查升级接口：CheckAndDownload");
			dispatcher.invoke(Commands.CheckAndDownload, bundle, context, callback);
		}
	}

	/**
	 * Continues init after the upgrade check. A failure is not passed on, and init proceeds with
	 * initSdkPlugin. Code 1 reloads the core module first and fails init if the reload leaves no
	 * core, while any other code initializes directly. The fields carry the original arguments
	 * into this asynchronous callback.
	 */
	static class UpgradeCallback implements SDKCallbackListener {
		private final Activity activity;
		private final Bundle data;
		private final SDKCallbackListener listener;
		private final boolean jsInvoke;

		public void onErrorResponse(SDKError err) {
			// 升级失败，继续初始化
			initSdkPlugin(activity, data, jsInvoke, listener);
		}

		public void onSuccessful(int code, Response response) {
			SdkLog.i(TAG, "检查升级成功!");
			
			StatLog.recordStage("upgrade", SdkConfig.gameId);

			// prepare runs again before reloadCore, and the reload is judged by both isCoreLoaded
			// and a non-null core module.
			if (code == 1) {
				// 需要重新加载内核模块
				sUpgradeCtrl.prepare();
				PluginManager.reloadCore(); // 重新加载
				
				// 判断重新加载内核模块是否成功
				if (!PluginManager.getInstance().isCoreLoaded() || PluginManager.getInstance().getCoreModule() == null) {
					// 重新加载失败
					StatLog.recordError("init", "init.reload_module_error", SdkConfig.gameId);

					reportInitError(listener, new SDKError("加载核心模块失败!"));
				} else {
					// 初始化SDK
					initSdkPlugin(activity, data, jsInvoke, listener);
				}
				
			} else {
				// 初始化SDK
				initSdkPlugin(activity, data, jsInvoke, listener);

			}
		}

		public UpgradeCallback(Activity activity, Bundle data, boolean jsInvoke,
				SDKCallbackListener listener) {
			this.activity = activity;
			this.data = data;
			this.listener = listener;
			this.jsInvoke = jsInvoke;
		}
	}
	
	public static void setDebugMode(boolean debug) {
		SdkConfig.debugMode = debug;
	}

	/**
	 * Same flow as initSDK, but payInfo is stored in the bundle as pay_info and jsInvoke is fixed
	 * to true, so initSdkPlugin runs JsPay instead of InitSdk. One list covering both init and
	 * payment extras is used whatever sIntegrationMode holds, and this method itself writes no
	 * InitLog entries.
	 */
	public static void jsPay(final Activity context, final String payInfo,
			final Intent data, final SDKCallbackListener listener) throws Exception {
		ParamValidator.validateContext(context);
        if (listener == null) {
            throw new SDKError("");
        }
        if (context == null) {
            listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
            return;
        }
		if (data == null) {
			listener.onErrorResponse(new SDKError("初始化Intent对象为空!", 4096));
			return;
		}

		// An empty payInfo is reported with an empty message; otherwise validatePayInfo checks it
		// against the intent before the extras are validated.
		if (TextUtils.isEmpty(payInfo)) {
			listener.onErrorResponse(new SDKError("", 4096));
			return;
		} else {
			ParamValidator.validatePayInfo(payInfo, data);
		}

		String errMsg = null;
		// Updates the shared mode even though the list below does not depend on it, which changes
		// what later pay calls require.
		readIntegrationMode(data);

		// 参数校验
		errMsg = ParamValidator.validateParams(data, "init",
				Arrays.asList(new String[]{"product_name", "",
				"pay.param_product_name_empty", "order_amount", "", "pay.param_amount_empty",
				"app_name", "", "pay.param_app_name_empty", "channel_id",
				"", "init.param_channel_id_empty", "game_id", "",
				"init.param_game_id_empty", "user_id", "", "init.param_user_id_empty",
				"game_sdk_ver", "游戏SDK版本名称", "init.param_game_sdk_ver_empty"}));

		if (errMsg != null) {
			SdkLog.error(TAG, 5009, errMsg + "");
			listener.onErrorResponse(new SDKError(errMsg + "",
					4096));
			return;
		}

		final Bundle bundle = data.getExtras();
		// Added after validation and before prepareData and checkKeys, so both see pay_info.
		bundle.putString("pay_info", payInfo);
		// 数据预处理
		DataPreparer.prepareData(context, bundle);

		// 校验用户数据，防止意外，参数传错
		SDKError error = SdkConfig.checkKeys(context, bundle);

		if (error != null) {
			// 上报底层出错
	        StatLog.recordError("init", "init.pay_png_error", SdkConfig.gameId);
			listener.onErrorResponse(error);
			return;
		}
		
		StatLog.recordStage("shell_logs");
		
		// Repeats checkUpgradeThenInit inline with jsInvoke true, except that a missing core
		// module writes no InitLog failure.
		Thread initThread = new Thread(new Runnable() {
			public void run() {
				// 升级
				if (sUpgradeCtrl == null) {
					sUpgradeCtrl = new UpgradeController(context);
				}
				sUpgradeCtrl.prepare();

				// 判断核心库是否加载
				if (PluginManager.getInstance().getCoreModule() == null) {
					StatLog.recordError("init", "init.load_module_error", SdkConfig.gameId);
					SdkLog.error(TAG, 5008, "");
					reportInitError(listener, new SDKError(""));
					return;
				}

				IDispatcher dispatcher = PluginManager.getInstance().getDispatcher(
						Commands.CheckAndDownload);
				if (dispatcher == null) {
					// 核心模块升级库已加载,但获取不到命令
					SdkLog.error(TAG, 5007, "");
					StatLog.recordError("upgrade", "upgrade.load_module_error", SdkConfig.gameId);
					initSdkPlugin(context, bundle, true, listener);

				} else {
					SdkLog.i(TAG, "开始调用检查升级接口：CheckAndDownload");
					dispatcher.invoke(Commands.CheckAndDownload, bundle, context,
							new UpgradeCallback(context, bundle, true, listener));
				}
			}
		});

		initThread.start();
	}

	/**
	 * Runs synchronously with no upgrade check or core loading, only a dispatcher lookup. A null
	 * callback throws SDKError with code 4100; other input errors go through notifyErrorSafely.
	 * The finally block starts the pay log on every path, including the throw.
	 */
	public static void pay(final Activity context, final Intent data,
			final SDKCallbackListener payResponse) throws Exception {
		try {
			if (payResponse == null) {
				PayLog.openFail(1, "callBack is null");
				throw new SDKError("callBack is null", 4100);
			}
			if (context == null) {
				PayLog.openFail(2, "context is null");

				notifyErrorSafely(new SDKError("context is null",
								4101), payResponse);
				return;
			}
			if (data == null) {
				PayLog.openFail(3, "intent is null");
				
				notifyErrorSafely(new SDKError("intent is null",
								4102), payResponse);
				return;
			}
			if (data.getExtras() == null) {
				PayLog.openFail(4, "params is null");

				notifyErrorSafely(new SDKError("params is null",
								4103), payResponse);
				return;
			}
			// 参数校验
			String errMsg = null;
			// UC集成模式下，gameId必填
			if (sIntegrationMode == 1) {
				// With sIntegrationMode 1, set by the last initSDK or jsPay, game_id is required
				// in addition to the three payment extras.
				errMsg = ParamValidator.validateParams(data, "pay.start",
						Arrays.asList(new String[]{"product_name", "",
						"pay.param_product_name_empty", "game_id", "",
						"init.param_game_id_empty", "order_amount", "", "pay.param_amount_empty",
						"app_name", "", "pay.param_app_name_empty"}));
			} else {
				errMsg = ParamValidator.validateParams(data, "pay.start",
						Arrays.asList(new String[]{"product_name", "",
						"pay.param_product_name_empty", "order_amount", "", "pay.param_amount_empty",
						"app_name", "", "pay.param_app_name_empty"}));
			}

			if (errMsg != null) {
				PayLog.openFail(6, "params is invalid");

				SdkLog.error(TAG, 5005, errMsg + "");
				notifyErrorSafely(new SDKError(errMsg + "",
								4096), payResponse);
				return;
			}
			// Stored for exitSDK, which stops SDKService through this activity.
			SdkConfig.activityContext = context;

			Bundle bundle = data.getExtras();
			IDispatcher dispatcher = PluginManager.getInstance().getDispatcher(Commands.Pay);
			if (dispatcher == null) {
				PayLog.openFail(6, "plugin load error");
				
				SdkLog.warn(TAG, 5011, "");
				notifyErrorSafely(new SDKError("", 
						4097), payResponse);
			} else {
				// Wraps the caller's listener: error code 4112 and success code 4111 are only
				// logged as open results and never forwarded, while every other result, including
				// a null error, is logged as a pay result and passed on.
				dispatcher.invoke(Commands.Pay, bundle, context, new SDKCallbackListener() {
					public void onErrorResponse(SDKError e) {
						if (e != null && e.getCode() == 4112) {
							PayLog.openFail(e.getCode(), e.getMessage());
						} else {
							PayLog.payFail(e);
							
							payResponse.onErrorResponse(e);
						}
					}

					public void onSuccessful(int code, Response result) {
						if (code == 4111) {
							PayLog.openSuc();
							
						} else {
							PayLog.paySuc(result);
	
							payResponse.onSuccessful(code, result);
						}
					}
				});
			}
		} finally {
			PayLog.start();
		}
	}

	/**
	 * The context argument is not used; everything goes through SdkConfig.activityContext, so
	 * nothing happens while it is null, and in this class only pay sets it. ExitSdk is invoked
	 * with null arguments, then SDKService is stopped, and any exception is printed, not rethrown.
	 */
	public static void exitSDK(final Activity context) {
		if (SdkConfig.activityContext != null) {
			IDispatcher dispatcher = PluginManager.getInstance().getDispatcher(Commands.ExitSdk);
			try {
				if (dispatcher != null) {
					dispatcher.invoke(Commands.ExitSdk, null, null, null);
				}
				Intent serviceIntent = new Intent(SdkConfig.activityContext, SDKService.class);
				SdkConfig.activityContext.stopService(serviceIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化SDK Plugin
	 */
	private static void initSdkPlugin(final Activity context, final Bundle bundle,
			boolean jsInvoke, final SDKCallbackListener listener) {
		// jsInvoke selects JsPay instead of InitSdk. A missing dispatcher, or any exception thrown
		// synchronously from SdkListener init or invoke, ends in reportInitError. On success the
		// service starts before the listener is told, then the init log tag is reset to an empty
		// string.
		try {
			SdkListener.getSdkListener().init(context);

			Commands command = Commands.InitSdk;
			if (jsInvoke) {
				command = Commands.JsPay;
			}
			IDispatcher dispatcher = PluginManager.getInstance().getDispatcher(command);

			if (dispatcher == null) {
				SdkLog.warn(TAG, 5012, "获取不到初始化函数!");
				InitLog.fail(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY), 6, "dispatcher is null");
				reportInitError(listener, new SDKError("获取不到初始化函数!", 4097));
			} else {

				SDKCallbackListener callback = new SDKCallbackListener() {

					public void onErrorResponse(SDKError err) {
						
						SdkLog.warn(TAG, 5013, "初始化SDK过程失败!");
						listener.onErrorResponse(err);
						InitLog.fail(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY), 8, "plugin run error");
					}

					public void onSuccessful(int code, Response response) {
						SdkLog.i(TAG, "初始化成功，启动SDKService!");
						// 启动SDK服务
						Intent serviceIntent = new Intent(context, SDKService.class);
						context.startService(serviceIntent);

						// 初始化插件成功
						listener.onSuccessful(code, response);
						InitLog.suc(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY));

						// 重置初始化日志Tag标识
						SdkContextHelper.putString(context, SdkConfig.LOG_TAG_KEY, "");
						
					}
				};

				dispatcher.invoke(command, bundle, context, callback);
			}

		} catch (Exception e) {
			SdkLog.warn(TAG, 5013, e.getMessage());
			InitLog.fail(SdkContextHelper.getString(context, SdkConfig.LOG_TAG_KEY), 9, e.getMessage());
			reportInitError(listener, new SDKError(e.getMessage()));
		}
	}

	/**
	 * A null listener is ignored, and anything the listener throws is caught with only its message
	 * logged, so a failing callback cannot escape pay.
	 */
	private static void notifyErrorSafely(SDKError e, SDKCallbackListener payResponse) {
		if (payResponse != null) {
			try {
				payResponse.onErrorResponse(e);
			} catch (Throwable t) {
				SdkLog.i(TAG, t.getMessage());
			}
		}
	}
}
