/*
 * Lets one process read and write typed key-value settings held by another through a binder. A
 * caller gets an IPreferenceService from asInterface. In the process that owns the Stub it
 * receives the Stub itself and calls run directly. Elsewhere it receives a Proxy that packs each
 * call into a Parcel, sends it under a transaction code and unpacks the reply. On the serving
 * side, onTransact reads the same fields in the same order, calls the concrete getter or setter
 * and writes the result back. The two sides agree only through the descriptor string and the
 * transaction codes, so both must match on each end.
 */
package app.ipc;

/**
 * Settings sub-service of the core service (AIDL-style binder interface, as aidl would generate
 * it). PreferenceStore implements it over the notificationsetting preferences file.
 */
public interface IPreferenceService extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements IPreferenceService {
        /**
         * Interface token that every Proxy call writes and every Stub case checks. A peer built
         * with a different string gets a SecurityException from enforceInterface, so renaming the
         * package or interface breaks any peer still using the old name.
         */
        private static final java.lang.String DESCRIPTOR = "app.ipc.IPreferenceService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on its own binder
            // returns it. That is what lets asInterface skip the Proxy for callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when the binder is local and
         * attached under this descriptor. Otherwise it returns a Proxy wrapping the binder, and
         * each such call builds a new Proxy.
         */
        public static IPreferenceService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against some other interface attached under the same
            // descriptor; if it fails, the call falls through to a Proxy.
            if (((iin != null) && (iin instanceof IPreferenceService))) {
                return ((IPreferenceService) iin);
            }
            return new IPreferenceService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // On the serving side the binder to hand out is the Stub itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query; that request carries no token, so
                    // no check is made here.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getBoolean: {
                    // The token sits at the front of the parcel, so it must be checked and
                    // consumed before any argument is read; on a mismatch this throws and the
                    // method is never called.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    // Booleans travel as an int, and any nonzero value reads as true. For example,
                    // getBoolean("sound", true) from a Proxy arrives here as "sound" and 1, so
                    // _arg1 is true.
                    _arg1 = (0 != data.readInt());
                    boolean _result = this.getBoolean(_arg0, _arg1);
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    // Encodes the result as 1 or 0, which matches the Proxy's nonzero test.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getFloat: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    float _arg1;
                    // The caller's default crosses the boundary, so any fallback for a missing key
                    // is chosen on the serving side, not in the Proxy.
                    _arg1 = data.readFloat();
                    float _result = this.getFloat(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeFloat(_result);
                    return true;
                }
                case TRANSACTION_getInt: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    // Each value is read with the width it was written with. Reading an int where
                    // a long was written, or the reverse, would misalign every later field in the
                    // parcel.
                    _arg1 = data.readInt();
                    int _result = this.getInt(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getLong: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    // The long default and result both use eight-byte reads and writes, matching
                    // the Proxy's writeLong and readLong.
                    _arg1 = data.readLong();
                    long _result = this.getLong(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getString: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    // Either string may be null, since a null written with writeString reads back
                    // as null; getString(key, null) therefore passes a null default through.
                    _arg1 = data.readString();
                    java.lang.String _result = this.getString(_arg0, _arg1);
                    reply.writeNoException();
                    // A null result is sent and arrives at the caller as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    // Uses the same 1/0 int encoding as getBoolean.
                    _arg1 = (0 != data.readInt());
                    this.setBoolean(_arg0, _arg1);
                    // Setters return nothing but still write the header, so the Proxy's
                    // readException can rethrow a failure reported by this side.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFloat: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    float _arg1;
                    _arg1 = data.readFloat();
                    this.setFloat(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setInt: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.setInt(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLong: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    this.setLong(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setString: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.setString(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which covers the
            // framework's own codes.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation, used when the binder belongs to another process. Each method
         * writes the token and then its arguments in declaration order. It then sends a blocking
         * transaction, checks for a remote exception and finally reads any result.
         */
        private static class Proxy implements IPreferenceService {
            /**
             * Remote endpoint; once the serving process has died, calls on it fail with a
             * RemoteException.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so anything that needs the
                // real endpoint, such as death notifications, reaches it.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean getBoolean(java.lang.String key, boolean defaultValue) throws android.os.RemoteException {
                // Parcels come from a shared pool. The finally block returns both of them even
                // when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(((defaultValue) ? (1) : (0)));
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // serving side replies, so a call from the UI thread waits on the other
                    // process.
                    mRemote.transact(Stub.TRANSACTION_getBoolean, _data, _reply, 0);
                    // Rethrows an exception recorded in the reply before any result is read; on
                    // success it only skips the header.
                    _reply.readException();
                    // Mirrors the Stub's encoding: a reply of 1 gives true and 0 gives false.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public float getFloat(java.lang.String key, float defaultValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                float _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeFloat(defaultValue);
                    mRemote.transact(Stub.TRANSACTION_getFloat, _data, _reply, 0);
                    _reply.readException();
                    // The float comes back exactly as the serving side wrote it, including NaN if
                    // that was stored.
                    _result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getInt(java.lang.String key, int defaultValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(defaultValue);
                    mRemote.transact(Stub.TRANSACTION_getInt, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getLong(java.lang.String key, long defaultValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeLong(defaultValue);
                    mRemote.transact(Stub.TRANSACTION_getLong, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getString(java.lang.String key, java.lang.String defaultValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(defaultValue);
                    mRemote.transact(Stub.TRANSACTION_getString, _data, _reply, 0);
                    _reply.readException();
                    // Can return null when the serving side returned null, for example when a null
                    // default was passed and used.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setBoolean(java.lang.String key, boolean value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(((value) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setBoolean, _data, _reply, 0);
                    // A setter's only feedback is whether this line throws; no value is read after
                    // it.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFloat(java.lang.String key, float value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeFloat(value);
                    mRemote.transact(Stub.TRANSACTION_setFloat, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setInt(java.lang.String key, int value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_setInt, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLong(java.lang.String key, long value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeLong(value);
                    mRemote.transact(Stub.TRANSACTION_setLong, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setString(java.lang.String key, java.lang.String value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_setString, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, from getBoolean at +0 to setString at +9.
         * Both ends must use the same numbering, because the Stub dispatches purely on the number.
         */
        static final int TRANSACTION_getBoolean = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getFloat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getInt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getLong = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setBoolean = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setFloat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setInt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setLong = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    }

    /**
     * Every method declares RemoteException because a Proxy call can fail in transport. In-process
     * callers reach the implementation directly, with no parcel.
     */
    public boolean getBoolean(java.lang.String key, boolean defaultValue) throws android.os.RemoteException;

    public float getFloat(java.lang.String key, float defaultValue) throws android.os.RemoteException;

    public int getInt(java.lang.String key, int defaultValue) throws android.os.RemoteException;

    public long getLong(java.lang.String key, long defaultValue) throws android.os.RemoteException;

    public java.lang.String getString(java.lang.String key, java.lang.String defaultValue) throws android.os.RemoteException;

    /**
     * Setters pass nothing back to the caller apart from a possible exception.
     */
    public void setBoolean(java.lang.String key, boolean value) throws android.os.RemoteException;

    public void setFloat(java.lang.String key, float value) throws android.os.RemoteException;

    public void setInt(java.lang.String key, int value) throws android.os.RemoteException;

    public void setLong(java.lang.String key, long value) throws android.os.RemoteException;

    public void setString(java.lang.String key, java.lang.String value) throws android.os.RemoteException;
}
