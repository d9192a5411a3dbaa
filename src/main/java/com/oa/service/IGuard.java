/*
 * Binder interface with two int getters and a Stub base that registers itself under DESCRIPTOR
 * when constructed. asInterface returns null for a null binder; otherwise it returns the object
 * found by queryLocalInterface. That lookup finds only a Stub in the same process, so for a binder
 * from another process the result is null.
 */
package com.oa.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface CheckinService hands to GuardService when it binds (in the app's own process).
 */
public interface IGuard extends IInterface {

	int getColor() throws RemoteException;

	int getWeight() throws RemoteException;

	abstract class Stub extends Binder implements IGuard {
		private static final String DESCRIPTOR = "com.oa.service.IGuard";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IGuard asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IGuard) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
