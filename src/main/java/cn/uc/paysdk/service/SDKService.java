/*
 * A started, not bound, service: onBind returns null, so binding yields no interface.
 */
package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SDKService extends Service {

	public IBinder onBind(Intent intent) {
		return null;
	}
}
