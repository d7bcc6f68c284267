/*
 * A binder interface in the usual AIDL shape with three string getters and two click callbacks. On
 * the serving side, Stub unpacks each incoming transaction by its code, checks the descriptor,
 * calls the matching method and writes the reply. On the calling side, Proxy packs each call into
 * a Parcel, sends it synchronously and reads the reply. asInterface decides which side a caller
 * uses: within the same process it returns the Stub object itself, and across processes it wraps
 * the binder in a Proxy.
 */
package com.zalnenor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Texts and button callbacks of the mobile-data prompt that CloverDialogActivity shows for a
 * caller without an activity; travels as a binder in the intent's Bundle ("binder_listener").
 * Written in the AIDL layout of the package's other interfaces.
 */
public interface IAlertDialogInterface extends IInterface {

    /**
     * Each result crosses the binder as a Parcel string, so a null return on the serving side
     * reaches the caller as null.
     */
    String getMessage() throws RemoteException;

    String getCancelBtnText() throws RemoteException;

    String getOkBtnText() throws RemoteException;

    void onClickCancel() throws RemoteException;

    void onClickOk() throws RemoteException;

    abstract class Stub extends Binder implements IAlertDialogInterface {
        /**
         * Proxy writes this string as the interface token and Stub checks it with
         * enforceInterface. If the two differ, enforceInterface throws a SecurityException, so
         * both sides must use the same value.
         */
        public static final String DESCRIPTOR = "com.zalnenor.aidl.IAlertDialogInterface";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION. Stub and Proxy must agree on
         * them, so inserting a method in the middle renumbers every code after it.
         */
        public static final int TRANSACTION_getMessage = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_getCancelBtnText = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_getOkBtnText = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_onClickCancel = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_onClickOk = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR. That registration is what
            // queryLocalInterface finds in asInterface, so same-process callers get this object
            // without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlertDialogInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Returns the registered Stub when the binder lives in this process. A remote binder
            // gives null here and is wrapped in a Proxy instead.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAlertDialogInterface) {
                return (IAlertDialogInterface) local;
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
                // A request for the interface name is answered with the descriptor, without
                // enforceInterface, since that request carries no token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getMessage();
                    // The no-exception marker is written before the result because Proxy calls
                    // readException first and then readString. Changing the order on one side
                    // breaks the other.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCancelBtnText: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getCancelBtnText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getOkBtnText: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getOkBtnText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_onClickCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    onClickCancel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onClickOk: {
                    data.enforceInterface(DESCRIPTOR);
                    onClickOk();
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes fall through to Binder's own onTransact, which handles the
                // system-defined transactions.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAlertDialogInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getMessage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking call that waits for the other side's
                    // onTransact. A dead binder surfaces as a RemoteException.
                    mRemote.transact(TRANSACTION_getMessage, data, reply, 0);
                    // Rethrows on this side an exception that the serving side recorded in the
                    // reply. It returns normally after writeNoException.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Runs on every path, including exceptions, so both parcels obtained above go
                    // back to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCancelBtnText() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCancelBtnText, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getOkBtnText() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getOkBtnText, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onClickCancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Even with no return value, flag 0 makes the caller wait until onClickCancel
                    // has finished on the serving side.
                    mRemote.transact(TRANSACTION_onClickCancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onClickOk() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onClickOk, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
