/*
 * Binder contract for three calls, update, show and remove, none of which takes arguments or
 * returns a value. Stub serves the implementing side and Proxy the calling side. Proxy sends all
 * three through one helper that differs only in the transaction code, and Stub maps each code back
 * to the method of the same name.
 */
package app.ipc;

/**
 * Permanent-notification sub-service of the core service (AIDL-style binder interface, as aidl
 * would generate it). NotificationHelper2 implements it; the Service*Task runnables call it.
 */
public interface INotificationService extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements INotificationService {
        private static final java.lang.String DESCRIPTOR = "app.ipc.INotificationService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INotificationService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // An object in this process that registered this descriptor is returned as is, so its
            // methods run directly on the calling thread.
            if (((iin != null) && (iin instanceof INotificationService))) {
                return ((INotificationService) iin);
            }
            return new INotificationService.Stub.Proxy(obj);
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
                case TRANSACTION_update: {
                    // Every case checks the interface token before calling, so a parcel without
                    // this descriptor throws SecurityException instead of running the method.
                    data.enforceInterface(DESCRIPTOR);
                    this.update();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_show: {
                    data.enforceInterface(DESCRIPTOR);
                    this.show();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_remove: {
                    data.enforceInterface(DESCRIPTOR);
                    this.remove();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INotificationService {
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
            public void update() throws android.os.RemoteException {
                // The three methods differ only in their code. A new call with arguments would
                // need its own body, since call writes nothing after the token.
                call(Stub.TRANSACTION_update);
            }

            @Override
            public void show() throws android.os.RemoteException {
                call(Stub.TRANSACTION_show);
            }

            @Override
            public void remove() throws android.os.RemoteException {
                call(Stub.TRANSACTION_remove);
            }

            private void call(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 waits for the reply, so show or remove returns only after the
                    // implementation's method has finished on the other side.
                    mRemote.transact(code, _data, _reply, 0);
                    // Reads the marker that Stub writes with writeNoException, and throws here if
                    // the other side replied with an exception.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, offsets 0 to 2. Stub and
         * Proxy share these constants, but a peer in another process built with a different order
         * would run the wrong method.
         */
        static final int TRANSACTION_update = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_show = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_remove = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public void update() throws android.os.RemoteException;

    public void show() throws android.os.RemoteException;

    public void remove() throws android.os.RemoteException;
}
