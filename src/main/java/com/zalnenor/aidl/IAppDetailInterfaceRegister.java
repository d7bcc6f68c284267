/*
 * Carries a single call, register, that passes a process name and that process's
 * IAppDetailInterface binder to whichever process holds the Stub. Proxy.register writes the token,
 * the name and the binder in that order and blocks for the reply. onTransact reads them back in
 * the same order, checks the token and calls register.
 */
package com.zalnenor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Where a process registers its IAppDetailInterface under its process name
 * (AppDetailInterfaceRegister is the receiving side). Written in the AIDL layout of the package's
 * other interfaces.
 */
public interface IAppDetailInterfaceRegister extends IInterface {

    void register(String processName, IAppDetailInterface appDetailInterface) throws RemoteException;

    abstract class Stub extends Binder implements IAppDetailInterfaceRegister {
        public static final String DESCRIPTOR = "com.zalnenor.aidl.IAppDetailInterfaceRegister";
        /**
         * Proxy and onTransact must agree on this code.
         */
        public static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Makes asInterface return this object directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppDetailInterfaceRegister asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from this process resolves to the object itself; any other binder gets a
            // Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppDetailInterfaceRegister) {
                return (IAppDetailInterfaceRegister) local;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    String processName = data.readString();
                    // The received binder becomes a Proxy when the registering process is another
                    // one; a null binder arrives as null.
                    IAppDetailInterface appDetailInterface = IAppDetailInterface.Stub.asInterface(data.readStrongBinder());
                    register(processName, appDetailInterface);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAppDetailInterfaceRegister {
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
            public void register(String processName, IAppDetailInterface appDetailInterface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processName);
                    // Sending the binder, not a copy, lets the registry call back into the
                    // registering process later.
                    data.writeStrongBinder(appDetailInterface != null ? appDetailInterface.asBinder() : null);
                    // Synchronous: the caller waits until register has run on the other side.
                    mRemote.transact(TRANSACTION_register, data, reply, 0);
                    // Rethrows an exception the receiver wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
