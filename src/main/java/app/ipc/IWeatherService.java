/*
 * Lets another process ask a weather service to fetch weather, clear its data or switch to a new
 * city, through a binder. asInterface hands back the Stub itself in its own process, or a Proxy
 * elsewhere. The Proxy writes the interface token and the arguments into a Parcel and blocks on
 * transact. onTransact checks the token, reads the arguments in the same order and calls the
 * implementation. No call returns a value; callers learn only of a reported exception.
 */
package app.ipc;

/**
 * Weather sub-service of the core service (AIDL-style binder interface, as aidl would generate
 * it). WeatherProvider implements it; app.service.task.WeatherManager calls it.
 */
public interface IWeatherService extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements IWeatherService {
        /**
         * Must be identical on both ends; enforceInterface throws SecurityException when a call
         * carries a different token.
         */
        private static final java.lang.String DESCRIPTOR = "app.ipc.IWeatherService";

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface return this object, rather than
            // a Proxy, to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when one is attached under this
         * descriptor, and otherwise a new Proxy.
         */
        public static IWeatherService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IWeatherService))) {
                return ((IWeatherService) iin);
            }
            return new IWeatherService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Runs on a binder thread for cross-process calls, so the implementation may see
            // overlapping calls.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_requestWeather: {
                    // requestWeather and clear carry only the token, so nothing is read after the
                    // check.
                    data.enforceInterface(DESCRIPTOR);
                    this.requestWeather();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clear: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clear();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateCity: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // The six arguments are read in the order the Proxy writes them: code, name,
                    // province and district as strings, then latitude and longitude as doubles.
                    // Reordering either side swaps the values silently.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    double _arg4;
                    // Doubles take eight bytes each; reading them with another width would shift
                    // the second coordinate.
                    _arg4 = data.readDouble();
                    double _arg5;
                    _arg5 = data.readDouble();
                    this.updateCity(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the three above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWeatherService {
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
            public void requestWeather() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call, so the caller blocks until the serving
                    // side has run requestWeather and replied.
                    mRemote.transact(Stub.TRANSACTION_requestWeather, _data, _reply, 0);
                    // Rethrows an exception the serving side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both pooled parcels are returned even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clear() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clear, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateCity(java.lang.String code, java.lang.String name, java.lang.String province, java.lang.String district, double lat, double lon) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must be written first, because the Stub's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(code);
                    _data.writeString(name);
                    _data.writeString(province);
                    _data.writeString(district);
                    // Coordinates are written after the four strings, matching the Stub's read
                    // order.
                    _data.writeDouble(lat);
                    _data.writeDouble(lon);
                    mRemote.transact(Stub.TRANSACTION_updateCity, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both ends, because the
         * Stub dispatches only on the number.
         */
        static final int TRANSACTION_requestWeather = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_clear = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_updateCity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public void requestWeather() throws android.os.RemoteException;

    public void clear() throws android.os.RemoteException;

    public void updateCity(java.lang.String code, java.lang.String name, java.lang.String province, java.lang.String district, double lat, double lon) throws android.os.RemoteException;
}
