/*
 * Result callbacks: onSuccessful with a code and response, or onErrorResponse with an error.
 */
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
	void onSuccessful(int code, Response response);

	void onErrorResponse(SDKError error);
}
