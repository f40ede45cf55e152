/*
 * Exposes a binder that stores one client callback and forwards soundMutex calls to it, returning
 * false while none is set.
 */
package com.brilabex.aura;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class RemoteService extends Service {

	/**
	 * Static: the latest registration from any binding replaces it for all.
	 */
	private static IRemoteServiceCallback mCallback;

	@Override
	public IBinder onBind(Intent intent) {
		return new IRemoteService.Stub() {
			@Override
			public void registerCallback(IRemoteServiceCallback callback) throws RemoteException {
				mCallback = callback;
			}

			@Override
			public boolean soundMutex(boolean bMutex) throws RemoteException {
				return (mCallback != null) && mCallback.soundMutex(bMutex);
			}
		};
	}

}
