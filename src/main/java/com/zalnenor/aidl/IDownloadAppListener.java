/*
 * Carries eight status callbacks for a download and install, each keyed by an ad's uuid, across a
 * binder. The side that wants updates implements Stub and sends it as a binder, for example
 * through IAppDetailInterface.addDownloadAppListener. The sender then holds a Proxy whose calls
 * travel as Parcels holding the token, the uuid and, for onDownloadProgress and onError, one more
 * field. Every callback is synchronous, so the sender's thread waits until the listener method
 * returns. Proxy and onTransact share the transaction codes and field order, which must stay
 * matched.
 */
package com.zalnenor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Download progress of an ad's app, reported by uuid to the details page and the landing page
 * (they may live in another process, hence a binder). Written in the AIDL layout of the package's
 * other interfaces, with the callbacks the download button controllers implement.
 */
public interface IDownloadAppListener extends IInterface {

    void onPending(String uuid) throws RemoteException;

    /**
     * progress is sent as a plain int; neither side checks its range.
     */
    void onDownloadProgress(String uuid, int progress) throws RemoteException;

    void onPaused(String uuid) throws RemoteException;

    void onDownloadComplete(String uuid) throws RemoteException;

    /**
     * errorMessage may be null; writeString and readString carry null through unchanged.
     */
    void onError(String uuid, String errorMessage) throws RemoteException;

    void onInstalling(String uuid) throws RemoteException;

    void onInstalled(String uuid) throws RemoteException;

    void onInstallFailed(String uuid) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadAppListener {
        public static final String DESCRIPTOR = "com.zalnenor.aidl.IDownloadAppListener";
        /**
         * The eight codes count up from FIRST_CALL_TRANSACTION in declaration order; changing one
         * on only one side routes callbacks to the wrong method.
         */
        public static final int TRANSACTION_onPending = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_onDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onPaused = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_onDownloadComplete = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_onInstalling = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_onInstalled = IBinder.FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_onInstallFailed = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Lets asInterface hand a same-process sender this object itself, so its callbacks run
            // as direct calls.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when one is registered under
         * DESCRIPTOR, and otherwise a new Proxy.
         */
        public static IDownloadAppListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadAppListener) {
                return (IDownloadAppListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a peer's query for the interface name without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPending: {
                    // Refuses a Parcel whose token is not DESCRIPTOR by throwing SecurityException
                    // before reading the uuid.
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    onPending(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    // Read after the uuid because the Proxy writes the uuid first; reading them in
                    // the other order would misread the Parcel.
                    int progress = data.readInt();
                    onDownloadProgress(uuid, progress);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    onPaused(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    onDownloadComplete(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    // The second string is the message and the first the uuid, matching the
                    // Proxy's write order.
                    String errorMessage = data.readString();
                    onError(uuid, errorMessage);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstalling: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    onInstalling(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstalled: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    onInstalled(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    onInstallFailed(uuid);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling side for a listener in another process; it keeps only the remote binder.
         */
        private static class Proxy implements IDownloadAppListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so the Proxy can be passed on as the original
                // listener.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onPending(String uuid) throws RemoteException {
                // Both pooled Parcels are recycled in the finally block even when the call fails.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first, matching enforceInterface on the listener's side.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    // Blocks until the listener's onPending returns; a dead listener process makes
                    // transact throw RemoteException.
                    mRemote.transact(TRANSACTION_onPending, data, reply, 0);
                    // Rethrows an exception the listener side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadProgress(String uuid, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    // Written after the uuid, the order onTransact reads them in.
                    data.writeInt(progress);
                    mRemote.transact(TRANSACTION_onDownloadProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPaused(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_onPaused, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadComplete(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_onDownloadComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(String uuid, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    // A null message is sent as null.
                    data.writeString(errorMessage);
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInstalling(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_onInstalling, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInstalled(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_onInstalled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInstallFailed(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_onInstallFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
