/*
 * Defines a Binder interface with three calls: fetching a URL string, passing a URL string, and
 * sending an integer with a map, plus the Stub and Proxy that marshal them. As with other AIDL
 * interfaces, Stub.asInterface hands back the local object for same-process binders and a Proxy
 * otherwise. getUrl returns its value through the reply parcel, and action's map acts as an in-out
 * argument: the Stub writes it back after the call and the Proxy reads it into the caller's map.
 * Maps are rebuilt with the class loader of the Stub or Proxy class, which must be able to load
 * any Parcelable values they hold.
 */
package com.zalnenor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface IWebViewListener extends IInterface
{
  public abstract void action(int actionType, Map params)
    throws RemoteException;

  public abstract String getUrl()
    throws RemoteException;

  public abstract void requestDownload(String url)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IWebViewListener
  {
    public static final String DESCRIPTOR = "com.zalnenor.aidl.IWebViewListener";
    /**
     * These codes are shared by Stub.onTransact and Proxy; both sides must use the same numbers.
     */
    public static final int TRANSACTION_action = 3;
    public static final int TRANSACTION_getUrl = 1;
    public static final int TRANSACTION_requestDownload = 2;

    public Stub()
    {
      attachInterface(this, "com.zalnenor.aidl.IWebViewListener");
    }

    public static IWebViewListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.zalnenor.aidl.IWebViewListener");
      // The instanceof check stops a local object registered under this descriptor but
      // implementing another interface from being cast.
      if ((localInterface != null) && ((localInterface instanceof IWebViewListener)))
        return (IWebViewListener)localInterface;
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
        reply.writeString("com.zalnenor.aidl.IWebViewListener");
        return true;
      case TRANSACTION_getUrl:
        data.enforceInterface("com.zalnenor.aidl.IWebViewListener");
        // The result is written after writeNoException so the Proxy's readException followed by
        // readString consumes the reply in the same order.
        String url = getUrl();
        reply.writeNoException();
        reply.writeString(url);
        return true;
      case TRANSACTION_requestDownload:
        data.enforceInterface("com.zalnenor.aidl.IWebViewListener");
        requestDownload(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_action:
        data.enforceInterface("com.zalnenor.aidl.IWebViewListener");
        // Argument order, int then map, must match the Proxy's writeInt then writeMap.
        int actionType = data.readInt();
        // readHashMap needs a class loader to rebuild Parcelable or Serializable values;
        // getClass() here is the concrete Stub subclass.
        HashMap params = data.readHashMap(getClass().getClassLoader());
        action(actionType, params);
        reply.writeNoException();
        // params is written back after action() returns so the caller sees changes; writeMap
        // throws a RuntimeException for values Parcel cannot marshal.
        reply.writeMap(params);
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements IWebViewListener
    {
      public IBinder mRemote;

      public Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public void action(int actionType, Map params)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zalnenor.aidl.IWebViewListener");
          data.writeInt(actionType);
          data.writeMap(params);
          // Flags 0 makes this a blocking call that returns once the remote side has written the
          // reply.
          this.mRemote.transact(TRANSACTION_action, data, reply, 0);
          reply.readException();
          // readMap puts the returned entries into the caller's map without clearing it, so keys
          // can be added or overwritten but a key removed remotely stays.
          reply.readMap(params, getClass().getClassLoader());
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact or a read
          // throws.
          reply.recycle();
          data.recycle();
        }
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.zalnenor.aidl.IWebViewListener";
      }

      public String getUrl()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zalnenor.aidl.IWebViewListener");
          this.mRemote.transact(TRANSACTION_getUrl, data, reply, 0);
          reply.readException();
          // readString follows readException, matching the Stub's writeNoException then
          // writeString order.
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void requestDownload(String url)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zalnenor.aidl.IWebViewListener");
          data.writeString(url);
          this.mRemote.transact(TRANSACTION_requestDownload, data, reply, 0);
          // A remote exception recorded by the Stub is rethrown here; otherwise the call has no
          // result.
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels are recycled even when the call throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
