/*
 * Implements the core callback with no behaviour: onUpdate does nothing and getValue returns an
 * empty string for any input.
 */
package app.service.local;

import android.os.RemoteException;

import app.ipc.ICoreCallback;

public class EmptyRemoteStub extends ICoreCallback.Stub {

    @Override
    public void onUpdate() throws RemoteException {

    }

    @Override
    public String getValue(String value) throws RemoteException {
        return "";
    }
}
