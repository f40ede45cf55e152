package com.brilabex.traffic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a client registers with {@link ITrafficDataService} to learn which permissions the
 * collection service is missing. Calls to it are one-way.
 */
public interface ITrafficDataServiceCallback extends IInterface {

    void onPermissionNotGranted(String permission) throws RemoteException;

    abstract class Stub extends Binder implements ITrafficDataServiceCallback {

        private static final String DESCRIPTOR = "com.brilabex.traffic.ITrafficDataServiceCallback";
        static final int TRANSACTION_onPermissionNotGranted = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITrafficDataServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITrafficDataServiceCallback) {
                return (ITrafficDataServiceCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPermissionNotGranted:
                    data.enforceInterface(DESCRIPTOR);
                    onPermissionNotGranted(data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITrafficDataServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPermissionNotGranted(String permission) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(permission);
                    mRemote.transact(TRANSACTION_onPermissionNotGranted, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
