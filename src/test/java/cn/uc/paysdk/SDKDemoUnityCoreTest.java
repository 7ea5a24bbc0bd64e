/*
 * Checks the messages the Unity bridge sends, read back in order from the log tag the UnityPlayer
 * stub writes. The UCGameSdk stub turns a positive game id into onInitSucc and any other id into
 * onInitFailed, while input that cannot be parsed is expected to come back as onErrorResponse with
 * code 4096.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SDKDemoUnityCoreTest {
	/**
	 * Valid extra info: a positive game id, orientation and app credentials.
	 */
	private static final String EXTRA_INFO = "{\"game_id\":\"123\",\"orientation\":\"1\",\"app_id\":\"a\",\"app_key\":\"k\"}";

	private static List<String> unityMessages() {
		// Only the UnityPlayer tag, so StatLog and SdkLog lines are left out.
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void initSDKAnswersUnity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKDemoUnityCore.initSDK(activity, EXTRA_INFO);
		// Id 0 reaches the game SDK stub, which rejects ids not above 0 with onInitFailed(invalid
		// game id).
		SDKDemoUnityCore.initSDK(activity, "{\"game_id\":\"0\"}");
		// Not JSON, so the expected message starts with the JSON parser's text naming game_id.
		SDKDemoUnityCore.initSDK(activity, "game_id");
		// A non-numeric id fails integer parsing, whose message begins For input string.
		SDKDemoUnityCore.initSDK(activity, "{\"game_id\":\"abc\"}");
		Activity front = Robolectric.buildActivity(Activity.class,
				new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
		// An activity brought to the front is expected to be finished and to send nothing, so four
		// messages remain in all.
		SDKDemoUnityCore.initSDK(front, EXTRA_INFO);
		assertTrue(front.isFinishing());
		List<String> messages = unityMessages();
		assertEquals(Arrays.asList("BGManager.onInitSucc()", "BGManager.onInitFailed(invalid game id)"), messages.subList(0, 2));
		assertTrue(messages.get(2).startsWith("BGManager.onErrorResponse({\"code\":4096,\"message\":\"Value game_id"));
		assertTrue(messages.get(3).startsWith("BGManager.onErrorResponse({\"code\":4096,\"message\":\"For input string"));
		assertEquals(4, messages.size());
	}

	@Test
	public void exitSDKAnswersUnity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKDemoUnityCore.initSDK(activity, EXTRA_INFO);
		// Exit after a successful init is expected to yield onExit through the stub's exit event.
		SDKDemoUnityCore.exitSDK(activity);
		assertEquals(Arrays.asList("BGManager.onInitSucc()", "BGManager.onExit()"), unityMessages());
	}
}
