/*
 * Binder interface for sending ad action callbacks, such as button clicks, detail results and
 * timing updates, from one process to another. On the calling side, asInterface wraps a remote
 * IBinder in Proxy. Proxy writes each call's arguments into a Parcel after an interface token and
 * sends it with transact. On the receiving side, a subclass of Stub implements the abstract
 * methods, and onTransact checks the token, reads the arguments back in the same order and invokes
 * the matching method. Every call is two-way, so the caller waits until the receiver's method
 * returns.
 */
package com.zalnenor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdActionListener extends IInterface {
    public static abstract class Stub extends Binder implements IAdActionListener {
        /**
         * Every Proxy call writes this as the interface token and enforceInterface in onTransact
         * checks it, so both processes must use the identical string.
         */
        public static final java.lang.String DESCRIPTOR = "com.zalnenor.aidl.IAdActionListener";
        /**
         * Transaction codes 1 to 9. Proxy passes them and onTransact matches them, so both sides
         * must keep the same numbers.
         */
        public static final int TRANSACTION_autoDownload = 4;
        public static final int TRANSACTION_btnClick = 1;
        public static final int TRANSACTION_pendingDownload = 6;
        public static final int TRANSACTION_requestDetailResult = 5;
        public static final int TRANSACTION_showDetail = 2;
        public static final int TRANSACTION_showDetailFailed = 3;
        public static final int TRANSACTION_showInput = 9;
        public static final int TRANSACTION_showTime = 8;
        public static final int TRANSACTION_showWitch = 7;

        /**
         * Client-side implementation that holds the remote IBinder and turns each method call into
         * one transaction. It runs none of the listener logic itself.
         */
        private static class Proxy implements IAdActionListener {
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Each Proxy method follows the same steps. It obtains a request and a reply Parcel,
             * writes the token and then the arguments, and calls transact. readException then
             * rethrows any exception reported by the receiver, and the finally block recycles both
             * parcels so they return to the pool even when the call throws.
             */
            public void btnClick(int responseCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(responseCode);
                    // Flag 0 makes this a blocking two-way call, so transact returns only after
                    // the receiver's onTransact has filled the reply.
                    this.mRemote.transact(Stub.TRANSACTION_btnClick, data, reply, 0);
                    // Throws here if the receiver wrote an exception into the reply instead of
                    // calling writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void showDetail() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_showDetail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void showDetailFailed(java.lang.String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(msg);
                    this.mRemote.transact(Stub.TRANSACTION_showDetailFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void autoDownload() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_autoDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void requestDetailResult(boolean result, java.lang.String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flag is sent as the int 1 or 0, and onTransact decodes any non-zero
                    // value as true.
                    data.writeInt(result ? 1 : 0);
                    data.writeString(msg);
                    this.mRemote.transact(Stub.TRANSACTION_requestDetailResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void pendingDownload() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_pendingDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void showWitch(java.lang.String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(msg);
                    this.mRemote.transact(Stub.TRANSACTION_showWitch, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void showTime(long stampTime, long totleTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // stampTime is written before totleTime, and onTransact must read them in that
                    // same order.
                    data.writeLong(stampTime);
                    data.writeLong(totleTime);
                    this.mRemote.transact(Stub.TRANSACTION_showTime, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void showInput() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_showInput, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, queryLocalInterface
         * finds the Stub registered by its constructor, and that object is returned directly so
         * calls skip parceling. A binder from another process gives null there and is wrapped in a
         * new Proxy.
         */
        public static IAdActionListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local == null || !(local instanceof IAdActionListener)) {
                return new Proxy(iBinder);
            }
            return (IAdActionListener) local;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches an incoming transaction by its code, and returning true tells the binder
         * framework the code was handled. Each known case checks the token, reads the arguments in
         * the order Proxy wrote them and calls the implementation. It then writes a no-exception
         * marker, which the proxy's readException consumes.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = false;
            switch (code) {
                case TRANSACTION_btnClick /*1*/:
                    // enforceInterface throws SecurityException if the request's token is not
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    btnClick(data.readInt());
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_showDetail /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    showDetail();
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_showDetailFailed /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    showDetailFailed(data.readString());
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_autoDownload /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    autoDownload();
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_requestDetailResult /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The arguments are read in order: first the int flag, where non-zero means
                    // true, then the message string.
                    requestDetailResult(data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_pendingDownload /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    pendingDownload();
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_showWitch /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    showWitch(data.readString());
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_showTime /*8*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readLong becomes
                    // stampTime and the second becomes totleTime, matching the proxy's write
                    // order.
                    showTime(data.readLong(), data.readLong());
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_showInput /*9*/:
                    data.enforceInterface(DESCRIPTOR);
                    showInput();
                    reply.writeNoException();
                    result = true;
                    break;
                // Answers with the descriptor without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                default:
                    // Codes this interface does not know go to Binder.onTransact, which handles
                    // the platform's own codes and otherwise returns false.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }
    }

    /**
     * A Stub subclass implements the methods below on the receiving side. Through a Proxy, each
     * one blocks the caller until the remote implementation returns, and a failed transport
     * surfaces as RemoteException.
     */
    void autoDownload() throws RemoteException;

    void btnClick(int responseCode) throws RemoteException;

    void pendingDownload() throws RemoteException;

    void requestDetailResult(boolean result, java.lang.String msg) throws RemoteException;

    void showDetail() throws RemoteException;

    void showDetailFailed(java.lang.String msg) throws RemoteException;

    void showInput() throws RemoteException;

    void showTime(long stampTime, long totleTime) throws RemoteException;

    /**
     * showWitch carries one string, which may be null, since writeString and readString both
     * accept null.
     */
    void showWitch(java.lang.String msg) throws RemoteException;
}
