package com.brilabex.traffic;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the collection service's foreground notification shows. Null or empty values fall back
 * to the service's own texts; the pending intent opens the app when the notification is tapped.
 */
public interface INotificationConfiguration extends IInterface {

    String getNotificationTitle() throws RemoteException;

    String getNotificationContent() throws RemoteException;

    PendingIntent getPendingIntent() throws RemoteException;

    Bitmap getNotificationLargeIcon() throws RemoteException;

    String getActionTitle() throws RemoteException;

    abstract class Stub extends Binder implements INotificationConfiguration {

        private static final String DESCRIPTOR = "com.brilabex.traffic.INotificationConfiguration";
        static final int TRANSACTION_getNotificationTitle = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getNotificationContent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPendingIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getNotificationLargeIcon = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getActionTitle = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INotificationConfiguration asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INotificationConfiguration) {
                return (INotificationConfiguration) local;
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
                case TRANSACTION_getNotificationTitle:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(getNotificationTitle());
                    return true;
                case TRANSACTION_getNotificationContent:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(getNotificationContent());
                    return true;
                case TRANSACTION_getPendingIntent:
                    data.enforceInterface(DESCRIPTOR);
                    PendingIntent pendingIntent = getPendingIntent();
                    reply.writeNoException();
                    PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, reply);
                    return true;
                case TRANSACTION_getNotificationLargeIcon:
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap icon = getNotificationLargeIcon();
                    reply.writeNoException();
                    if (icon != null) {
                        reply.writeInt(1);
                        icon.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getActionTitle:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(getActionTitle());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INotificationConfiguration {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private String callForString(int code) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(code, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getNotificationTitle() throws RemoteException {
                return callForString(TRANSACTION_getNotificationTitle);
            }

            @Override
            public String getNotificationContent() throws RemoteException {
                return callForString(TRANSACTION_getNotificationContent);
            }

            @Override
            public PendingIntent getPendingIntent() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return PendingIntent.readPendingIntentOrNullFromParcel(
                            call(TRANSACTION_getPendingIntent, reply));
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Bitmap getNotificationLargeIcon() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    call(TRANSACTION_getNotificationLargeIcon, reply);
                    return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getActionTitle() throws RemoteException {
                return callForString(TRANSACTION_getActionTitle);
            }
        }
    }
}
