/*
 * Binder contract for five calls: one hands a callback binder to the implementer, and four each
 * return the binder of another interface, so a client that binds once can reach the other
 * interfaces through it. Stub turns incoming transactions into calls on the implementing object
 * and writes any returned interface as a strong binder. Proxy does the reverse, wrapping each
 * binder it reads with that interface's own asInterface. When client and implementer share a
 * process, asInterface returns the object itself, so no parcel is built and the getters return the
 * implementer's own objects.
 */
package app.ipc;

/**
 * The core (permanent-notification) service's binder interface (AIDL-style, as aidl would
 * generate it). LocalServiceImpl implements it; PermanentService.onBind returns it and
 * CoreServiceConnection calls it. Each getter hands out one sub-service binder.
 */
public interface ICoreService extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements ICoreService {
        private static final java.lang.String DESCRIPTOR = "app.ipc.ICoreService";

        public Stub() {
            // Attaching the descriptor lets asInterface in this process find the object directly.
            // Without it, even local callers would go through a Proxy and a transaction.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when this process registered it under
         * DESCRIPTOR, and a new Proxy otherwise.
         */
        public static ICoreService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICoreService))) {
                return ((ICoreService) iin);
            }
            return new ICoreService.Stub.Proxy(obj);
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
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ICoreCallback _arg0;
                    // readStrongBinder gives back either this process's own Binder or a reference
                    // to one in the caller's process, and asInterface turns that into the callback
                    // itself or a Proxy. A null binder from the caller becomes a null callback
                    // passed to registerCallback.
                    _arg0 = ICoreCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getChannelService: {
                    data.enforceInterface(DESCRIPTOR);
                    IChannelService _result = this.getChannelService();
                    reply.writeNoException();
                    // A null sub-service is written as a null binder, which Proxy's asInterface
                    // turns back into null, so callers of the getters must handle null.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getNotificationService: {
                    data.enforceInterface(DESCRIPTOR);
                    INotificationService _result = this.getNotificationService();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getWeatherService: {
                    data.enforceInterface(DESCRIPTOR);
                    IWeatherService _result = this.getWeatherService();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getPreferenceService: {
                    data.enforceInterface(DESCRIPTOR);
                    IPreferenceService _result = this.getPreferenceService();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which answers the framework's own
            // codes and returns false otherwise.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICoreService {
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
            public void registerCallback(ICoreCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback's binder is sent, not the callback object. For a Proxy callback
                    // that is the binder it wraps, so the receiver reaches the original object.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 makes this a blocking call, so the caller's thread waits for
                    // registerCallback to finish on the other side.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IChannelService getChannelService() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IChannelService _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getChannelService, _data, _reply, 0);
                    _reply.readException();
                    // When the core side is in another process, asInterface gives a Proxy here.
                    // That Proxy's calls fail with a RemoteException once that process has died.
                    _result = IChannelService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // Recycled in finally so both pooled parcels return even when transact throws,
                    // for example because the remote process has died.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public INotificationService getNotificationService() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                INotificationService _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNotificationService, _data, _reply, 0);
                    _reply.readException();
                    _result = INotificationService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IWeatherService getWeatherService() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IWeatherService _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWeatherService, _data, _reply, 0);
                    _reply.readException();
                    _result = IWeatherService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IPreferenceService getPreferenceService() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IPreferenceService _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPreferenceService, _data, _reply, 0);
                    _reply.readException();
                    _result = IPreferenceService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes count from FIRST_CALL_TRANSACTION in declaration order, and both processes must
         * agree on them. Appending a call at offset 5 leaves these five unchanged, while inserting
         * one shifts every later code.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getChannelService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getNotificationService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getWeatherService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getPreferenceService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    public void registerCallback(ICoreCallback callback) throws android.os.RemoteException;

    /**
     * Each returned interface has its own DESCRIPTOR, so its calls are checked and dispatched by
     * that interface's Stub, not by this one.
     */
    public IChannelService getChannelService() throws android.os.RemoteException;

    public INotificationService getNotificationService() throws android.os.RemoteException;

    public IWeatherService getWeatherService() throws android.os.RemoteException;

    public IPreferenceService getPreferenceService() throws android.os.RemoteException;
}
