/*
 * Binder contract for two calls: onUpdate, with no arguments or result, and getValue, which maps
 * one string to another. Stub serves the side that implements them, and Proxy serves the side that
 * holds a remote binder. A caller gets one through asInterface, often after ICoreService's
 * registerCallback has carried the binder across. Each call then becomes one blocking transaction
 * whose reply carries either an exception or the result.
 */
package app.ipc;

/**
 * Callback the core service holds for its client (AIDL-style binder interface, as aidl would
 * generate it). EmptyRemoteStub is the only implementation.
 */
public interface ICoreCallback extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements ICoreCallback {
        private static final java.lang.String DESCRIPTOR = "app.ipc.ICoreCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICoreCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICoreCallback))) {
                return ((ICoreCallback) iin);
            }
            // Reached only when obj is not registered locally under this descriptor with this
            // type. Each call builds a fresh Proxy around the same binder.
            return new ICoreCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getValue: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Arguments are read after the interface token, in the order Proxy wrote them.
                    // A null string written by the caller comes back as null.
                    _arg0 = data.readString();
                    java.lang.String _result = this.getValue(_arg0);
                    // writeNoException goes first so the caller's readException has its marker to
                    // check before it reads the string result.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICoreCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so passing the callback on again
                // sends the original binder rather than wrapping a wrapper.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onUpdate() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getValue(java.lang.String value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string follows the token, and this order must match the reads in
                    // onTransact.
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_getValue, _data, _reply, 0);
                    // Throws here if the reply carries an exception from the other side, so
                    // _result is read only from a successful reply.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Each interface counts its codes from FIRST_CALL_TRANSACTION on its own, so these equal
         * ICoreService's first two codes. The token check in onTransact stops a parcel meant for
         * one interface from running on the other.
         */
        static final int TRANSACTION_onUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onUpdate() throws android.os.RemoteException;

    public java.lang.String getValue(java.lang.String value) throws android.os.RemoteException;
}
