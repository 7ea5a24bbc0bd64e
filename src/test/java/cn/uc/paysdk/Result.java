/*
 * Test listener that keeps only the first callback, success or error, and lets the test block
 * until it arrives.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 测试用回调：记下第一次收到的结果，可等待其到达 */
class Result implements SDKCallbackListener {
	/**
	 * Count 1: the first set releases await; later calls see count 0 and change nothing.
	 */
	private final CountDownLatch done = new CountDownLatch(1);
	boolean success;
	int code;
	String message;

	/**
	 * String.valueOf turns a null response into the text null.
	 */
	public void onSuccessful(int code, Response response) {
		set(true, code, String.valueOf(response));
	}

	/**
	 * Expects a non-null error, since its code and message are read directly.
	 */
	public void onErrorResponse(SDKError error) {
		set(false, error.getCode(), error.getMessage());
	}

	/**
	 * Synchronized with toString so the three fields are read together across the callback thread
	 * and the test thread.
	 */
	private synchronized void set(boolean success, int code, String message) {
		if (done.getCount() > 0) {
			this.success = success;
			this.code = code;
			this.message = message;
			done.countDown();
		}
	}

	Result await() throws InterruptedException {
		// Fails the test when no callback arrives within ten seconds instead of hanging.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return this;
	}

	public synchronized String toString() {
		return (success ? "onSuccessful " : "onErrorResponse ") + code + " " + message;
	}
}
