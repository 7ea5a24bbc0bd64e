/*
 * Single entry into the core: a command with its bundle and context, results delivered through the
 * listener.
 */
package cn.uc.paysdk.face;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;

public interface IDispatcher {
	void invoke(Commands command, Bundle data, Context context, SDKCallbackListener listener);
}
