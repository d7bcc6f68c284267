/*
 * Defines a binder contract with two calls: loadHotWords, which takes no arguments and returns
 * nothing, and getHotWord, which returns a string. Stub is extended by the implementing object and
 * turns incoming transactions into calls on itself. Proxy wraps a remote IBinder and packs each
 * call into a Parcel. asInterface chooses between the local object and a new Proxy, so callers
 * hold one type either way.
 */
package app.ipc;

/**
 * Hot-word sub-service of the core service (AIDL-style binder interface, as aidl would generate
 * it). HotWordsProvider implements it; ChannelProxy and RemoteSetupTask call it.
 */
public interface IChannelService extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements IChannelService {
        private static final java.lang.String DESCRIPTOR = "app.ipc.IChannelService";

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface on it from the
            // same process returns the object itself instead of null.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IChannelService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A match means the binder lives in this process, so calls go straight to the object
            // with no parceling. Otherwise, including when the local interface is of another type,
            // a Proxy is built.
            if (((iin != null) && (iin instanceof IChannelService))) {
                return ((IChannelService) iin);
            }
            return new IChannelService.Stub.Proxy(obj);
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
                case TRANSACTION_loadHotWords: {
                    // Throws SecurityException unless the caller first wrote this same descriptor
                    // as its interface token, as Proxy does with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    this.loadHotWords();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getHotWord: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getHotWord();
                    // The no-exception marker must come before the result, because Proxy's
                    // readException reads it first and only then calls readString. A null result
                    // travels as a null string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder, which handles the framework's own codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IChannelService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void loadHotWords() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: this thread blocks until the remote
                    // onTransact returns.
                    mRemote.transact(Stub.TRANSACTION_loadHotWords, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getHotWord() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getHotWord, _data, _reply, 0);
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
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match in both processes.
         * Reordering or inserting calls changes them and makes a peer built with the old order run
         * the wrong method.
         */
        static final int TRANSACTION_loadHotWords = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getHotWord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void loadHotWords() throws android.os.RemoteException;

    public java.lang.String getHotWord() throws android.os.RemoteException;
}
