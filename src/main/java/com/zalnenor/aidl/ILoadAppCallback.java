/*
 * Defines a Binder callback interface with two calls, one carrying a failure string and one
 * carrying a list of AppDetails, together with the Stub and Proxy that marshal them. A caller
 * wraps an IBinder with Stub.asInterface, which returns the local object when the binder lives in
 * this process and a Proxy otherwise. The Proxy writes the interface token and arguments into a
 * Parcel and transacts, and the receiving Stub's onTransact checks the token, unmarshals and
 * dispatches to the implementation. The success list travels both ways: the Stub writes it back
 * into the reply, and the Proxy reads it into the caller's list.
 */
package com.zalnenor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface ILoadAppCallback extends IInterface
{
  public abstract void fail(String reason)
    throws RemoteException;

  public abstract void success(List<AppDetails> apps)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ILoadAppCallback
  {
    public static final String DESCRIPTOR = "com.zalnenor.aidl.ILoadAppCallback";
    /**
     * Stub.onTransact and Proxy must agree on these codes, so changing either number breaks calls
     * between them.
     */
    public static final int TRANSACTION_fail = 2;
    public static final int TRANSACTION_success = 1;

    public Stub()
    {
      // Registering under the descriptor lets queryLocalInterface find this object, so
      // same-process callers get it directly with no Proxy or parceling.
      attachInterface(this, "com.zalnenor.aidl.ILoadAppCallback");
    }

    public static ILoadAppCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.zalnenor.aidl.ILoadAppCallback");
      // The instanceof check keeps an object registered under this descriptor but implementing
      // another interface from being cast.
      if ((localInterface != null) && ((localInterface instanceof ILoadAppCallback)))
        return (ILoadAppCallback)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // interface descriptor query
      case INTERFACE_TRANSACTION:
        reply.writeString("com.zalnenor.aidl.ILoadAppCallback");
        return true;
      case TRANSACTION_success:
        // enforceInterface reads the token the Proxy wrote first and throws SecurityException on a
        // mismatch, so it must run before any argument is read.
        data.enforceInterface("com.zalnenor.aidl.ILoadAppCallback");
        ArrayList apps = data.createTypedArrayList(AppDetails.CREATOR);
        success(apps);
        reply.writeNoException();
        // Writing the list back after success() returns lets the Proxy copy any changes the
        // implementation made into the caller's list.
        reply.writeTypedList(apps);
        return true;
      case TRANSACTION_fail:
        data.enforceInterface("com.zalnenor.aidl.ILoadAppCallback");
        fail(data.readString());
        reply.writeNoException();
        return true;
      default:
        // Codes not handled here go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements ILoadAppCallback
    {
      public IBinder mRemote;

      public Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void fail(String reason)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zalnenor.aidl.ILoadAppCallback");
          data.writeString(reason);
          // Flags 0 makes this a blocking call that returns only after the remote onTransact has
          // filled the reply.
          this.mRemote.transact(TRANSACTION_fail, data, reply, 0);
          // readException rethrows an exception the remote side recorded; writeNoException on the
          // Stub side makes this a no-op.
          reply.readException();
          return;
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return "com.zalnenor.aidl.ILoadAppCallback";
      }

      public void success(List<AppDetails> apps)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zalnenor.aidl.ILoadAppCallback");
          data.writeTypedList(apps);
          this.mRemote.transact(TRANSACTION_success, data, reply, 0);
          reply.readException();
          // readTypedList overwrites the caller's list in place with the version the Stub wrote
          // back after success().
          reply.readTypedList(apps, AppDetails.CREATOR);
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
