package com.brilabex.traffic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of {@link TrafficDataCollectionService}: its process, its foreground state and
 * notification, and callbacks for missing permissions.
 */
public interface ITrafficDataService extends IInterface {

    int getPid() throws RemoteException;

    boolean isForeground() throws RemoteException;

    /**
     * Puts the service in the foreground with a notification configured by {@code conf} (null
     * for the defaults) and collects from the GPS and network providers.
     */
    void startForeground(INotificationConfiguration conf) throws RemoteException;

    /**
     * Back to the background: the notification goes and collection uses the passive provider.
     */
    void stopForeground() throws RemoteException;

    /**
     * Returns the id to unregister the callback with.
     */
    int registerServiceCallback(ITrafficDataServiceCallback cb) throws RemoteException;

    void unregisterServiceCallback(int callbackID) throws RemoteException;

    abstract class Stub extends Binder implements ITrafficDataService {

        private static final String DESCRIPTOR = "com.brilabex.traffic.ITrafficDataService";
        static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isForeground = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startForeground = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopForeground = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerServiceCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterServiceCallback = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITrafficDataService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITrafficDataService) {
                return (ITrafficDataService) local;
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
                case TRANSACTION_getPid:
                    data.enforceInterface(DESCRIPTOR);
                    int pid = getPid();
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                case TRANSACTION_isForeground:
                    data.enforceInterface(DESCRIPTOR);
                    boolean foreground = isForeground();
                    reply.writeNoException();
                    reply.writeInt(foreground ? 1 : 0);
                    return true;
                case TRANSACTION_startForeground:
                    data.enforceInterface(DESCRIPTOR);
                    startForeground(INotificationConfiguration.Stub.asInterface(
                            data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopForeground:
                    data.enforceInterface(DESCRIPTOR);
                    stopForeground();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerServiceCallback:
                    data.enforceInterface(DESCRIPTOR);
                    int id = registerServiceCallback(ITrafficDataServiceCallback.Stub.asInterface(
                            data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(id);
                    return true;
                case TRANSACTION_unregisterServiceCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterServiceCallback(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITrafficDataService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends the call with {@code value} (if any) as its argument, and returns the int the
             * reply holds (0 for calls without a result).
             */
            private int call(int code, Integer value, boolean hasResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (value != null) {
                        data.writeInt(value);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPid() throws RemoteException {
                return call(TRANSACTION_getPid, null, true);
            }

            @Override
            public boolean isForeground() throws RemoteException {
                return call(TRANSACTION_isForeground, null, true) != 0;
            }

            @Override
            public void startForeground(INotificationConfiguration conf) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(conf != null ? conf.asBinder() : null);
                    mRemote.transact(TRANSACTION_startForeground, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopForeground() throws RemoteException {
                call(TRANSACTION_stopForeground, null, false);
            }

            @Override
            public int registerServiceCallback(ITrafficDataServiceCallback cb)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerServiceCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterServiceCallback(int callbackID) throws RemoteException {
                call(TRANSACTION_unregisterServiceCallback, callbackID, false);
            }
        }
    }
}
