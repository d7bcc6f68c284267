/*
 * Carries seven commands about an ad, each keyed by a uuid string, across a binder, with Stub as
 * the receiving side and Proxy as the calling side. A caller turns a binder into this interface
 * with Stub.asInterface. Each Proxy method writes the interface token and its arguments into a
 * Parcel, sends it under a fixed transaction code and blocks for the reply. On the far side,
 * onTransact checks the token, reads the arguments back in the same order, calls the matching
 * abstract method and writes a success marker. Both sides must keep the same codes and the same
 * field order.
 */
package com.zalnenor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The ad registry of one process (AppDetailInterface, over AdInfoCache) as a binder, so the details
 * and landing pages in the ".webview" / ":filedownloader" processes can reach it. Written in the
 * AIDL layout of the package's other interfaces, with AppDetailInterface's methods.
 */
public interface IAppDetailInterface extends IInterface {

    /**
     * The uuid is written as a plain String and may be null; neither side checks it before the
     * implementation sees it.
     */
    void requestDownloadApp(String uuid) throws RemoteException;

    void clearAdInfoView(String uuid) throws RemoteException;

    void requestPause(String uuid) throws RemoteException;

    void removeAdInfoFromCache(String uuid) throws RemoteException;

    void removeLoaderAdInfo(String uuid) throws RemoteException;

    /**
     * The listener travels as a strong binder, so the receiver can call back into the caller's
     * process for as long as it keeps the reference.
     */
    void addDownloadAppListener(String uuid, IDownloadAppListener listener) throws RemoteException;

    void removeDownloadAppListener(String uuid) throws RemoteException;

    abstract class Stub extends Binder implements IAppDetailInterface {
        public static final String DESCRIPTOR = "com.zalnenor.aidl.IAppDetailInterface";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and Proxy and
         * onTransact share these constants; a peer built with other numbers would reach the wrong
         * method.
         */
        public static final int TRANSACTION_requestDownloadApp = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_clearAdInfoView = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_requestPause = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_removeAdInfoFromCache = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_removeLoaderAdInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_addDownloadAppListener = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_removeDownloadAppListener = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it and same-process callers skip the Parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when the binder lives in this
         * process. Otherwise it returns a new Proxy, so each call with a remote binder makes a
         * fresh wrapper.
         */
        public static IAppDetailInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppDetailInterface) {
                return (IAppDetailInterface) local;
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
                // Lets a peer ask which interface this binder serves; it is answered before any
                // token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_requestDownloadApp: {
                    // enforceInterface throws SecurityException when the token written by the
                    // Proxy differs from DESCRIPTOR, so a Parcel meant for another interface is
                    // refused before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    requestDownloadApp(uuid);
                    // Written only after the implementation returns; the Proxy's readException
                    // consumes this marker.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearAdInfoView: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    clearAdInfoView(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestPause: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    requestPause(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeAdInfoFromCache: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    removeAdInfoFromCache(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeLoaderAdInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    removeLoaderAdInfo(uuid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addDownloadAppListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    // asInterface yields null for a null binder, so the implementation receives
                    // null when the caller passed no listener. It receives the caller's own object
                    // when both sides share a process, and a Proxy otherwise.
                    IDownloadAppListener listener = IDownloadAppListener.Stub.asInterface(data.readStrongBinder());
                    addDownloadAppListener(uuid, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeDownloadAppListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    removeDownloadAppListener(uuid);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed here go to Binder's default handling, which returns false
                    // for codes it doesn't know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used when the binder belongs to another process; it holds only the remote binder and
         * keeps no state between calls.
         */
        private static class Proxy implements IAppDetailInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy on in another Parcel sends the
                // original object, not a wrapper.
                return mRemote;
            }

            /**
             * Not part of the interface; gives the same string the Stub answers to
             * INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void requestDownloadApp(String uuid) throws RemoteException {
                // Parcels come from a shared pool; the finally block returns both even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first because the receiver's enforceInterface
                    // reads it before the arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    // Flag 0 makes the call synchronous, so this thread waits until the receiver's
                    // method has returned. transact throws RemoteException, for example when the
                    // other process has died.
                    mRemote.transact(TRANSACTION_requestDownloadApp, data, reply, 0);
                    // Rethrows here an exception the receiver wrote into the reply; on success it
                    // just consumes the marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearAdInfoView(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_clearAdInfoView, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestPause(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_requestPause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeAdInfoFromCache(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_removeAdInfoFromCache, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeLoaderAdInfo(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_removeLoaderAdInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addDownloadAppListener(String uuid, IDownloadAppListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    // A null listener is sent as a null binder, and the receiver sees null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_addDownloadAppListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeDownloadAppListener(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uuid);
                    mRemote.transact(TRANSACTION_removeDownloadAppListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
